/*
 * Moves a lethal enemy up and down above its spawn point and tilts its sprite with the swim phase.
 * applyParams fixes direction at -1, so frameTicks counts down from zero. steer sets z directly
 * from that count, and draw reuses phase for the sprite angle.
 */
package com.bravalix.lunaticfree.actor;

import android.util.FloatMath;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.track.TileType;

// Fish enemy - swimming up/down motion
public final class FishEnemy extends Enemy {
	public FishEnemy(final ActorBody parent) {
		super(parent);
		this.offsetPos.set(0f, 0f, 0f);
		this.animationA = TileType.AVATAR_ENEMY_FISH1;
		this.animationB = TileType.AVATAR_ENEMY_FISH2;
		this.initSprites();
		this.lethal = true;
	}

	float angleOffset = 0f;
	float phase;
	int direction;

	@Override
	public final void draw() {
		this.scratchPos.add(this.body.position, this.offsetPos);
		// Java's % keeps the sign of its operand. At frameTicks -100 the phase is -1 and the angle
		// is about 32.7; at -500 it is about -16.5.
		this.sprite.drawScaled(this.scratchPos, 0, (this.phase / 3.141f * 180f + 90f) % 180f
				+ this.angleOffset, 1f, 1f);
		if (!this.stompable) {
			this.shieldSprite.draw(this.scratchPos);
		}
	}

	@Override
	public final void applyParams() {
		// With direction fixed at -1, phase only decreases. The absolute cosine makes the height
		// look the same either way.
		this.direction = -1;
	}

	@Override
	public final void steer() {
		// frameTicks runs in the direction step set by applyParams, so applyParams must run before
		// steer.
		this.frameTicks += this.direction;
		this.phase = this.frameTicks * 0.01f;
		// The absolute cosine keeps z between spawnPosition.z and spawnPosition.z plus verticalSpeed. One
		// swim cycle is pi/0.01, about 314 ticks.
		float sz = FloatMath.cos(this.phase);
		if (sz < 0) {
			sz *= -1f;
		}
		this.body.position.z = this.spawnPosition.z + sz * this.verticalSpeed;
		this.body.velocity.clamp();
	}
}
