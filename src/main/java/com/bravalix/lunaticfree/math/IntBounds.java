/*
 * Stores three int coordinates, used as a cell index or a bounds corner.
 */
package com.bravalix.lunaticfree.math;

/** A mutable int triple (a cell index or cell bounds). */
public class IntBounds {
    public int x;
    public int y;
    public int z;

    /**
     * Starts at (0, 0, 0).
     */
    public IntBounds() {
    }

    public IntBounds(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
