/*
 * Runs the avatar reveal on its own thread and posts each step to the main handler, so the views
 * change on the UI thread.
 */
package com.bravalix.lunaticfree.levels;

/**
 * Shows the avatar panel's three avatars a second apart, then hides them and shows the started
 * level's HUD.
 */
final class AvatarSequence implements Runnable {
    final MenuOverlay owner;

    AvatarSequence(MenuOverlay menu) {
        owner = menu;
    }

    @Override
    public final void run() {
        // An interrupt ends the sequence silently, but steps already posted still run.
        try {
            MenuOverlay.mainHandler.post(owner.firstAvatarTask);
            // Because of these sleeps the sequence takes three seconds, so it must not run on the
            // main thread.
            Thread.sleep(1000L);
            MenuOverlay.mainHandler.post(owner.secondAvatarTask);
            Thread.sleep(1000L);
            MenuOverlay.mainHandler.post(owner.thirdAvatarTask);
            Thread.sleep(1000L);
            MenuOverlay.mainHandler.post(owner.hideAvatarsTask);
        } catch (InterruptedException e) {
        }
    }
}
