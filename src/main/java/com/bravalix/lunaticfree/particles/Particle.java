/*
 * Moves a single point particle by explicit Euler steps: each update counts life down and, while
 * life remains, adds gravity scaled by inverseMass and the time step to velocity, damps it, then
 * moves the position. spawn revives a particle, so ParticleSystem can reuse instances across
 * bursts.
 */
package com.bravalix.lunaticfree.particles;

import com.bravalix.lunaticfree.math.Vector3;

public final class Particle {

    // vectors
    Vector3 position;
    Vector3 velocity;
    Vector3 gravity;

    // attributes
    float mass;
    float inverseMass;
    float damping;
    int life;
    boolean alive = false;

    /**
     * Scratch vector shared by every particle; it holds an intermediate product only within one
     * update call.
     */
    static Vector3 tempVector = new Vector3();

    public Particle() {
        position = new Vector3();
        velocity = new Vector3();
        gravity = new Vector3();

        mass = 1f;
        inverseMass = 1f / this.mass;
        damping = 0.995f;
        // spawn sets alive to true, so the next line clears it again and leaves a new particle
        // unused.
        this.spawn(Vector3.ZERO, Vector3.ZERO, Vector3.ZERO, 0, 0);
        alive = false;
    }

    public final void update(float timeStep) {
        // life drops before the check, so a particle spawned with life 50 moves on 49 updates and
        // dies on the 50th, and one spawned with life 1 dies without moving.
        life--;
        if (life == 0) {
            alive = false;
        } else {
            // accelerate
            tempVector.set(gravity);
            tempVector.scale(inverseMass * timeStep);
            velocity.add(velocity, tempVector);

            // damping
            velocity.scale(damping);

            // move
            tempVector.set(velocity);
            tempVector.scale(timeStep);
            position.add(position, tempVector);
        }
    }

    public final void spawn(Vector3 pos, Vector3 velo, Vector3 grav,
            float damp, int life) {
        position.set(pos);
        velocity.set(velo);
        gravity.set(grav);
        damping = damp;
        this.life = life;
        alive = true;
    }

    public final boolean isAlive() {
        return alive;
    }

}
