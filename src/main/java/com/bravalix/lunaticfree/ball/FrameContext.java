package com.bravalix.lunaticfree.ball;

import com.bravalix.lunaticfree.engine.GameConfig;

import java.util.ArrayList;

public final class FrameContext {
    public boolean latched = false;
    public ArrayList values = new ArrayList();
    String label = new String();
    FrameContext prev;
    FrameContext next;

    public FrameContext() {
    }

    public FrameContext(FrameContext previous, FrameContext following) {
        prev = previous;
        next = following;
    }

    public final void clear() {
        values.clear();
        latched = false;
    }

    /**
     * Only event types 9 and 11 are stored. 11 latches, so nothing more is stored until clear.
     */
    public final void record(int eventType) {
        if (!latched && (eventType == 9 || eventType == 11)) {
            values.add(GameConfig.levelTicks);
            if (eventType == 11) {
                latched = true;
            }
        }
    }

    /**
     * Throws if nothing was recorded.
     */
    public final int last() {
        return (Integer) values.get(values.size() - 1);
    }

    /**
     * Past the end gives 0; a negative index still throws.
     */
    public final int valueAt(int index) {
        if (index >= values.size()) {
            return 0;
        }

        return (Integer) values.get(index);
    }
}
