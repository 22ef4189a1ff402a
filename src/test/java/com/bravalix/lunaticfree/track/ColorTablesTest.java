/*
 * Checks ColorFactory's colour table, ShadowCalc's lighting and ColorPostProcess's two final
 * colour passes, using small hand-traced inputs. ColorFactory keeps its table and its
 * useFullColors flag in static state that every test shares, so restoreDefaults puts each ColorId
 * entry back and turns full colours on again after every test.
 */
package com.bravalix.lunaticfree.track;

import static org.junit.Assert.*;

import com.bravalix.lunaticfree.ball.ColorPostProcess;
import com.bravalix.lunaticfree.ball.FloatTableLoader;
import com.bravalix.lunaticfree.math.Vector3;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;

/** Colour table lookup and loading, level lighting and the final colour passes of the level mesh. */
public class ColorTablesTest {
    private static final float EPS = 1e-5f;
    /**
     * The primary pass test requires every alpha to be above this value, two steps of 255.
     */
    private static final float ALPHA_TEST = 2.0f / 255.0f;

    private static ArrayList<Float> list(float... v) {
        ArrayList<Float> l = new ArrayList<Float>();
        for (float f : v) l.add(f);
        return l;
    }

    /**
     * The four channels are compared as one array, so a failure shows the whole colour.
     */
    private static void assertColor(float r, float g, float b, float a, Color c) {
        assertArrayEquals(new float[] {r, g, b, a}, new float[] {c.red, c.green, c.blue, c.alpha}, EPS);
    }
    @After
    public void restoreDefaults() {
        ColorFactory.useFullColors = true;
        // Writes the defaults into the existing Color objects, the same objects get and colorOf
        // return, rather than swapping in new ones.
        for (ColorId id : ColorId.values()) ColorFactory.colors[id.ordinal()].set(id.red, id.green, id.blue, id.alpha);
    }

    /** Level data and ActorUtil (colorOf(3) as white) address the same table entries as ColorId. */
    @Test
    public void lookupByIdAndByIntAgreeAndHoldDefaults() {
        for (ColorId id : ColorId.values()) {
            // Lookup by enum and by index must return the very same object, not equal copies.
            assertSame(id.name(), ColorFactory.get(id), ColorFactory.colorOf(ColorFactory.getColorIndex(id)));
            assertColor(id.red, id.green, id.blue, id.alpha, ColorFactory.get(id));
        }
        assertSame(ColorFactory.get(ColorId.WHITE), ColorFactory.colorOf(3));
    }

    /** LevelLoader: first the sparse list (id,r,g,b,a), then the full list (r,g,b,a from id 0). */
    @Test
    public void levelColourListsReplaceTheTableInBothLayouts() {
        ColorFactory.useFullColors = false;
        // Sparse layout: an id followed by its four floats; only FOG changes.
        new ColorFactory().load(list(ColorId.FOG.ordinal(), 0.1f, 0.2f, 0.3f, 1.0f));
        assertColor(0.1f, 0.2f, 0.3f, 1.0f, ColorFactory.get(ColorId.FOG));
        // An entry the sparse list doesn't name keeps its default.
        assertColor(0.6f, 0.7f, 0.8f, 1.0f, ColorFactory.get(ColorId.BACKGROUND));
        ColorFactory.useFullColors = true;
        // Full layout: eight floats fill ids 0 and 1 in order; later ids are left alone, so FOG
        // still holds the sparse load.
        new ColorFactory().load(list(0.9f, 0.8f, 0.7f, 1.0f, 0.05f, 0.1f, 0.15f, 0.5f));
        assertColor(0.9f, 0.8f, 0.7f, 1.0f, ColorFactory.colorOf(0));
        assertColor(0.05f, 0.1f, 0.15f, 0.5f, ColorFactory.get(ColorId.BLACK));
        assertColor(0.1f, 0.2f, 0.3f, 1.0f, ColorFactory.get(ColorId.FOG));
    }

    /** Loaded light: ambient 0.5, diffuse 0.4, light straight above (direction not normalised in the file). */
    @Test
    public void loadedLightShadesAColour() {
        ShadowCalc shadow = new ShadowCalc();
        shadow.load(list(0.5f, 0.4f, 0.0f, 0.0f, 2.0f));
        float[] light = new float[8];
        Color c = new Color(1.0f, 0.5f, 0.25f, 0.8f);
        // The normal faces the light: c is scaled by the ambient 0.5 to (0.5, 0.25, 0.125) with
        // its alpha 0.8 kept, and the diffuse 0.4 times the original colour, (0.4, 0.2, 0.1), goes
        // into light's second four slots.
        shadow.computeShadow(new Vector3(), new Vector3(0.0f, 0.0f, 3.0f), c, light, 1, false);
        assertColor(0.5f, 0.25f, 0.125f, 0.8f, c);
        assertArrayEquals(new float[] {0, 0, 0, 0, 0.4f, 0.2f, 0.1f, 0}, light, EPS);
        // A normal facing away gets no diffuse, and light is overwritten with zeros rather than
        // added to, even though it held values from the call before.
        shadow.computeShadow(new Vector3(), new Vector3(0.0f, 0.0f, -1.0f), new Color(1, 1, 1, 1), light, 1, false);
        assertArrayEquals(new float[] {0, 0, 0, 0, 0, 0, 0, 0}, light, EPS);
    }

    /** Difficulty 1: lit colours (may exceed 1) with the saved alphas, incl. MeshBuilder.fixedAlpha 0.5. */
    @Test
    public void primaryPassKeepsLitVerticesVisible() {
        float[] colors = {1.3f, 0.65f, 0.0f, 1.0f, 0.4f, 0.4f, 0.4f, 0.5f};
        // The first colour's largest channel is 1.3, so its channels are divided by 1.3, giving
        // (1, 0.5, 0); the second colour's largest channel is 0.4, so it is left unchanged.
        ColorPostProcess.applyPrimary(colors);
        assertArrayEquals(new float[] {1.0f, 0.5f, 0.0f, 1.0f, 0.4f, 0.4f, 0.4f, 0.5f}, colors, EPS);
        for (int i = 3; i < colors.length; i += 4) assertTrue(colors[i] > ALPHA_TEST);
    }

    /** Difficulty 2 skips lighting: the colours come from the baked table ((b + 128) / 255), as many as it holds. */
    @Test
    public void secondaryPassFillsColoursFromTheBakedTable() {
        // The array starts at all zeros, so any slot the table doesn't fill stays 0 in the
        // expected result.
        float[] colors = new float[8];
        FloatTableLoader.setStream(new ByteArrayInputStream(new byte[] {0, 0, 0, 5, 127, -128, 0, 127, 127, 9}));
        ColorPostProcess.applySecondary(colors);
        assertArrayEquals(new float[] {1.0f, 0.0f, 128 / 255f, 1.0f, 1.0f, 0, 0, 0}, colors, EPS);
    }
}
