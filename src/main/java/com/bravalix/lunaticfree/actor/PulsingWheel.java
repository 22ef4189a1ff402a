/*
 * Draws a lethal, stompable wheel at an angle given by the caller. Its horizontal scale eases
 * toward one target on the ground and another in the air. drawAtAngle stores the angle before
 * drawing, so a plain draw reuses the last angle. steer only adds a periodic hop while the wheel
 * is alive.
 */
package com.bravalix.lunaticfree.actor;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.engine.GlRenderer;
import com.bravalix.lunaticfree.track.TileType;

// Wheel drawn at a given angle; its width eases between ground and air scales
public final class PulsingWheel extends Enemy {
	public PulsingWheel(final ActorBody parent) {
		super(parent);
		this.scale = 0.5f;
		this.offsetPos.set(0f, 0f, 0f);
		this.animationA = TileType.AVATAR_WHEEL1;
		this.animationB = TileType.AVATAR_WHEEL2;
		this.initSprites();
		this.swapFrame();
		this.lethal = true;
		this.stompable = true;
	}

	float angle = 0f;
	float scaleNear = 0.5f;
	float scaleFar = 0.5f;
	/**
	 * These initializers read fields declared above them. Java runs initializers in text order, so
	 * moving them above scaleFar would leave them at 0.
	 */
	float scale2 = this.scaleFar;
	float targetScale2 = this.scale2;

	/**
	 * draw reads this.angle, so this is the way to change the wheel's rotation.
	 */
	public final void drawAtAngle(final float angle) {
		this.angle = angle;
		this.draw();
	}

	@Override
	public final void draw() {
		GlRenderer.gl.glPushMatrix();
		// With gravity reversed, the offset is subtracted instead of added, mirroring where the
		// sprite sits.
		if (GameConfig.gravityReversed) {
			this.scratchPos.subtract(this.body.position, this.offsetPos);
		} else {
			this.scratchPos.add(this.body.position, this.offsetPos);
		}

		if (this.body.touching) {
			this.targetScale2 = this.scaleNear;
		} else {
			this.targetScale2 = this.scaleFar;
		}
		// Closes 10% of the gap per draw. A gap of 0.1 becomes 0.09, then 0.081, so the width
		// approaches its target without quite reaching it.
		this.scale2 += (this.targetScale2 - this.scale2) * 0.1f;

		float deg = 0f;
		if (this.dead) {
			deg = -90f;
		}
		this.sprite.drawScaled(this.scratchPos, deg, this.angle, this.scale2, this.scale);
		GlRenderer.gl.glPopMatrix();
	}

	public final float getRadius() {
		return this.scale;
	}

	@Override
	public final void steer() {
		if (!this.dead) {
			this.frameTicks++;
			// Hops at ticks 300, 600 and so on; a dead wheel stops counting.
			if (this.frameTicks % 300 == 0) { // Bounce frequency
				this.body.velocity.z += 1.95f;
			}
		}
	}
}
