/*
 * Fills a caller's float array from binary data: an int count followed by that many signed bytes,
 * each mapped into [0, 1]. A stream given through setStream takes priority over the file at path.
 * With neither set, load leaves the array untouched. Read failures are printed and leave the array
 * partly filled.
 */
package com.bravalix.lunaticfree.ball;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FloatTableLoader {
    private static float[] table;
    private static InputStream stream;
    private static boolean streamSet;
    private static String path;

    static {
        streamSet = false;
    }

    /**
     * The count is capped at the array length, so extra bytes are left unread and array slots past
     * the count keep their old values.
     */
    private static void readNormalizedBytes(final DataInputStream input, final float[] target) {
        try {
            final int count = Math.min(input.readInt(), target.length);

            for (int i = 0; i < count; ++i) {
                // maps a signed byte onto the range [0, 1]
                float normalized = (input.readByte() + 128) / 255f;

                if (normalized < 0f) {
                    normalized = 0f;
                }

                if (normalized > 1f) {
                    normalized = 1f;
                }

                target[i] = normalized;
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return;
    }

    public static void setStream(final InputStream source) {
        stream = source;
        streamSet = true;
        return;
    }

    /**
     * Stores the array reference itself, not a copy.
     */
    public static void setTable(final float[] values) {
        table = values;
    }

    public static void load(final float[] target) {
        // The stream is closed after it is read, so a given stream can supply data only once.
        if (streamSet) {
            try {
                final DataInputStream dataStream = new DataInputStream(new BufferedInputStream(stream));
                readNormalizedBytes(dataStream, target);
                dataStream.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        } else if (path != null) {
            final File file = new File(path);

            try {
                final DataInputStream dataStream = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
                readNormalizedBytes(dataStream, target);
                dataStream.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return;
    }
}
