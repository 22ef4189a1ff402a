package com.bravalix.lunaticfree.levels;

/**
 * Clears the splash and progress bar, then clicks the start button programmatically.
 */
final class OverlayHider implements Runnable {
    final GameMenu owner;

    OverlayHider(GameMenu menu) {
        owner = menu;
    }

    @Override
    public final void run() {
        GameMenu.splash.background.setBackgroundResource(0);
        owner.progressBar.setVisibility(8);
        GameMenu.splash.hide();
        GameMenu.startButton.performClick();
    }
}
