/*
 * Keeps an optional header and a list of MessageView buttons inside one LinearLayout so they can
 * be shown, hidden or animated together. The constructor adds the header first, so every button
 * added later by addButton sits below it, and each button gets the group's one click listener.
 */
package com.bravalix.lunaticfree.levels;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import java.util.ArrayList;

public final class ButtonGroup {
	
	Context context;
	int backgroundResId;
	LinearLayout container;
	public HudText header;
	/**
	 * Raw list of MessageView items; showAll, hideAll and animateAll cast each entry, so only
	 * MessageView objects may be added.
	 */
	public ArrayList buttons = new ArrayList();
	View.OnClickListener clickListener;
	
	public ButtonGroup(Context context1, LinearLayout menuLayout, View.OnClickListener listener, int n, String title) {
		super();
		this.context = context1;
		this.backgroundResId = n;
		this.container = menuLayout;
		if (title != null) {
			this.header = new HudText(context1, title, 0);
		} else {
			this.header = null;
		}
		this.clickListener = listener;
		if (this.header != null) {
			menuLayout.addView(this.header.view);
		}
	}

	public void showAll() {
		if (this.header != null) {
			this.header.view.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < this.buttons.size(); ++i) {
			((MessageView) this.buttons.get(i)).view
					.setVisibility(View.VISIBLE);
		}
	}

	public void animateAll(Animation animation) {
		if (this.header != null) {
			this.header.view.startAnimation(animation);
		}
		for (int i = 0; i < this.buttons.size(); ++i) {
			((MessageView) this.buttons.get(i)).view.startAnimation(animation);
		}
	}

	public void addButton(MessageView button) {
		button.view.setOnClickListener(this.clickListener);
		this.buttons.add(button);
		this.container.addView(button.view);
	}

	/**
	 * GONE, unlike INVISIBLE, also frees the space these views took in the layout.
	 */
	public void hideAll() {
		if (this.header != null) {
			this.header.view.setVisibility(View.GONE);
		}
		for (int i = 0; i < this.buttons.size(); ++i) {
			((MessageView) this.buttons.get(i)).view.setVisibility(View.GONE);
		}
	}
	
}
