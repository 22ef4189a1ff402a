/*
 * Collects the start, checkpoint and finish cells while a track is built, then turns them into a
 * spawn point, signs and round triggers. During a build addWheel is called for each cell and
 * records the marked ones both on the instance and in the static gates list. finishBuild then
 * places the ball and restarts the rounds, and flushGeometry later emits one sign per recorded
 * cell and empties the list. At play time trigger tracks checkpoints per round and reports through
 * the static handler, which must be set before the first trigger. The round counters are static,
 * so every instance shares them.
 */
package com.bravalix.lunaticfree.ball;

import android.os.Handler;

import com.bravalix.lunaticfree.math.IndexRange;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.render2.ChunkMesh;
import com.bravalix.lunaticfree.render2.Crate;
import com.bravalix.lunaticfree.track.ColorFactory;
import com.bravalix.lunaticfree.track.ColorId;
import com.bravalix.lunaticfree.track.TileType;
import com.bravalix.lunaticfree.vehicle.Wheel;

import java.util.ArrayList;

/**
 * Start, checkpoint and finish cells of a level's track (cell kinds 1, 2, 3), the rounds, and the
 * trigger a cell fires when the ball enters it: checkpoint (message 9), round (10), finish (11).
 */
public final class MeshBuilder {
    public static final int START = 1;
    public static final int CHECKPOINT = 2;
    public static final int FINISH = 3;
    /**
     * Indexed by cell kind minus one, so START, CHECKPOINT and FINISH each map to their own sign
     * tile.
     */
    static final TileType[] gateTiles = {TileType.START, TileType.CHECKPOINT, TileType.FINISH};

    /** Receives messages 9, 10 and 11; GameRenderer sets it. */
    public static Handler handler;
    /** Ball steps before the next cell can fire. */
    public static int triggerDelay = 10;
    public static float signAlpha = 0.5f;
    public static int totalRounds = 1;
    public static int roundsLeft = 1;
    public static int hudTotalRounds = 1;
    public static int hudRoundsLeft = 1;
    public static final Vector3 spawnPosition = new Vector3(8.5f, 0.5f, 1.2f);
    public static final Vector3 spawnVelocity = new Vector3(1.0f, 0.0f, 0.0f);
    public static final Vector3 savedSpawnPosition = new Vector3();
    public static final Vector3 savedSpawnVelocity = new Vector3();
    /** Marked cells of the last build, drawn as signs by flushGeometry. */
    static ArrayList gates = new ArrayList();

    /**
     * Checkpoint cells added so far. A finish counts only when reached holds this many distinct
     * cells.
     */
    int checkpoints = 0;
    /**
     * Wheels of the checkpoints already passed in the current round.
     */
    ArrayList reached = new ArrayList();
    Wheel start;
    Wheel finish;

    public final void addWheel(Wheel wheel, ChunkMesh mesh) {
        int kind = wheel.track.surfaceType;
        // Only kinds 1 to 3 reach gates, which keeps the gateTiles lookup in flushGeometry in
        // range. If there are several start or finish cells, the last one added wins.
        if (kind == START) {
            start = wheel;
        } else if (kind == CHECKPOINT) {
            checkpoints++;
        } else if (kind == FINISH) {
            finish = wheel;
        } else {
            return;
        }
        gates.add(wheel);
    }

    /**
     * The ball spawns above the start cell's floor, heading along x towards the finish.
     */
    public final void finishBuild() {
        if (start != null) {
            // The floor height is sampled at the cell's centre. Example: a start cell at (3, 4, 2)
            // with floor 0.25 spawns the ball at (3.5, 4.5, 2.75).
            float floor = start.heightAt(new Vector3(0.5f, 0.5f, 0.0f));
            spawnPosition.set(start.cellX + 0.5f, start.cellY + 0.5f, start.cellZ + floor + 0.5f);
            if (finish != null) {
                // Only the x distance is used, so the result is (1, 0, 0) or (-1, 0, 0). If both
                // cells share an x, the vector stays zero, since normalize leaves zero alone.
                spawnVelocity.set(finish.cellX - start.cellX, 0.0f, 0.0f);
                spawnVelocity.normalize();
            }
        }
        // Runs even without a start cell, in which case the spawn keeps its earlier values.
        restart();
    }

    /**
     * Drops only the start and finish references; the checkpoint count and gates are left as they
     * are.
     */
    public final void clearTemp() {
        start = null;
        finish = null;
    }

    /**
     * Appends a translucent sign (part 5) behind each marked cell and forgets the cells.
     */
    public static void flushGeometry(ArrayList vertices, ArrayList indices, ArrayList contacts, IndexRange range) {
        int color = ColorFactory.getColorIndex(ColorId.WHITE);
        for (int i = 0; i < gates.size(); i++) {
            Wheel w = (Wheel) gates.get(i);
            // The sign stands at the cell's floor height in the plane y = cellY + 1. It is one
            // unit wide and one unit tall and faces -y.
            float z = w.cellZ + w.heightAt(new Vector3(0.5f, 0.5f, 0.0f));
            float y = w.cellY + 1.0f;
            Crate.addQuad(vertices, indices, contacts, range, new Vector3(w.cellX, y, z), new Vector3(w.cellX + 1, y, z),
                    new Vector3(w.cellX + 1, y, z + 1.0f), new Vector3(w.cellX, y, z + 1.0f), new Vector3(0.0f, -1.0f, 0.0f),
                    gateTiles[w.track.surfaceType - 1].ordinal(), color, 5);
        }
        // Emptied so that the next build does not draw these cells again.
        gates.clear();
    }

    /** Before each ball step: the HUD's segment counter follows the rounds. */
    public final void publishRounds() {
        hudTotalRounds = totalRounds;
        hudRoundsLeft = roundsLeft;
    }

    /**
     * Each checkpoint counts once per round; the finish counts once all of them are reached and
     * ends a round, or the level after the last one.
     */
    public final void trigger(int kind, ActorBody body, FrameContext frameContext) {
        // reached is keyed by the body's current wheel, so passing the same checkpoint twice in a
        // round sends only one message.
        if (kind == CHECKPOINT && !reached.contains(body.wheel)) {
            reached.add(body.wheel);
            send(9, frameContext);
        } else if (kind == FINISH && roundsLeft > 0 && reached.size() == checkpoints) {
            reached.clear();
            roundsLeft--;
            send(roundsLeft > 0 ? 10 : 11, frameContext);
        }
    }

    private static void send(int message, FrameContext frameContext) {
        // The message is recorded in the frame context first, then sent to the handler.
        frameContext.record(message);
        handler.sendEmptyMessage(message);
    }

    /** A new round's checkpoints. */
    public final void reset() {
        reached.clear();
    }

    /** A new run: all rounds left. */
    public final void restart() {
        // The rounds are reset before publishing, so the HUD shows the full count at once.
        roundsLeft = totalRounds;
        publishRounds();
        reset();
    }
}
