package com.bravalix.lunaticfree.levels;

import android.content.Context;
import android.os.Handler;

/** The menu overlay (MenuOverlay) under the name its click listener and task Runnables use. */
abstract class GameMenu extends MenuOverlay {
	GameMenu(Context context, Handler handler, int width, int height) {
		super(context, handler, width, height);
	}
}
