package com.bravalix.lunaticfree.levels;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Plain stand-in for the free-credits offer panel of an online offer service (not rebuilt here): an empty panel that shows; it grants no credits. */
public final class InAppActivationManager {

	public final LinearLayout container;

	public InAppActivationManager(Context context, ViewGroup parent) {
		container = new LinearLayout(context);
		container.setVisibility(View.GONE);
		parent.addView(container);
	}

	public void show() {
		container.setVisibility(View.VISIBLE);
	}
}
