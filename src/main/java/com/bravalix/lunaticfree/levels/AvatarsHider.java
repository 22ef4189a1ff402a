package com.bravalix.lunaticfree.levels;

import com.bravalix.lunaticfree.engine.GameConfig;

/**
 * Clears the game-over flag, pauses, shows the pause overlay, and fades out every avatar slot.
 */
final class AvatarsHider implements Runnable {
    final GameMenu owner;

    AvatarsHider(GameMenu menu) {
        owner = menu;
    }

    @Override
    public final void run() {
        GameConfig.gameOver = false;
        owner.pauseGame();
        GameMenu.hud.pauseOverlay.setVisibility(0);
        // Assumes the avatar panel holds at least three slots.
        for (int i = 0; i < 3; i++) {
            ((AvatarSlot) GameMenu.avatarPanel.avatars.get(i)).view.startAnimation(owner.fadeOut);
            ((AvatarSlot) GameMenu.avatarPanel.avatars.get(i)).view.setVisibility(8);
        }
    }
}
