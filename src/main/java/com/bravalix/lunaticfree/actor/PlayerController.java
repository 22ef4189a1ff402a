/*
 * Runs the player's single shot: fireShot launches it with one of four mirrored vectors picked by
 * gravity and the ball's x velocity, updateShot steers it and tests it against in-range actors of
 * the shared ActorPool each call, and while not fired it is parked on the ball with zero velocity.
 */
package com.bravalix.lunaticfree.actor;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.math.Vector3;

public final class PlayerController {
	/**
	 * Launch points are mirrored in x. Back or front is chosen by gravityReversed, and the side by the
	 * sign of the player's x velocity.
	 */
	static final Vector3 posRightBack = new Vector3(6.1200004f, 0.0f, -1.26f);
	static final Vector3 posLeftBack = new Vector3(-6.1200004f, 0.0f, -1.26f);
	static final Vector3 posRightFront = new Vector3(6.1200004f, 0.0f, 1.26f);
	static final Vector3 posLeftFront = new Vector3(-6.1200004f, 0.0f, 1.26f);
	static final Vector3 offsetCenter = new Vector3(0.0f, 0.0f, 0.4f);
	static Vector3 scratch = new Vector3();

	int tickTimer = 0;
	int launchTimer = 0;

	ActorPool pool;
	ActorBody ball;
	public ActorBody shotBody = new ActorBody();
	public Shot shot = new Shot(shotBody);

	public PlayerController(ActorBody ball, ActorPool pool) {
		shot.attachTo(ball);
		shot.scaleSprite();
		this.pool = pool;
		this.ball = ball;
		shot.setFlightVelocity(posRightBack);
	}

	public final void updateShot() {
		if (shot.isFired()) {
			// launchTimer counts down from fireShot's 100, so a shot stays fired for at most 100
			// calls.
			launchTimer--;

			if (launchTimer <= 0) {
				shot.clearFired();
			}

			shot.steer();

			// check for hits
			final int count = pool.actorCount;

			for (int i = 0; i < count; i++) {
				if (pool.inRange[i] == false) continue;

				final Enemy actor = pool.actors[i];

				if (ActorPool.overlaps(actor, actor.body.position,
						shot.drawnPosition, scratch) && !actor.dead) {
					// The loop goes on, so one shot can hit several overlapping actors in a call;
					// only shootable ones die.
					shot.clearFired();

					if (actor.shootable) {
						actor.kill();
					}
				}
			}
		} else {
			shot.body.velocity.zero();
			shot.attachTo(ball);
		}
	}

	public final void drawShot() {
		shot.draw();
	}

	public final void fireShot() {
		if (shot.isFired() == false) {
			if (ball.velocity.x < 0) {
				if (GameConfig.gravityReversed) {
					shot.launch(posLeftFront);
				} else {
					shot.launch(posLeftBack);
				}
			} else {
				if (GameConfig.gravityReversed) {
					shot.launch(posRightFront);
				} else {
					shot.launch(posRightBack);
				}
			}

			launchTimer = 100;

			if (GameConfig.gravityReversed) {
				shot.subtractOffset(offsetCenter);
			} else {
				shot.addOffset(offsetCenter);
			}
		}
	}

	public final void reflectShot() {
		// tickTimer starts at 0, so the first call redirects; it is then set to 5 and decremented
		// at once, so redirects come at most once every 5 calls.
		if (tickTimer <= 0) {
			shotBody.accum.y = 0f;
			shotBody.accum.normalize();
			Vector3.normalizeInto(shot.getFlightVelocity(), shotBody.accum);
			tickTimer = 5;
		}

		tickTimer--;
	}
}
