/*
 * Runs a bonus box through a three-state cycle driven by onHit. State 0 waits for the first hit.
 * State 1 shows the bonus frame, hops, and eases its drawn position back from the hit point. State
 * 2 follows the second hit, which dispatches event 5 and marks the box dead. draw spins the box by
 * the distance it rolls, in the same way as the rolling wheel.
 */
package com.bravalix.lunaticfree.actor;

import android.util.FloatMath;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.engine.GlRenderer;
import com.bravalix.lunaticfree.engine.GameEventDispatcher;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.track.TileType;

// Rolling bonus box that reveals the key bonus when hit
public final class RotatingBonusBox extends Enemy {
	public RotatingBonusBox(final ActorBody parent) {
		super(parent);
		this.onGround = true;
		this.friction = 0.999f;
		this.scale = 0.5f;
		this.offsetPos.set(0f, 0f, 0f);
		this.animationA = TileType.BONUS_BOX;
		this.animationB = TileType.BONUS_KEY;
		this.initSprites();
		this.lethal = false;
		this.stompable = false;
		this.shootable = false;
		this.hitHeightScale = 1f;
	}

	/**
	 * Shared by every instance; it holds a value only during a single draw call.
	 */
	static Vector3 scratchOffset = new Vector3();
	float angle = 0f;
	float angleSpeed = 0f;
	float animFrames = 0f;
	float maxAnimFrames = 20f;
	float prevX;
	float prevZ;
	Vector3 hitPosition = new Vector3();

	@Override
	public final void draw() {
		GlRenderer.gl.glPushMatrix();
		this.scratchPos.add(this.body.position, this.offsetPos);
		if (this.body.touching) {
			final float dx = this.body.position.x - this.prevX;
			final float dy = this.body.position.z - this.prevZ;
			final float amount = FloatMath.sqrt(dx * dx + dy * dy);
			// Spin in degrees is distance over half the circumference times 360. A move of 0.1 at
			// scale 0.5 is about 22.9 degrees.
			this.angleSpeed = amount / ((2f * (float) Math.PI * this.scale) * 0.5f) * 360f;
			if (this.body.velocity.x < 0) {
				this.angleSpeed *= -1;
			}
		} else {
			this.angleSpeed *= 0.98f;
		}
		this.angle += this.angleSpeed;
		this.prevX = this.body.position.x;
		this.prevZ = this.body.position.z;

		float deg = 0f;
		if (this.dead) {
			deg = -90f;
		}

		// Ease the drawn position from where the box was hit back to its body
		if (this.animFrames > 0) {
			this.animFrames -= 1f;
			// After a hit, the first frame gives 19/20, so the box is drawn 95% of the way back
			// toward hitPosition. The factor shrinks by 1/20 each draw and reaches 0, the body
			// itself, on the twentieth.
			final float scalefactor = this.animFrames / this.maxAnimFrames;
			scratchOffset.subtract(this.hitPosition, this.scratchPos);
			scratchOffset.scale(scalefactor);
			this.scratchPos.add(this.scratchPos, scratchOffset);
		}

		this.sprite.drawScaled(this.scratchPos, deg, this.angle, this.scale, this.scale);
		GlRenderer.gl.glPopMatrix();
	}

	// The first hit reveals the bonus, the next one collects it
	@Override
	public final void onHit() {
		// The body jumps back to spawn. The eased drawing above hides that jump by starting from
		// the hit point.
		if (this.state == 0) {
			this.state = 1;
			this.hitPosition.set(this.body.position);
			this.body.position.set(this.spawnPosition);
			this.body.velocity.clamp();
			// Flips frame between 0 and 1; swapFrame loads that row of frames into the sprite.
			this.frame = 1 - this.frame;
			this.swapFrame();
			this.body.velocity.x = 1f;
			this.body.velocity.z = 1f;
			this.animFrames = this.maxAnimFrames;
		} else {
			// Only the hit that leaves state 1 dispatches the event. Later hits find state 2 and
			// change nothing, so the bonus is awarded once.
			if (this.state == 1) {
				GameEventDispatcher.dispatchEvent(5);
				this.dead = true;
			}
			this.state = 2;
		}
	}

	@Override
	public final void steer() {
		// Before the first hit the box never hops. After that it hops every 187 ticks, but only on
		// ticks when it is touching.
		if (this.state != 0) {
			if (!this.dead) {
				this.frameTicks++;
				if (this.frameTicks % 187 == 0) { // Hop frequency
					if (this.body.touching) {
						this.body.velocity.z += 1.95f;
					}
				}
			}
		}
	}

	@Override
	public final void swapFrame() {
		this.sprite.setQuad(this.frames[this.frame][0], this.frames[this.frame][1],
				this.frames[this.frame][2], this.frames[this.frame][3]);
	}
}
