/*
 * Moves a lethal enemy around a circle of radius 1 in x and z centred on its spawn point. It sets
 * the position directly each tick rather than through velocity. applyParams picks the turning
 * direction and a matching sprite flip. draw turns the sprite with the same phase that steer
 * advanced.
 */
package com.bravalix.lunaticfree.actor;

import android.util.FloatMath;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.track.TileType;

// Ghost enemy - circles around its start position
public final class GhostEnemy extends Enemy {
	public GhostEnemy(final ActorBody parent) {
		super(parent);
		this.offsetPos.set(0f, 0f, 0f);
		this.animationA = TileType.AVATAR_ENEMY_GHOST1;
		this.animationB = TileType.AVATAR_ENEMY_GHOST2;
		this.initSprites();
		this.lethal = true;
	}

	float angleOffset = 0f;
	float phase;
	int direction;

	@Override
	public final void draw() {
		this.scratchPos.add(this.body.position, this.offsetPos);
		// The phase is converted to degrees with 3.141 for pi, plus 90, so the sprite turns once
		// per lap of about 628 ticks.
		this.sprite.drawScaled(this.scratchPos, 0, this.phase / 3.141f * 180f + 90f + this.angleOffset,
				1f, 1f);
		if (!this.stompable) {
			this.shieldSprite.draw(this.scratchPos);
		}
	}

	@Override
	public final void applyParams() {
		// A verticalSpeed above 0.8 runs the circle backwards and flips the sprite by 180 degrees;
		// 0.8 or below keeps both at their defaults.
		if (this.verticalSpeed > 0.8f) {
			this.direction = -1;
			this.angleOffset = 180f;
		} else {
			this.direction = 1;
			this.angleOffset = 0f;
		}
	}

	@Override
	public final void steer() {
		this.frameTicks += this.direction;
		this.phase = this.frameTicks * 0.01f;
		// At phase 0 the ghost sits 1 above spawn in z, level with spawn in x.
		this.body.position.x = this.spawnPosition.x + FloatMath.sin(this.phase);
		this.body.position.z = this.spawnPosition.z + FloatMath.cos(this.phase);
		this.body.velocity.clamp();
	}
}
