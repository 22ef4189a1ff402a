package com.bravalix.lunaticfree.levels;

import com.bravalix.lunaticfree.ball.MeshBuilder;

final class HudUpdater implements Runnable {
	final HudPanel hud;

	HudUpdater(HudPanel hud1) {
		super();
		this.hud = hud1;
	}

	@Override
	public final void run() {
		// Clamps GameState.speedPercent itself, not only the shown value.
		if (GameState.speedPercent > 100) {
			GameState.speedPercent = 100;
		}

		hud.speedBar.setProgress(GameState.speedPercent);

		// segmentCounterDue acts as a one-shot flag set by requestCounterUpdate.
		if (GameState.segmentCounterDue) {
			GameState.segmentCounterDue = false;
			hud.levelCounter
					.setText((MeshBuilder.hudTotalRounds - MeshBuilder.hudRoundsLeft + 1)
							+ "/" + MeshBuilder.hudTotalRounds + " ");
		}
	}
}
