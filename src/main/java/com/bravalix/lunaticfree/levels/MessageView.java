/*
 * Creates a Button with the given id and text, styled either as a menu entry or as plain text.
 */
package com.bravalix.lunaticfree.levels;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

/** A text on a button: a menu entry (menuStyle, at least minWidth wide) or a dialog's plain body. */
public final class MessageView {
	public final Button view;

	public MessageView(Context context, CharSequence text, int id, boolean menuStyle, int minWidth) {
		view = new Button(context);
		view.setId(id);
		view.setText(text);
		// Menu entries keep the default button background. The others get a transparent one, so
		// the button reads as plain text.
		if (menuStyle) {
			view.setMinWidth(minWidth);
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Menu style with no minimum width.
	 */
	public MessageView(Context context, CharSequence text, int id) {
		this(context, text, id, true, 0);
	}
}
