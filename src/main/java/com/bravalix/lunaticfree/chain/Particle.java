package com.bravalix.lunaticfree.chain;

import com.bravalix.lunaticfree.math.Vector3;

/**
 * Point mass for Rope; the previous vector carries its velocity between steps rather than a prior
 * position.
 */
public final class Particle {
	float damping;
	float friction;
	public Vector3 position;
	public Vector3 previous;
	Vector3 force;
	Vector3 gravity;
	Vector3 velocity;

	public Particle(Vector3 vector3) {
		// Gravity pulls along -z only.
		gravity = new Vector3(0.0f, 0.0f, -2.1f);
		damping = 0.1f;
		friction = 0.995f;
		velocity = new Vector3();
		position = new Vector3();
		position.set(vector3);

		previous = new Vector3();
		force = new Vector3();
	}

	public final void addForce(Vector3 vector3) {
		force.add(force, vector3);
	}
	public final void subtractForce(Vector3 vector3) {
		force.subtract(force, vector3);
	}
}
