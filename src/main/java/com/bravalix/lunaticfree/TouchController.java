package com.bravalix.lunaticfree;

import android.view.MotionEvent;
import android.view.View;

import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.engine.GameEventDispatcher;
import com.bravalix.lunaticfree.engine.GlRenderer;
import com.bravalix.lunaticfree.levels.GameState;

/**
 * Handles touches on the game view: the left half brakes and fires a shot, the right half
 * lets go of a rope or jumps.
 */
final class TouchController implements View.OnTouchListener {
	final Lunatic activity;

	TouchController(final Lunatic activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		// Touches are handled only while GameState.inMenu is false.
		if (!GameState.inMenu) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (event.getX() < 0.5 * GlRenderer.viewportWidth) {
					this.activity.renderer.brakeHeld = true;
					if (this.activity.renderer.getWorld().playerController != null) {
						this.activity.renderer.getWorld().playerController.fireShot();
						GameEventDispatcher.dispatchEvent(10);
					}
				} else if (GameConfig.onRope) {
					GameConfig.onRope = false;
					this.activity.renderer.getWorld().ropes.resetDelay();
					this.activity.renderer.getWorld().body.velocity
							.set(this.activity.renderer.getWorld().ropes
									.getActiveRope().getActiveVelocity());
				} else {
					this.activity.renderer.jumpPending = true;
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				this.activity.renderer.brakeHeld = false;
			}
		}
		// Returning true consumes every event, so the view keeps receiving the rest of each
		// gesture, including the ACTION_UP that clears brakeHeld.
		return true;
	}
}
