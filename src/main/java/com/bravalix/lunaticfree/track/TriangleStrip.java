/*
 * Wraps a direct FloatBuffer in native byte order, four bytes per float. Writers fill it with put
 * or add, and it is rewound before GL reads it.
 */
package com.bravalix.lunaticfree.track;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** A direct, native-order float buffer that GL reads vertex data from. */
public final class TriangleStrip {
    final FloatBuffer buffer;

    public TriangleStrip(int floats) {
        buffer = ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** Writes the values from the start of the buffer. */
    public final void put(float[] values) {
        // Setting the position to 0 first makes each put overwrite from the start, leaving the
        // position just after the last value.
        buffer.position(0);
        buffer.put(values);
    }

    public final FloatBuffer buffer() {
        return buffer;
    }

    public final void add(float value) {
        buffer.put(value);
    }

    public final void clear() {
        buffer.clear();
    }

    public final void rewind() {
        buffer.position(0);
    }
}
