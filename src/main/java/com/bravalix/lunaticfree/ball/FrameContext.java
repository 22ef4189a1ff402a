/*
 * Keeps, in order, the GameConfig.levelTicks values at which events 9 and 11 were recorded; event
 * 11 closes the list until clear, and PathRecorder.read refills it from a stream.
 */
package com.bravalix.lunaticfree.ball;

import com.bravalix.lunaticfree.engine.GameConfig;

import java.util.ArrayList;

public final class FrameContext {
    public boolean finished = false;
    public ArrayList times = new ArrayList();
    String label = "";
    FrameContext prev;
    FrameContext next;

    public FrameContext() {
    }

    public FrameContext(FrameContext previous, FrameContext following) {
        prev = previous;
        next = following;
    }

    public final void clear() {
        times.clear();
        finished = false;
    }

    /**
     * Only event types 9 and 11 are stored. 11 finishes the run, so nothing more is stored until clear.
     */
    public final void record(int eventType) {
        if (!finished && (eventType == 9 || eventType == 11)) {
            times.add(GameConfig.levelTicks);
            if (eventType == 11) {
                finished = true;
            }
        }
    }

    /**
     * Needs at least one stored time; on an empty list the get call throws.
     */
    public final int last() {
        return (Integer) times.get(times.size() - 1);
    }

    /**
     * Indexes past the end give 0, while negative indexes throw.
     */
    public final int valueAt(int index) {
        if (index >= times.size()) {
            return 0;
        }

        return (Integer) times.get(index);
    }
}
