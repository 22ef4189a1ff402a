/*
 * Drives a walking enemy that moves at a fixed horizontal speed and hops at a fixed interval.
 * applyParams picks the starting direction from verticalSpeed. steer then overwrites velocity.x
 * every tick from body.forward, or from the stored facing when forward is near zero. draw places
 * the sprite at the body plus offsetPos.
 */
package com.bravalix.lunaticfree.actor;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.track.TileType;

// Cat enemy - walks left or right and hops periodically
public final class CatEnemy extends Enemy {
	public CatEnemy(final ActorBody parent) {
		super(parent);
		this.offsetPos.set(0f, 0f, 0f);
		this.animationA = TileType.AVATAR_ENEMY_CAT1;
		this.animationB = TileType.AVATAR_ENEMY_CAT2;
		this.initSprites();
		this.lethal = true;
	}

	boolean facingRight = false;
	final float speed = 0.7f;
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
		// A verticalSpeed of 0.2 starts the cat facing right; 0.1 or less starts it facing left.
		if (this.verticalSpeed > 0.1) {
			this.facingRight = true;
		} else {
			this.facingRight = false;
		}
	}

	@Override
	public final void steer() {
		this.frameTicks++;
		// Adds a 1.95 upward kick to z at ticks 323, 646, 969 and so on.
		if (this.frameTicks % 323 == 0) {
			this.body.velocity.z += 1.95f;
		}

		// Horizontal movement based on steering
		if (this.body.forward.x < -0.01f) {
			this.body.velocity.x = -this.speed;
			this.facingRight = false;
		} else if (this.body.forward.x > 0.01f) {
			this.body.velocity.x = this.speed;
			this.facingRight = true;
		} else {
			// When forward.x lies within ±0.01, the cat keeps its last facing, so it never stops
			// moving.
			if (this.facingRight) {
				this.body.velocity.x = this.speed;
			} else {
				this.body.velocity.x = -this.speed;
			}
		}
	}
}
