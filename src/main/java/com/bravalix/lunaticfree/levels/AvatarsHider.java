package com.bravalix.lunaticfree.levels;

import android.view.View;
import com.bravalix.lunaticfree.engine.GameConfig;

/**
 * Clears the game-over flag, shows the HUD's top row and pause overlay, and fades out every avatar
 * slot.
 */
final class AvatarsHider implements Runnable {
    final MenuOverlay owner;

    AvatarsHider(MenuOverlay menu) {
        owner = menu;
    }

    @Override
    public final void run() {
        GameConfig.deathHandled = false;
        owner.showStatusRow();
        MenuOverlay.hudPanel.pauseRow.setVisibility(View.VISIBLE);
        // Assumes the avatar panel holds at least three slots.
        for (int i = 0; i < 3; i++) {
            ((AvatarSlot) MenuOverlay.avatarPanel.avatars.get(i)).view.startAnimation(MenuOverlay.fadeOutAnimation);
            ((AvatarSlot) MenuOverlay.avatarPanel.avatars.get(i)).view.setVisibility(View.GONE);
        }
    }
}
