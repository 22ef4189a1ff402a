/*
 * Its constructor accepts a tile type and a colour and stores neither.
 */
package com.bravalix.lunaticfree.track;

/** A model of one tile type in one colour; only constructed so far. */
public final class ModelBuilder {
    public ModelBuilder(TileType type, Color color) {
    }
}
