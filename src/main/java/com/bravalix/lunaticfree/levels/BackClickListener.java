/*
 * Sends the quit dialog's back choice through the level selection button.
 */
package com.bravalix.lunaticfree.levels;

import android.view.View;

/**
 * "Play another level" of the quit dialog: goes back to the level selection.
 */
final class BackClickListener implements View.OnClickListener {
    BackClickListener(MenuOverlay menu) {
    }

    @Override
    public final void onClick(View v) {
        // performClick runs that button's own listener, so both paths do the same.
        MenuOverlay.levelSelectButton.performClick();
    }
}
