/*
 * Holds nothing; its constructor ignores the handler it is given.
 */
package com.bravalix.lunaticfree.levels;

import android.os.Handler;

/** The activity's lifecycle helper; only constructed so far. */
public final class LifecycleHelper {
	public LifecycleHelper(Handler handler) {
	}
}
