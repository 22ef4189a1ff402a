/*
 * Collects vertices into growable float arrays between begin and end, then copies them into direct
 * buffers that draw hands to the GL pointers. begin must run before the first addVertex, since it
 * allocates the arrays. end fixes the count that draw uses, so vertices added after end are drawn
 * only after the next end.
 */
package com.bravalix.lunaticfree.track;

import com.bravalix.lunaticfree.engine.GlRenderer;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/** A vertex batch: vertices added between begin and end, drawn as triangles. */
public final class MeshBuilder {
    /** Texture coordinates, two floats per vertex. */
    public TriangleStrip texCoords = new TriangleStrip(0);
    TriangleStrip positions = new TriangleStrip(0);
    TriangleStrip colors = new TriangleStrip(0);
    float[] positionData, colorData, uvData;
    /**
     * count is the number of vertices added since begin; drawCount is the count frozen by the last
     * end.
     */
    int count;
    int drawCount;

    public final void begin() {
        count = 0;
        // Room for 16 vertices to start with.
        positionData = new float[3 * 16];
        colorData = new float[4 * 16];
        uvData = new float[2 * 16];
    }

    public final void addVertex(float x, float y, float z, float r, float g, float b, float a, float u, float v) {
        // All three arrays grow together when positions fill: the 17th vertex doubles them to room
        // for 32.
        if (count * 3 == positionData.length) {
            positionData = Arrays.copyOf(positionData, positionData.length * 2);
            colorData = Arrays.copyOf(colorData, colorData.length * 2);
            uvData = Arrays.copyOf(uvData, uvData.length * 2);
        }
        positionData[count * 3] = x;
        positionData[count * 3 + 1] = y;
        positionData[count * 3 + 2] = z;
        colorData[count * 4] = r;
        colorData[count * 4 + 1] = g;
        colorData[count * 4 + 2] = b;
        colorData[count * 4 + 3] = a;
        uvData[count * 2] = u;
        uvData[count * 2 + 1] = v;
        count++;
    }

    /** A vertex on the plane z = 0 with no texture coordinates. */
    public final void addVertex(float x, float y, float r, float g, float b, float a) {
        addVertex(x, y, 0.0f, r, g, b, a, 0.0f, 0.0f);
    }

    /** Copies the vertices added since begin into the buffers that draw uses. */
    public final void end() {
        // Each buffer is new and sized to exactly count vertices; the unused tail of the arrays is
        // not copied.
        positions = new TriangleStrip(count * 3);
        positions.put(Arrays.copyOf(positionData, count * 3));
        colors = new TriangleStrip(count * 4);
        colors.put(Arrays.copyOf(colorData, count * 4));
        texCoords = new TriangleStrip(count * 2);
        texCoords.put(Arrays.copyOf(uvData, count * 2));
        drawCount = count;
    }

    /** The caller enables the client arrays it wants. */
    public final void draw() {
        // put leaves each position at the end of the data, so rewinding lets GL read from the
        // first float.
        positions.rewind();
        colors.rewind();
        texCoords.rewind();
        GlRenderer.gl.glVertexPointer(3, GL10.GL_FLOAT, 0, positions.buffer());
        GlRenderer.gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors.buffer());
        GlRenderer.gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords.buffer());
        // Every three vertices form one triangle; if the count is not divisible by three, the last
        // one or two vertices are not drawn.
        GlRenderer.gl.glDrawArrays(GL10.GL_TRIANGLES, 0, drawCount);
    }
}
