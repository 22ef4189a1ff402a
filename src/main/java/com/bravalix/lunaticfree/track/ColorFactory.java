/*
 * Keeps one shared, mutable Color per ColorId, built at class load from the enum's defaults.
 * colorOf and get hand out those same objects, and applySettings overwrites them in place, so
 * colours fetched earlier change too.
 */
package com.bravalix.lunaticfree.track;

import com.bravalix.lunaticfree.render.SettingsReceiver;

import java.util.ArrayList;

/** The colour table indexed by ColorId ordinal: ColorId's defaults until a level's colour lists replace them. */
public final class ColorFactory extends SettingsReceiver {
    /** Selects the list layout that applySettings reads. */
    public static boolean useFullColors = true;
    static final Color[] colors = new Color[ColorId.values().length];

    static {
        for (ColorId id : ColorId.values()) {
            colors[id.ordinal()] = new Color(id.red, id.green, id.blue, id.alpha);
        }
    }

    /**
     * id is an ordinal, and nothing here checks its range.
     */
    public static Color colorOf(int id) {
        return colors[id];
    }

    public static Color get(ColorId id) {
        return colors[id.ordinal()];
    }

    public static int getColorIndex(ColorId id) {
        return id.ordinal();
    }

    static float at(ArrayList list, int i) {
        return ((Float) list.get(i)).floatValue();
    }

    /** Floats: with useFullColors r,g,b,a per id from id 0 in ordinal order; else id,r,g,b,a per colour to change. */
    @Override
    public final void applySettings(ArrayList list) {
        // Leftover floats that do not fill a whole record are ignored by the integer division.
        if (useFullColors) {
            for (int i = 0; i < list.size() / 4; i++) {
                colors[i].set(at(list, i * 4), at(list, i * 4 + 1), at(list, i * 4 + 2), at(list, i * 4 + 3));
            }
        } else {
            // Example: {4, 1, 0.5, 0, 1} sets colors[4], which is RED, to (1, 0.5, 0, 1). The id
            // float is truncated to an int.
            for (int i = 0; i < list.size() / 5; i++) {
                colors[(int) at(list, i * 5)].set(at(list, i * 5 + 1), at(list, i * 5 + 2), at(list, i * 5 + 3), at(list, i * 5 + 4));
            }
        }
    }
}
