package com.bravalix.lunaticfree.math;

/** Vector3 under the name ChunkMesh uses. */
public class Vec3 extends Vector3 {
    public Vec3() {
    }

    public Vec3(float x, float y, float z) {
        super(x, y, z);
    }

    public Vec3(Vector3 v) {
        super(v);
    }
}
