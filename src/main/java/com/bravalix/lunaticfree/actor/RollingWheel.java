/*
 * Draws a lethal, stompable wheel whose spin comes from how far the body moved since the last
 * draw. While the wheel is on the ground the spin matches the distance rolled; in the air it slows
 * down. steer adds a hop only for wheels with a verticalSpeed above 1. draw keeps prevX and prevZ
 * as the previous position for the next frame.
 */
package com.bravalix.lunaticfree.actor;

import android.util.FloatMath;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.engine.GlRenderer;
import com.bravalix.lunaticfree.track.TileType;

// Rolling wheel - spins based on horizontal movement
public final class RollingWheel extends Enemy {
	public RollingWheel(final ActorBody parent) {
		super(parent);
		this.friction = 0.999f;
		this.scale = 0.5f;
		this.offsetPos.set(0f, 0f, 0f);
		this.animationA = TileType.AVATAR_WHEEL1;
		this.animationB = TileType.AVATAR_WHEEL2;
		this.initSprites();
		this.lethal = true;
		this.stompable = true;
		this.hitHeightScale = 1f;
	}

	float angle = 0f;
	float angleSpeed = 0f;
	/**
	 * Previous x and z, read and then overwritten by each draw to measure distance moved.
	 */
	float prevX;
	float prevZ;

	@Override
	public final void draw() {
		GlRenderer.gl.glPushMatrix();
		this.scratchPos.add(this.body.position, this.offsetPos);
		if (this.body.touching) {
			final float dx = this.body.position.x - this.prevX;
			final float dy = this.body.position.z - this.prevZ;
			final float amount = FloatMath.sqrt(dx * dx + dy * dy);
			// Degrees equal distance divided by half the circumference (pi×scale), times 360. With
			// scale 0.5 a move of 0.1 gives 0.1/1.571×360, about 22.9 degrees.
			this.angleSpeed = amount / ((2f * (float) Math.PI * this.scale) * 0.5f) * 360f;
			if (this.body.velocity.x < 0) {
				this.angleSpeed *= -1;
			}
		} else {
			// In the air the spin keeps 98% of its speed each draw, so it slows gradually instead
			// of stopping.
			this.angleSpeed *= 0.98f;
		}
		this.angle += this.angleSpeed;
		this.prevX = this.body.position.x;
		this.prevZ = this.body.position.z;
		float deg = 0f;
		if (this.dead) {
			deg = -90f;
		}
		this.sprite.drawScaled(this.scratchPos, deg, this.angle, this.scale, this.scale);
		GlRenderer.gl.glPopMatrix();
		// Drawn after the matrix pop. stompable is true from the constructor, so the shield appears
		// only if that changes.
		if (!this.stompable) {
			this.shieldSprite.draw(this.scratchPos);
		}
	}

	@Override
	public final void steer() {
		if (!this.dead) {
			// With a verticalSpeed of 1 or less, frameTicks never advances and the wheel never
			// hops.
			if (this.verticalSpeed > 1f) {
				this.frameTicks++;
				if (this.frameTicks % 307 == 0) { // Bounce frequency
					this.body.velocity.z += 1.95f;
				}
			}
		}
	}
}
