/*
 * Accumulates vector deltas: each update adds the delta onto target and sets dirty, so several
 * calls sum together before the result is read.
 */
package com.bravalix.lunaticfree.ball;

import com.bravalix.lunaticfree.math.Vector3;

public final class PendingUpdate {
    Vector3 target = new Vector3();
    boolean dirty = false;

    public final void update(Vector3 delta) {
        this.dirty = true;
        this.target.add(this.target, delta);
    }
}
