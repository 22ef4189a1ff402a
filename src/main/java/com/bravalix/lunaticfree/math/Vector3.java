/*
 * Provides in-place arithmetic on mutable float triples, together with shared constant vectors.
 * Every operation writes into the receiver or into the first argument instead of returning a new
 * vector.
 */
package com.bravalix.lunaticfree.math;

/** A mutable 3D float vector with the shared constant vectors of the game. */
public class Vector3 {
    /**
     * These constants are ordinary mutable vectors, so calling set, scale or zero on one changes
     * it for every user.
     */
    public static final Vector3 ZERO = new Vector3();
    public static final Vector3 TEMP = new Vector3();
    public static final Vector3 UP = new Vector3(0.0f, 0.0f, 1.0f);
    public static final Vector3 DOWN = new Vector3(0.0f, 0.0f, -1.0f);
    public static final Vector3 faceMinX = new Vector3(-1.0f, 0.0f, 0.0f);
    public static final Vector3 faceMaxX = new Vector3(1.0f, 0.0f, 0.0f);
    public static final Vector3 faceMinY = new Vector3(0.0f, -1.0f, 0.0f);
    public static final Vector3 faceMaxY = new Vector3(0.0f, 1.0f, 0.0f);

    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }

    public Vector3(Vector3 v) {
        set(v);
    }

    public final void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void set(Vector3 v) {
        set(v.x, v.y, v.z);
    }

    /**
     * All components are computed before set writes, so this may also be a or b.
     */
    public final void add(Vector3 a, Vector3 b) {
        set(a.x + b.x, a.y + b.y, a.z + b.z);
    }

    public final void subtract(Vector3 a, Vector3 b) {
        set(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    /** t += s * v */
    public static void addScaled(Vector3 t, float s, Vector3 v) {
        t.set(t.x + s * v.x, t.y + s * v.y, t.z + s * v.z);
    }

    public final void scale(float f) {
        set(x * f, y * f, z * f);
    }

    public final float dot(Vector3 v) {
        return x * v.x + y * v.y + z * v.z;
    }

    public final float lengthSquared() {
        return dot(this);
    }

    public final float length() {
        return (float) Math.sqrt(lengthSquared());
    }

    /**
     * this may also be a or b, because every product uses the old values before set writes.
     */
    public final void cross(Vector3 a, Vector3 b) {
        set(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    /** Makes this a unit vector; a zero vector stays zero. */
    public final void normalize() {
        // Example: (3, 0, 4) has length 5 and becomes (0.6, 0, 0.8).
        float len = length();
        if (len > 0.0f) {
            scale(1.0f / len);
        }
    }

    /** Points target along dir, keeping target's length. */
    public static void normalizeInto(Vector3 target, Vector3 dir) {
        // The length is read before target is overwritten. Example: a target of length 5 with dir
        // (0, 2, 0) becomes (0, 5, 0). A zero dir leaves target zero.
        float len = target.length();
        target.set(dir);
        target.normalize();
        target.scale(len);
    }

    public final void zero() {
        set(0.0f, 0.0f, 0.0f);
    }

    /** Clamps each component to the unit cell [0,1]. */
    public final void clamp() {
        set(Math.max(0.0f, Math.min(1.0f, x)), Math.max(0.0f, Math.min(1.0f, y)), Math.max(0.0f, Math.min(1.0f, z)));
    }

    /**
     * Works per component; if a min exceeds its max, the result is that min.
     */
    public final void clamp(Vector3 min, Vector3 max) {
        set(Math.max(min.x, Math.min(max.x, x)), Math.max(min.y, Math.min(max.y, y)), Math.max(min.z, Math.min(max.z, z)));
    }
}
