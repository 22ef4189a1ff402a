/*
 * Moves a lethal enemy that builds up horizontal speed instead of holding it. Each tick adds a
 * small push in its facing direction. Every 117 ticks a sine-based kick scaled by verticalSpeed is
 * added, and every 323 ticks a hop. applyParams sets the starting facing, and body.forward can
 * change it during steer.
 */
package com.bravalix.lunaticfree.actor;

import android.util.FloatMath;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.track.TileType;

// One-eyed enemy - accelerates sideways with periodic nudges and hops
public final class OneEyeEnemy extends Enemy {
	public OneEyeEnemy(final ActorBody parent) {
		super(parent);
		this.offsetPos.set(0f, 0f, 0f);
		this.animationA = TileType.AVATAR_ENEMY_ONEEYE1;
		this.animationB = TileType.AVATAR_ENEMY_ONEEYE2;
		this.initSprites();
		this.lethal = true;
	}

	boolean facingRight = false;
	final float speed = 0.02f;
	final float bobRate = 0.01f;

	@Override
	public final void draw() {
		this.scratchPos.add(this.body.position, this.offsetPos);
		this.sprite.draw(this.scratchPos);
		if (!this.stompable) {
			this.shieldSprite.draw(this.scratchPos);
		}
	}

	@Override
	public final void applyParams() {
		if (this.verticalSpeed > 0.1) {
			this.facingRight = true;
		} else {
			this.facingRight = false;
		}
	}

	@Override
	public final void steer() {
		this.frameTicks++;
		if (this.frameTicks % 323 == 0) { // Bounce frequency
			this.body.velocity.z += 1.95f;
		}

		// Side-to-side steering zigzag
		if (this.frameTicks % 117 == 0) { // Steering change frequency
			// frameTicks*1000 is an int, so the sine stays within ±1 and the kick within
			// ±2×verticalSpeed. A verticalSpeed of 0 gives no kick.
			this.body.velocity.x += FloatMath.sin(this.frameTicks * 1000) * 2.0
					* this.verticalSpeed;
		}

		// Horizontal movement based on steering
		if (this.body.forward.x < -0.01f) {
			// Adds to velocity.x rather than setting it. Ten ticks facing right add 0.2 on top of
			// any kicks, so speed keeps growing unless something else limits it.
			this.body.velocity.x += -this.speed;
			this.facingRight = false;
		} else if (this.body.forward.x > 0.01f) {
			this.body.velocity.x += this.speed;
			this.facingRight = true;
		} else {
			if (this.facingRight) {
				this.body.velocity.x += this.speed;
			} else {
				this.body.velocity.x += -this.speed;
			}
		}
	}
}
