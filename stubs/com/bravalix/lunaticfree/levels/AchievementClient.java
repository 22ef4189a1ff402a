package com.bravalix.lunaticfree.levels;

import android.content.Context;

import java.util.ArrayList;

/** Plain stand-in for the achievement client of an online game service (not rebuilt here): keeps the ids it unlocks and whether it is paused or released. */
public final class AchievementClient {

	public final ArrayList<Integer> unlocked = new ArrayList<Integer>();
	public boolean paused = false;
	public boolean released = false;

	public AchievementClient(Context context) {
	}

	public void unlock(int id) {
		unlocked.add(id);
	}

	public void pause() {
		paused = true;
	}

	public void release() {
		released = true;
	}
}
