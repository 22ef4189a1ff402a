/*
 * Polls the shared load progress from a worker thread every 100 ms and refreshes the bar on the
 * main thread.
 */
package com.bravalix.lunaticfree.levels;

/**
 * Posts the loading progress to the progress bar until it is full, then has the loading screen
 * cleared and the selected button clicked.
 */
final class BackgroundLoader implements Runnable {
    final MenuOverlay owner;

    BackgroundLoader(MenuOverlay menu) {
        owner = menu;
    }

    @Override
    public final void run() {
        while (GameState.loadProgress < 100) {
            MenuOverlay.mainHandler.post(owner.progressTask);
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                // An interrupt stops polling and skips loadingDoneTask.
                return;
            }
        }
        // One more progress post after the loop lets the bar show 100 before loadingDoneTask. The
        // handler runs the two in this order.
        MenuOverlay.mainHandler.post(owner.progressTask);
        MenuOverlay.mainHandler.post(owner.loadingDoneTask);
    }
}
