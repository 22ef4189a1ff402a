/*
 * Holds a mutable pair of floats with a single setter.
 */
package com.bravalix.lunaticfree.math;

/** A mutable 2D float vector. */
public class Vector2 {
    public float x;
    public float y;

    public final void set(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
