/*
 * Unlocks hidden levels of the chosen package once enough credits are spent, then tells the
 * player.
 */
package com.bravalix.lunaticfree.levels;

import com.bravalix.lunaticfree.engine.GameConfig;

/**
 * Run once the credits for an activation are spent: activates the next three locked levels of the
 * package chosen (MenuOverlay.selection 2 hard, else easy) and says so.
 */
final class RetryAction implements Runnable {
    final MenuOverlay owner;

    RetryAction(MenuOverlay menu) {
        owner = menu;
    }

    @Override
    public final void run() {
        int level = MenuOverlay.selection == 2 ? GameConfig.endSegment : GameConfig.startSegment;
        // Scans upward from the package's first segment to the first level that is still HIDDEN or
        // EXTRA_HIDDEN. That level is the one passed to markAvailable.
        while (LevelProgress.getState(level) != LevelProgress.State.HIDDEN
                && LevelProgress.getState(level) != LevelProgress.State.EXTRA_HIDDEN) {
            level++;
        }
        LevelProgress.markAvailable(owner.context, level);
        // Shown after markAvailable, so the dialog follows the new state.
        Dialogs.showLevelsActivated(owner.context);
    }
}
