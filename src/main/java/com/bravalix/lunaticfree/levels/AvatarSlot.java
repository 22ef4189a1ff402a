/*
 * Wraps one hidden HUD text line for an avatar.
 */
package com.bravalix.lunaticfree.levels;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** One avatar of the avatar panel: a HUD line with its medal's time to beat, hidden until shown. */
final class AvatarSlot {
	final TextView view;

	AvatarSlot(Context context) {
		// Style 2 falls to HudText's white default. GONE keeps the line out of the layout until it
		// is shown.
		view = new HudText(context, "", 2).view;
		view.setVisibility(View.GONE);
	}
}
