/*
 * Creates a styled TextView for headers and HUD lines.
 */
package com.bravalix.lunaticfree.levels;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/** A line of text: style 0 a group header, 2 a white HUD line, 3 a red one, 4 a green one. */
public final class HudText {
	public final TextView view;

	public HudText(Context context, String text, int style) {
		view = new TextView(context);
		view.setText(text);
		// Only style 0 changes the size, to 20 sp, with grey text. Styles 1 and 2 and any unknown
		// value get white text.
		switch (style) {
		case 0:
			view.setTextSize(20);
			view.setTextColor(Color.rgb(153, 153, 153));
			break;
		case 3:
			view.setTextColor(Color.rgb(229, 11, 0));
			break;
		case 4:
			view.setTextColor(Color.rgb(155, 219, 0));
			break;
		default:
			view.setTextColor(Color.WHITE);
			break;
		}
	}
}
