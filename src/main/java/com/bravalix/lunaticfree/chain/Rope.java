/*
 * Simulates a hanging rope of seven particles as a mass-spring chain and draws it as a translucent
 * line strip. The constructor lays the particles out from the anchor at fixed spacing and fills a
 * matching index buffer. collide picks the particle a body grabs. step applies the drive push,
 * spring forces and gravity, then integrates every particle but the first, and draw uploads the
 * positions. The static scratch vectors are shared by every Rope, so a result of constrain must be
 * used before the next call.
 */
package com.bravalix.lunaticfree.chain;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.engine.GlRenderer;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.track.TriangleStrip;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import javax.microedition.khronos.opengles.GL10;

public final class Rope {
	static final Vector3 spacing = new Vector3(0.3f, 0.0f, 0.0f);
	static final float restLength = spacing.length();
	/**
	 * Half the rest length, squared and widened by 1.3: 0.15 squared is 0.0225, and times 1.3 it
	 * gives 0.02925 as the squared grab distance.
	 */
	static final float grabRadiusSq = (restLength / 2.0f) * (restLength / 2.0f) * 1.3f;
	static float stiffness = 1.8f;
	static int grabIndex = 5;
	static Vector3 correction = new Vector3();
	static Vector3 scratchA = new Vector3();
	static Vector3 scratchB = new Vector3();
	static Vector3 scratchC = new Vector3();
	static Vector3 scratchD = new Vector3();
	/**
	 * Seven particles times three coordinates each.
	 */
	float[] vertexData = new float[21];
	TriangleStrip vertices = new TriangleStrip(21);
	int activeIndex = -1;
	boolean visible = false;
	Vector3 anchor = new Vector3();
	public float drive = 0.0f;
	public Particle[] particles = new Particle[7];
	ShortBuffer indexBuffer;

	public Rope(Vector3 vector3) {
		this.anchor.set(vector3);
		for (int i = 0; i < particles.length; i++) {
			scratchA.set(spacing);
			scratchA.scale(i);
			scratchA.add(scratchA, vector3);
			particles[i] = new Particle(scratchA);
		}

		// Seven 16-bit indices take 14 bytes, and native byte order is what GL reads from a direct
		// buffer.
		ByteBuffer d = ByteBuffer.allocateDirect(14);
		d.order(ByteOrder.nativeOrder());
		indexBuffer = d.asShortBuffer();
		((Buffer) indexBuffer).position(0);
		for (int i = 0; i < particles.length; i++) {
			indexBuffer.put((short) i);
		}
		((Buffer) indexBuffer).position(0);
	}

	// Spring force between two particles, damped along the axis joining them.
	private static Vector3 constrain(Particle particleA, Particle particleB, float f) {
		scratchD.subtract(particleB.position, particleA.position);
		// Stretch beyond the rest length for this pair, times 100: with f = 2 and a gap of 0.7 the
		// spring term is (0.7 - 0.6) * 100 = 10, pulling A towards B.
		float d2 = (scratchD.length() - (restLength * f)) * 100.0f;
		scratchD.normalize();
		scratchD.scale(d2);
		// Damping: the relative velocity projected on the spring axis, scaled by stiffness, is
		// added, so motion along the spring is resisted.
		scratchA.subtract(particleB.velocity, particleA.velocity);
		scratchB.set(scratchD);
		scratchB.normalize();
		float b = scratchA.dot(scratchB);
		scratchB.scale(b);
		scratchA.set(scratchB);
		scratchA.scale(stiffness);
		scratchD.add(scratchD, scratchA);
		// Returns the shared scratchD, which the next call overwrites, and leaves scratchA and
		// scratchB changed.
		return scratchD;
	}

	public final Vector3 getActivePosition() {
		return particles[activeIndex].position;
	}

	public final boolean collide(ActorBody body) {
		activeIndex = -1;
		for (int i = 0; i < particles.length; i++) {
			scratchA.subtract(particles[i].position, body.position);
			if (scratchA.lengthSquared() < grabRadiusSq) {
				activeIndex = i;
				// The two clamps together set activeIndex to grabIndex whatever i was, while the
				// body's velocity goes to particle i itself.
				if (activeIndex < grabIndex) {
					activeIndex = grabIndex;
				}
				if (activeIndex > grabIndex) {
					activeIndex = grabIndex;
				}
				GameConfig.onRope = true;
				particles[i].velocity.set(body.velocity);
				return true;
			}
		}
		return false;
	}

	public final Vector3 getActiveVelocity() {
		return particles[activeIndex].velocity;
	}

	public final void step() {
		int i;
		float f = 0.008333334f;
		for (i = 0; i < particles.length; i++) {
			particles[i].force.zero();
		}
		if (activeIndex >= 0) {
			scratchA.subtract(particles[activeIndex].position, particles[0].position);
			scratchA.normalize();
			// Turns the axis a quarter turn in the x-z plane, (x, z) to (z, -x), so the push is at
			// right angles to the line from the fixed end.
			float f2 = scratchA.x;
			scratchA.x = scratchA.z;
			scratchA.z = -f2;
			scratchA.scale(drive * 200.0f);
			particles[activeIndex].addForce(scratchA);
		}
		// Each of particles 0 to 4 is linked to the next one (rest 0.3) and to the one after (rest
		// 0.6); the 5–6 link is handled after the loop, since i = 5 would reach index 7.
		for (i = 0; i < 5; i++) {
			for (int i2 = 1; i2 <= 2; i2++) {
				int i3 = i + i2;
				correction = constrain(particles[i], particles[i3], i2);
				particles[i].addForce(correction);
				particles[i3].subtractForce(correction);
			}
		}
		// The force is added to 6 and subtracted from 5, the same sense as in the loop, with 6 as
		// the first particle.
		correction = constrain(particles[6], particles[5], 1.0f);
		particles[6].addForce(correction);
		particles[5].subtractForce(correction);

		// The first particle stays fixed; the others are integrated.
		for (i = 1; i < particles.length; i++) {
			Particle particle = particles[i];
			particle.delta.add(particle.force, particle.gravity);
			// With mass 0.1 the factor is 10 / 120, so delta is (force + gravity) / 12.
			particle.delta.scale((1.0f / particle.mass) * f);
			particle.velocity.add(particle.velocity, particle.delta);
			// Velocity is updated before position, and friction 0.995 takes half a percent off the
			// speed each step.
			particle.velocity.scale(particle.friction);
			particle.delta.set(particle.velocity);
			particle.delta.scale(f);
			particle.position.add(particle.position, particle.delta);
		}
	}

	public final void draw() {
		GlRenderer.gl.glPushMatrix();
		GlRenderer.gl.glEnable(GL10.GL_BLEND);
		GlRenderer.gl.glColor4f(1.0f, 1.0f, 1.0f, 0.4f);
		// Positions are copied on every draw, so the line shows the state after the last step.
		for (int i = 0; i < particles.length; i++) {
			vertexData[i * 3] = particles[i].position.x;
			vertexData[(i * 3) + 1] = particles[i].position.y;
			vertexData[(i * 3) + 2] = particles[i].position.z;
		}
		vertices.put(vertexData);
		vertices.rewind();
		GlRenderer.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		GlRenderer.gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices.buffer());
		// Indices 0 to 6 join consecutive particles into one open line.
		GlRenderer.gl.glDrawElements(GL10.GL_LINE_STRIP, indexBuffer.capacity(), GL10.GL_UNSIGNED_SHORT, indexBuffer);
		GlRenderer.gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		GlRenderer.gl.glPopMatrix();
	}
}
