/*
 * Wraps Toast for the two message kinds the menus use.
 */
package com.bravalix.lunaticfree.levels;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** Shows short messages and screen titles as toasts. */
public class Toaster {
	final Context context;

	public Toaster(Context context) {
		this.context = context;
	}

	public void show(CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Titles are short and pinned to the top edge with no offset. show uses the long duration at
	 * the default position.
	 */
	public void showTitle(String title) {
		Toast toast = Toast.makeText(context, title, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}
}
