/*
 * Hides every button of the level group, reveals the first avatar slot, then sends message 31 to
 * the owner's handler.
 */
package com.bravalix.lunaticfree.levels;

import android.view.View;

final class FirstAvatarShower implements Runnable {
    final MenuOverlay owner;

    FirstAvatarShower(MenuOverlay menu) {
        owner = menu;
    }

    @Override
    public final void run() {
        MenuOverlay.levelGroup.hideAll();
        ((AvatarSlot) MenuOverlay.avatarPanel.avatars.get(0)).view.setVisibility(View.VISIBLE);
        owner.handler.sendEmptyMessage(31);
    }
}
