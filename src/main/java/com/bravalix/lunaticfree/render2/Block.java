/*
 * Records which of a cell's 26 neighbours hold a block, packed into the low 27 bits of an int.
 * buildFaces computes these masks for a whole grid from a ChunkMesh.
 */
package com.bravalix.lunaticfree.render2;

/**
 * A cell's 3x3x3 neighbour bitmask: a bit is set where the neighbouring cell holds a block.
 */
public final class Block {
    int mask;

    Block(int mask) {
        this.mask = mask;
    }

    private static int bit(int dx, int dy, int dz) {
        // Each offset gets bit (dx+1)*9 + (dy+1)*3 + (dz+1), in the range 0..26. Example: (1, -1,
        // 0) is bit 19. The centre bit 13 is never set by buildFaces.
        return 1 << ((dx + 1) * 9 + (dy + 1) * 3 + (dz + 1));
    }

    /** Whether the neighbour at offset (dx, dy, dz), each -1..1, is set. */
    public final boolean hasNeighbor(int dx, int dy, int dz) {
        return (mask & bit(dx, dy, dz)) != 0;
    }

    /** Fills faces for every cell; a cell with no neighbouring block stays null. */
    public static void buildFaces(int sx, int sy, int sz, Block[][][] faces, ChunkMesh mesh) {
        for (int x = 0; x < sx; x++) {
            for (int y = 0; y < sy; y++) {
                for (int z = 0; z < sz; z++) {
                    int m = 0;
                    for (int dx = -1; dx <= 1; dx++) {
                        for (int dy = -1; dy <= 1; dy++) {
                            for (int dz = -1; dz <= 1; dz++) {
                                // Edge cells ask getBlock for coordinates of -1 or one past the
                                // size, so getBlock must accept them. The cell's own block is not
                                // checked.
                                if ((dx != 0 || dy != 0 || dz != 0) && mesh.getBlock(x + dx, y + dy, z + dz) != null) {
                                    m |= bit(dx, dy, dz);
                                }
                            }
                        }
                    }
                    // faces must be at least sx by sy by sz.
                    faces[x][y][z] = m == 0 ? null : new Block(m);
                }
            }
        }
    }
}
