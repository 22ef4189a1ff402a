/*
 * Runs after lighting on a colour array laid out as r, g, b, a per vertex. applyPrimary limits
 * over-bright colours in place, while applySecondary fills the array from FloatTableLoader.
 */
package com.bravalix.lunaticfree.ball;

/** Final passes over a mesh colour array (four floats per vertex) after lighting. */
public final class ColorPostProcess {
    /** Scales each lit colour down so its brightest channel is at most 1, keeping its hue. */
    public static void applyPrimary(float[] colors) {
        // The array length must be a multiple of 4, and alpha at i + 3 is never touched. Example:
        // (2, 1, 0.5) has peak 2 and becomes (1, 0.5, 0.25).
        for (int i = 0; i < colors.length; i += 4) {
            float peak = Math.max(colors[i], Math.max(colors[i + 1], colors[i + 2]));
            if (peak > 1.0f) {
                colors[i] /= peak;
                colors[i + 1] /= peak;
                colors[i + 2] /= peak;
            }
        }
    }

    /** Unlit meshes: the colours come from the level's baked colour table (FloatTableLoader). */
    public static void applySecondary(float[] colors) {
        FloatTableLoader.load(colors);
    }
}
