/*
 * Posts message 30 through the handler that Lunatic.onCreate stores here.
 */
package com.bravalix.lunaticfree;

import android.os.Handler;

public final class MessageHub {
	static Handler handler;

	public static void showCompatibilityWarning() {
		handler.sendEmptyMessage(30);
	}

}
