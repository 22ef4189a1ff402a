package com.bravalix.lunaticfree.chain;

import com.bravalix.lunaticfree.math.Vector3;

/**
 * Point mass for Rope; velocity is carried between steps and delta is the change of one step.
 */
public final class Particle {
	float mass;
	float friction;
	public Vector3 position;
	public Vector3 velocity;
	Vector3 force;
	Vector3 gravity;
	Vector3 delta;

	public Particle(Vector3 vector3) {
		// Gravity pulls along -z only.
		gravity = new Vector3(0.0f, 0.0f, -2.1f);
		mass = 0.1f;
		friction = 0.995f;
		delta = new Vector3();
		position = new Vector3();
		position.set(vector3);

		velocity = new Vector3();
		force = new Vector3();
	}

	public final void addForce(Vector3 vector3) {
		force.add(force, vector3);
	}
	public final void subtractForce(Vector3 vector3) {
		force.subtract(force, vector3);
	}
}
