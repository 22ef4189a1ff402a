/*
 * Moves a lethal enemy that hops every 301 ticks. walkSpeed shifts when the hops happen, and each
 * hop adds sideways speed from verticalSpeed. draw widens the sprite toward 1.1 in the air and
 * narrows it toward 1.0 on the ground.
 */
package com.bravalix.lunaticfree.actor;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.track.TileType;

// Sun enemy - hops periodically and widens while airborne
public final class SunEnemy extends Enemy {
	public SunEnemy(final ActorBody parent) {
		super(parent);
		this.offsetPos.set(0f, 0f, 0f);
		this.animationA = TileType.AVATAR_ENEMY_SUN1;
		this.animationB = TileType.AVATAR_ENEMY_SUN2;
		this.initSprites();
		this.lethal = true;
	}

	float scaleNear = 1.0f;
	float scaleFar = 1.1f;
	float scale2 = this.scaleFar;
	float targetScale2 = this.scale2;

	@Override
	public final void draw() {
		this.scratchPos.add(this.body.position, this.offsetPos);

		if (this.body.touching) {
			this.targetScale2 = this.scaleNear;
		} else {
			this.targetScale2 = this.scaleFar;
		}
		// Eases 10% of the remaining gap per draw, so the width change is gradual.
		this.scale2 += (this.targetScale2 - this.scale2) * 0.1f;

		float deg = 0f;
		if (this.dead) {
			deg = -90f;
		}
		this.sprite.drawScaled(this.scratchPos, deg, 0, this.scale2, 1f);
		if (!this.stompable) {
			this.shieldSprite.draw(this.scratchPos);
		}
	}

	@Override
	public final void steer() {
		this.frameTicks++;
		// The cast applies before the multiply. A walkSpeed of 1.7 gives 500, so the first hop
		// comes at tick 102, since 602 is 2×301.
		if ((this.frameTicks + ((int) this.walkSpeed * 500)) % 301 == 0) { // Bounce
			// frequency
			this.body.velocity.z += 1.95f;
			// A verticalSpeed of 10 adds nothing sideways; 12 adds 1.9, and 8 adds -1.9.
			this.body.velocity.x += (this.verticalSpeed - 10) * 0.95f;
		}
	}
}
