/*
 * Moves a lethal enemy only by horizontal kicks every 111 ticks. The kicks add up in velocity.x,
 * and the enemy has no other steering. draw places the sprite at the body plus offsetPos.
 */
package com.bravalix.lunaticfree.actor;

import android.util.FloatMath;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.track.TileType;

// Spider enemy - jittery spider motion
public final class SpiderEnemy extends Enemy {
	public SpiderEnemy(final ActorBody parent) {
		super(parent);
		this.offsetPos.set(0f, 0f, 0f);
		this.animationA = TileType.AVATAR_ENEMY_SPIDER1;
		this.animationB = TileType.AVATAR_ENEMY_SPIDER2;
		this.initSprites();
		this.lethal = true;
	}

	@Override
	public final void draw() {
		this.scratchPos.add(this.body.position, this.offsetPos);
		this.sprite.draw(this.scratchPos);
		if (!this.stompable) {
			this.shieldSprite.draw(this.scratchPos);
		}
	}

	@Override
	public final void steer() {
		this.frameTicks++;
		if (this.frameTicks % 111 == 0) { // Steering change frequency
			// The kick stays within ±2×verticalSpeed; a verticalSpeed of 0 keeps the spider still.
			this.body.velocity.x += FloatMath.sin(this.frameTicks * 1000) * 2.0
					* this.verticalSpeed;
		}
	}
}
