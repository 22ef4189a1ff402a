package com.bravalix.lunaticfree.levels;

/**
 * Copies the current GameState.loadProgress into the progress bar each time it runs.
 */
final class ProgressUpdater implements Runnable {
    final MenuOverlay owner;

    ProgressUpdater(MenuOverlay menu) {
        owner = menu;
    }

    @Override
    public final void run() {
        owner.progressBar.setProgress(GameState.loadProgress);
    }
}
