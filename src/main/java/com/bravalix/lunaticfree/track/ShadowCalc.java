/*
 * Holds the level lighting: ambient and diffuse shares and a normalised direction towards the
 * light. load replaces all three from a level list. computeShadow splits a vertex colour into an
 * ambient part, kept in c, and a directional part, written to a light array.
 */
package com.bravalix.lunaticfree.track;

import com.bravalix.lunaticfree.math.Vector3;

import java.util.ArrayList;

/** The level's light: an ambient share and a directional light that vertices turned towards it receive. */
public final class ShadowCalc {
    float ambient = 0.6f;
    float diffuse = 0.5f;
    /** Unit direction towards the light (x, y, z). */
    final float[] lightDir = new float[3];

    public ShadowCalc() {
        // The vector (0.4, 0.8, 0.45) has length about 1.00125, so normalising it changes it only
        // slightly.
        setDirection(0.4f, 0.8f, 0.45f);
    }

    final void setDirection(float x, float y, float z) {
        float len = (float) Math.sqrt(x * x + y * y + z * z);
        lightDir[0] = x / len;
        lightDir[1] = y / len;
        lightDir[2] = z / len;
    }

    /** Floats: ambient, diffuse, then the direction towards the light x, y, z. */
    public final void load(ArrayList list) {
        // The list needs at least five Float entries, in this order.
        ambient = ((Float) list.get(0)).floatValue();
        diffuse = ((Float) list.get(1)).floatValue();
        setDirection(((Float) list.get(2)).floatValue(), ((Float) list.get(3)).floatValue(), ((Float) list.get(4)).floatValue());
    }

    /** The direction towards the light, which shadows are cast along. */
    public final float[] getLightDir() {
        return lightDir;
    }

    /**
     * Scales c to its ambient-lit colour and writes the directional light it receives to
     * light[i*4..i*4+3] (alpha 0); a self-lit vertex keeps c and receives none.
     */
    public final void computeShadow(Vector3 pos, Vector3 normal, Color c, float[] light, int i, boolean selfLit) {
        float f = 0.0f;
        if (!selfLit) {
            float len = normal.length();
            // Dividing by the normal's length means the normal need not be unit length. Default
            // light with normal (0, 0, 2): 2 * 0.4494 / 2 * 0.5 gives about 0.225.
            f = (normal.x * lightDir[0] + normal.y * lightDir[1] + normal.z * lightDir[2]) / len * diffuse;
            // Faces turned away from the light get no directional light rather than a negative
            // amount.
            if (f < 0.0f) f = 0.0f;
        }
        // The directional part is written from c before the ambient scaling below; swapping the
        // two steps would also dim the directional part by ambient.
        light[i * 4] = c.red * f;
        light[i * 4 + 1] = c.green * f;
        light[i * 4 + 2] = c.blue * f;
        light[i * 4 + 3] = 0.0f;
        if (!selfLit) {
            c.set(c.red * ambient, c.green * ambient, c.blue * ambient, c.alpha);
        }
    }
}
