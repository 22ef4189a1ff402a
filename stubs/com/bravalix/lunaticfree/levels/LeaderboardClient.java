package com.bravalix.lunaticfree.levels;

import android.content.Context;

/** Plain stand-in for the leaderboard client of an online game service (not rebuilt here): counts the score submissions it gets. */
public final class LeaderboardClient {

	public static int submissions = 0;

	public LeaderboardClient(Context context) {
	}

	public static void submitScores() {
		submissions++;
	}
}
