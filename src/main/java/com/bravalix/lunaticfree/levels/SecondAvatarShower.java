/*
 * Reveals the second avatar slot and sends message 31 to the owner's handler, the same message the
 * first-slot runnable sends.
 */
package com.bravalix.lunaticfree.levels;

import android.view.View;

final class SecondAvatarShower implements Runnable {
    final MenuOverlay owner;

    SecondAvatarShower(MenuOverlay menu) {
        owner = menu;
    }

    @Override
    public final void run() {
        ((AvatarSlot) MenuOverlay.avatarPanel.avatars.get(1)).view.setVisibility(View.VISIBLE);
        owner.handler.sendEmptyMessage(31);
    }
}
