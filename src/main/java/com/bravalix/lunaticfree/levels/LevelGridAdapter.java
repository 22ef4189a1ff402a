/*
 * Feeds a grid view with one button per level in [first, last). Each button is labelled with the
 * level's id and a text for its progress state, and all buttons share one click listener.
 */
package com.bravalix.lunaticfree.levels;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** The level grid: one button per level of the shown range, id 1000 + level index, with its number and LevelProgress state. */
final class LevelGridAdapter extends BaseAdapter {
	/**
	 * Screen size set from outside. Each button is at least width / 8 wide and height / 6 tall.
	 */
	static int width;
	static int height;

	/** Shown per LevelProgress state: stars for bronze (0), silver (4) and gold (5). */
	static final String[] stateTexts = { "*", "locked", "premium", "", "**", "***", "preview", "locked" };

	final Context context;
	View.OnClickListener clickListener;
	int first;
	int last;

	LevelGridAdapter(Context context) {
		this.context = context;
	}

	void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	void setRange(int from, int to) {
		first = from;
		last = to;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: setRange(10, 20) shows ten buttons.
		return last - first;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the level index itself, so position 3 of range 10..20 gives 13.
		return first + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a fresh button on every call without using convertView. Its view id is 1000 +
		// level, for example 1013 for level 13.
		int level = first + position;
		LevelProgress.getInstance();
		// The state indexes stateTexts, so getState must return a value from 0 to 7.
		MessageView mv = new MessageView(context, LevelData.getLevelId(level) + "\n"
				+ stateTexts[LevelProgress.getState(level)], 1000 + level, true, width / 8);
		mv.view.setMinHeight(height / 6);
		mv.view.setOnClickListener(clickListener);
		return mv.view;
	}
}
