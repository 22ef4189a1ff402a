/*
 * Creates three hidden avatar slots, adds their views to the given layout, and later fills them
 * with the level's three target times.
 */
package com.bravalix.lunaticfree.levels;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;

/** The bronze, silver and gold avatars with their times to beat, shown one after another as a level starts. */
final class AvatarPanel {
	final ArrayList avatars = new ArrayList();

	AvatarPanel(Context context, LinearLayout parent) {
		// Slots go into the layout and the list in the same order. Index 0 is bronze, 1 is silver
		// and 2 is gold, which setTimes relies on.
		for (int i = 0; i < 3; i++) {
			AvatarSlot slot = new AvatarSlot(context);
			parent.addView(slot.view);
			avatars.add(slot);
		}
	}

	/** Writes the loaded level's bronze, silver and gold times into the three slots. */
	void setTimes() {
		((AvatarSlot) avatars.get(0)).view.setText(LevelData.bronzeScoreLabel + GameState.formatTime(LevelData.bronzeTime));
		((AvatarSlot) avatars.get(1)).view.setText(LevelData.silverScoreLabel + GameState.formatTime(LevelData.silverTime));
		((AvatarSlot) avatars.get(2)).view.setText(LevelData.goldScoreLabel + GameState.formatTime(LevelData.goldTime));
	}
}
