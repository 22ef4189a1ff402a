/*
 * Holds one mutable colour. set overwrites all four channels, so every holder of the same Color
 * sees the change.
 */
package com.bravalix.lunaticfree.track;

/** An RGBA colour, each channel a float in [0, 1]. */
public final class Color {
    public float red;
    public float green;
    public float blue;
    public float alpha;

    public Color(float r, float g, float b, float a) {
        set(r, g, b, a);
    }

    public final void set(float r, float g, float b, float a) {
        red = r;
        green = g;
        blue = b;
        alpha = a;
    }
}
