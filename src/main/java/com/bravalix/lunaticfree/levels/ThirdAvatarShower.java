/*
 * Reveals the third avatar slot, sends message 32 rather than 31, and then refreshes the HUD
 * through MenuOverlay.refreshHud.
 */
package com.bravalix.lunaticfree.levels;

import android.view.View;

final class ThirdAvatarShower implements Runnable {
    final MenuOverlay owner;

    ThirdAvatarShower(MenuOverlay menu) {
        owner = menu;
    }

    @Override
    public final void run() {
        ((AvatarSlot) MenuOverlay.avatarPanel.avatars.get(2)).view.setVisibility(View.VISIBLE);
        owner.handler.sendEmptyMessage(32);
        MenuOverlay.refreshHud();
    }
}
