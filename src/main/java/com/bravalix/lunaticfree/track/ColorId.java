/*
 * Lists the colour ids with their default RGBA channels. ColorFactory sizes and fills its table
 * from these constants by ordinal. Reordering or inserting a constant therefore shifts every later
 * id that level data and the full-colour layout refer to.
 */
package com.bravalix.lunaticfree.track;

/** Colour ids: an ordinal is the int id that level data uses, the arguments its default RGBA. */
public enum ColorId {
    STREET(0.8f, 0.8f, 0.8f, 1.0f),
    BLACK(0.0f, 0.0f, 0.0f, 1.0f),
    ORANGE(1.0f, 0.5f, 0.0f, 1.0f),
    WHITE(1.0f, 1.0f, 1.0f, 1.0f),
    RED(1.0f, 0.0f, 0.0f, 1.0f),
    GREEN(0.0f, 1.0f, 0.0f, 1.0f),
    SHADOW_DARK(0.4f, 0.4f, 0.4f, 1.0f),
    SHADOW_LIGHT(0.6f, 0.6f, 0.6f, 1.0f),
    DIRTY_POINTS(0.6f, 0.6f, 0.6f, 1.0f),
    MAIN_SHADOW(0.2f, 0.2f, 0.25f, 1.0f),
    FOG(0.6f, 0.7f, 0.8f, 1.0f),
    BACKGROUND(0.6f, 0.7f, 0.8f, 1.0f),
    BALUSTRADE(0.7f, 0.5f, 0.3f, 1.0f),
    BLUE(0.0f, 0.0f, 1.0f, 1.0f),
    YELLOW(1.0f, 1.0f, 0.0f, 1.0f),
    CYAN(0.0f, 1.0f, 1.0f, 1.0f),
    MAGENTA(1.0f, 0.0f, 1.0f, 1.0f),
    GREY(0.5f, 0.5f, 0.5f, 1.0f),
    DARK_GREY(0.25f, 0.25f, 0.25f, 1.0f),
    LIGHT_GREY(0.75f, 0.75f, 0.75f, 1.0f),
    BROWN(0.5f, 0.3f, 0.1f, 1.0f),
    TRANSPARENT(0.0f, 0.0f, 0.0f, 0.0f);

    /**
     * Read once, by ColorFactory's static initializer.
     */
    final float red, green, blue, alpha;

    ColorId(float r, float g, float b, float a) {
        red = r;
        green = g;
        blue = b;
        alpha = a;
    }
}
