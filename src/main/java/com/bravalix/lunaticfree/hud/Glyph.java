/*
 * Size and ascent of one packed string, plus its crop rectangle {left, top, width, height} in the
 * atlas texture.
 */
package com.bravalix.lunaticfree.hud;

final class Glyph {
    public float ascent;
    public float height;
    public float width;
    public int[] textureRect;
    public Glyph(float width, float height, float ascent, int l, int t, int w, int h) {
        this.width = width;
        this.height = height;
        this.ascent = ascent;
        textureRect = new int[] { l, t, w, h };
    }
}
