/*
 * Holds a fixed three-dimensional grid of entity lists, indexed cells[x][y][z]. Callers fill the
 * lists and use contains to check indices before reading a cell.
 */
package com.bravalix.lunaticfree.render2;

import java.util.ArrayList;

/**
 * A grid with one entity list per cell, so a point looks up only the entities near it.
 */
public final class SpatialIndex {
    public int sizeX;
    public int sizeY;
    public int sizeZ;
    public ArrayList[][][] cells;

    public SpatialIndex(int sx, int sy, int sz) {
        sizeX = sx;
        sizeY = sy;
        sizeZ = sz;
        // Every cell gets its own empty list, so lookups never see null.
        cells = new ArrayList[sx][sy][sz];
        for (int x = 0; x < sx; x++) {
            for (int y = 0; y < sy; y++) {
                for (int z = 0; z < sz; z++) {
                    cells[x][y][z] = new ArrayList();
                }
            }
        }
    }

    /**
     * Each axis accepts indices in [0, size).
     */
    public final boolean contains(int x, int y, int z) {
        return x >= 0 && y >= 0 && z >= 0 && x < sizeX && y < sizeY && z < sizeZ;
    }
}
