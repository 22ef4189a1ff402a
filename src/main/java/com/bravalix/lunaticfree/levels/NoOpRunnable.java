/*
 * Runnable holding a HudPanel; its run does nothing.
 */
package com.bravalix.lunaticfree.levels;

final class NoOpRunnable implements Runnable {
	final HudPanel hud;

	NoOpRunnable(HudPanel hud1) {
		this.hud = hud1;
	}

	@Override
	public final void run() {
	}
}
