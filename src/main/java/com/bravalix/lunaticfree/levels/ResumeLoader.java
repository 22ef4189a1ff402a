/*
 * Drives the HUD refresh from a worker thread.
 */
package com.bravalix.lunaticfree.levels;

/**
 * The HUD timer: posts HudPanel's updater every 100 ms until stopTimers runs or a newer timer
 * starts.
 */
final class ResumeLoader implements Runnable {
    ResumeLoader(MenuOverlay menu) {
    }

    @Override
    public final void run() {
        Thread self = Thread.currentThread();
        // Storing itself in the shared hudTimer is the stop signal. Once hudTimer holds anything
        // else, this loop ends after at most one 100 ms sleep.
        MenuOverlay.hudTimer = self;
        while (MenuOverlay.hudTimer == self) {
            HudPanel.handler.post(MenuOverlay.hudPanel.updater);
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
