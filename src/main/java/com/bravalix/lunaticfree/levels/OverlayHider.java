package com.bravalix.lunaticfree.levels;

import android.view.View;

/**
 * Clears the splash and progress bar, then clicks the selected button programmatically.
 */
final class OverlayHider implements Runnable {
    final MenuOverlay owner;

    OverlayHider(MenuOverlay menu) {
        owner = menu;
    }

    @Override
    public final void run() {
        MenuOverlay.loadingGroup.container.setBackgroundResource(0);
        owner.progressBar.setVisibility(View.GONE);
        MenuOverlay.loadingGroup.hideAll();
        MenuOverlay.afterLoadButton.performClick();
    }
}
