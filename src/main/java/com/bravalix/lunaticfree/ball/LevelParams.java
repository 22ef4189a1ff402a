/*
 * Copies the round count from a level's params list into MeshBuilder.
 */
package com.bravalix.lunaticfree.ball;

import java.util.ArrayList;

/**
 * The level's params list: slot 0 is the number of rounds to the finish.
 */
public final class LevelParams {
    public final void load(ArrayList values) {
        // Slot 0 must hold a Float, and the casts truncate toward zero, so 3.7 gives three rounds.
        MeshBuilder.totalRounds = (int) (float) (Float) values.get(0);
    }
}
