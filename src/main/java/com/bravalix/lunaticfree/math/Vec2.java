package com.bravalix.lunaticfree.math;

/** Vector2 under the name ChunkMesh uses. */
public class Vec2 extends Vector2 {
}
