package com.bravalix.lunaticfree.math;

/** IndexRange under the name ChunkMesh uses. */
public class IntRef extends IndexRange {
    public IntRef(int value) {
        super(value);
    }
}
