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
		// Clamps GameState.attempts itself, not only the shown value.
		if (GameState.attempts > 100) {
			GameState.attempts = 100;
		}

		hud.progressBar.setProgress(GameState.attempts);

		// paused acts as a one-shot flag set by startUpdates.
		if (GameState.paused) {
			GameState.paused = false;
			hud.levelCounter
					.setText((MeshBuilder.totalSegments - MeshBuilder.remainingSegments + 1)
							+ ("/") + (MeshBuilder.totalSegments) + " ");
		}
	}
}
