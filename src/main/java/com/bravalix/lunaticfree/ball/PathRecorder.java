/*
 * Holds up to 2000 preallocated points, of which count are in use. Level writes sampled positions
 * straight into points, and read replaces both the points and a FrameContext's times from a
 * stream.
 */
package com.bravalix.lunaticfree.ball;

import com.bravalix.lunaticfree.math.Vector3;

import java.io.DataInputStream;
import java.util.ArrayList;

public final class PathRecorder {
    Vector3 origin;
    final int capacity;
    public int count;
    Vector3[] points;

    public PathRecorder() {
        this.origin = new Vector3(0.0f, 0.0f, 0.0f);
        this.capacity = 2000;
        this.count = 0;
        this.points = new Vector3[this.capacity];
        for (int i = 0; i < this.capacity; i++) {
            this.points[i] = new Vector3();
        }
        this.count = 0;
    }

    /**
     * Stream layout: an int that is skipped, a count of times, that many ints, then a float list
     * read as x,y,z triples. One or two trailing floats are ignored, and the list must hold no
     * more than 2000 triples to fit points.
     */
    public final void read(DataInputStream dataInputStream, FrameContext frameContext) {
        frameContext.clear();
        this.count = 0;
        LevelLoader.readInt(dataInputStream);
        int readInt = LevelLoader.readInt(dataInputStream);
        for (int i = 0; i < readInt; i++) {
            frameContext.times.add((int) (float) LevelLoader.readInt(dataInputStream));
        }
        ArrayList arrayList = new ArrayList();
        LevelLoader.readFloatList(dataInputStream, arrayList);
        this.count = arrayList.size() / 3;
        for (int i2 = 0; i2 < this.count; i2++) {
            this.points[i2].x = (Float) arrayList.get(i2 * 3);
            this.points[i2].y = (Float) arrayList.get((i2 * 3) + 1);
            this.points[i2].z = (Float) arrayList.get((i2 * 3) + 2);
        }
    }
}
