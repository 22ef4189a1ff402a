package com.bravalix.lunaticfree.levels;

import android.content.Context;

/** The Toaster under the name the activity uses for its in-game messages. */
public class HudMessenger extends Toaster {
	public HudMessenger(Context context) {
		super(context);
	}
}
