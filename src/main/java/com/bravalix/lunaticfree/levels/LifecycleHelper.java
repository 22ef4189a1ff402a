package com.bravalix.lunaticfree.levels;

import android.os.Handler;

/** Holds the activity's message handler for the game's lifecycle. */
public final class LifecycleHelper {
	final Handler handler;

	public LifecycleHelper(Handler handler) {
		this.handler = handler;
	}
}
