/*
 * Draws and moves a non-lethal projectile. Callers place it with attachTo and the offset methods,
 * then call launch with a velocity. From then on steer copies that velocity into the body on every
 * tick until clearFired. draw keeps its own drawnPosition, which chases the body's position so the
 * sprite trails behind it.
 */
package com.bravalix.lunaticfree.actor;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.track.TileType;

// Projectile whose drawn position trails its body; flies with a set velocity once launched
public final class Shot extends Enemy {
	public Shot(final ActorBody parent) {
		super(parent);
		this.offsetPos.set(0f, -0.15f, 0.15f);
		this.animationA = TileType.SHOT;
		this.animationB = TileType.SHOT;
		this.initSprites();
		this.lethal = false;
	}

	boolean fired = false;
	Vector3 flightVelocity = new Vector3();
	Vector3 drawnPosition = new Vector3();

	@Override
	public final void draw() {
		if (GameConfig.gravityReversed) {
			this.scratchPos.subtract(this.body.position, this.offsetPos);
			// With offset (0,-0.15,0.15), subtracting gives y+0.15 and z-0.15. Adding 2×(-0.15)
			// brings y back to -0.15, so only z is mirrored.
			this.scratchPos.y += 2f * this.offsetPos.y;
		} else {
			this.scratchPos.add(this.body.position, this.offsetPos);
		}
		// The drawn position closes 20% of the gap each frame. drawnPosition starts at the origin,
		// so the first frames sweep in from there.
		this.scratchDir.subtract(this.scratchPos, this.drawnPosition);
		this.scratchDir.scale(0.2f);
		this.drawnPosition.add(this.drawnPosition, this.scratchDir);
		this.scratchPos.set(this.drawnPosition);
		this.sprite.draw(this.scratchPos);
	}

	@Override
	public final void steer() {
		if (this.fired) {
			// Overwrites any change the physics made to velocity on the previous tick, so a fired
			// shot keeps a constant velocity.
			this.body.velocity.set(this.flightVelocity);
		}
	}

	public final boolean isFired() {
		return this.fired;
	}

	public final void clearFired() {
		this.fired = false;
	}

	/**
	 * Returns the field itself, so changes the caller makes to it alter the shot's flight.
	 */
	public final Vector3 getFlightVelocity() {
		return this.flightVelocity;
	}

	public final void attachTo(final ActorBody body) {
		this.body.position.set(body.position);
	}

	public final void addOffset(final Vector3 position) {
		this.body.position.add(this.body.position, position);
	}

	public final void subtractOffset(final Vector3 offset) {
		this.body.position.subtract(this.body.position, offset);
	}

	public final void setFlightVelocity(final Vector3 velocity) {
		this.flightVelocity.set(velocity);
	}

	/**
	 * Copies the given vector into flightVelocity, so the caller can reuse its vector afterwards.
	 */
	public final void launch(final Vector3 velocity) {
		this.setFlightVelocity(velocity);
		this.fired = true;
	}
}
