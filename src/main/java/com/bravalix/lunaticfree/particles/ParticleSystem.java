/*
 * Runs short bursts of point particles. emit creates an emitter at a position plus a fixed offset
 * and stores it in the first free slot of three, update advances each emitter's spawning and
 * particle motion, and render draws each emitter's live particles as GL points. An emitter leaves
 * its slot once its frame count has run out and none of its particles is alive. The single
 * instance is created lazily by getInstance and holds the slot array and the offset vectors.
 */
package com.bravalix.lunaticfree.particles;

import javax.microedition.khronos.opengles.GL10;

import com.bravalix.lunaticfree.engine.GlRenderer;
import com.bravalix.lunaticfree.math.Vector3;

public final class ParticleSystem {

    // Singleton
    private static ParticleSystem instance;

    // particle-emitters
    private static final int MAX_EMITTERS = 3;
    ParticleEmitter[] emitters = new ParticleEmitter[MAX_EMITTERS];

    // offset added to every spawn position
    Vector3 spawnOffset;
    Vector3 spawnPosition;

    public static ParticleSystem getInstance() {
        if (instance == null) {
            instance = new ParticleSystem();
        }
        return instance;
    }

    private ParticleSystem() {
        // Added to every emit position: an emit at (1, 2, 0) spawns at (1, 1.5, 0.2).
        spawnOffset = new Vector3(0, -0.5f, 0.2f);
        spawnPosition = new Vector3();
        clearEmitters();
    }

    private void clearEmitters() {
        for (int i = 0; i < MAX_EMITTERS; i++) {
            emitters[i] = null;
        }
    }

    /*
     * loop through emitters and render
     */
    public final void render() {
        for (int i = 0; i < MAX_EMITTERS; i++) {
            if (emitters[i] != null) {
                renderEmitter(emitters[i]);
            }
        }
    }

    /*
     * loop through emitters and update particles
     */
    public final void update() {
        for (int i = 0; i < MAX_EMITTERS; i++) {
            if (emitters[i] != null) {
                updateEmitter(emitters[i]);
            }
        }
    }

    /*
     * emit particles
     */
    public final void emit(Vector3 position, int colorMode) {
        // create emitter

        ParticleEmitter emitter = new ParticleEmitter();
        // offset spawn position
        spawnPosition.add(position, spawnOffset);

        // setup emitter
        emitter.colorMode = colorMode;
        // Ten frames at spawn rate 2: remainingFrames is decremented before the spawn check, so
        // spawning happens on nine updates, at most 18 particles, well inside the pool of 50.
        emitter.remainingFrames = 10;
        // spawnPosition is a shared scratch vector, so its value is copied into the emitter here.
        emitter.emitterPosition.set(spawnPosition);
        emitter.spawnRate = 2;

        // add emitter to system
        for (int i = 0; i < MAX_EMITTERS; i++) {
            // When all three slots hold emitters, no slot is taken and the new emitter is dropped
            // without effect.
            if (emitters[i] == null) {
                emitters[i] = emitter;
                break;
            }
        }

    }

    /*
     * update emitter
     */
    private void updateEmitter(ParticleEmitter emitter) {
        // reduce remaining time
        emitter.remainingFrames--;

        // spawn if there is time left
        if (emitter.remainingFrames > 0) {
            // spawn particles
            for (int i = 0; i < emitter.spawnRate; i++) {

                // spawn single particle
                int j = 0;
                // look for unused particle
                for (; j < emitter.maxParticles; j++) {
                    // Linear search for the first dead particle; j becomes -1 if every particle is
                    // alive, and that spawn is skipped.
                    if (!emitter.particles[j].isAlive()) {
                        break;
                    }
                }
                if (j >= emitter.maxParticles) {
                    j = -1;
                }

                // if unused particle was found, spawn new particle
                if (j >= 0) {
                    // set random velocity vector
                    emitter.spawnVelocity.set(((float) Math.random() * 2 - 1), 0,
                            ((float) Math.random() * 2 - 1));
                    // x and z are random in [-1, 1) and y is 0, so after normalising and scaling
                    // by a random factor in [0, spawnSpeed) the particle starts in the x-z plane
                    // at less than spawnSpeed, and gravity then acts along negative z.
                    emitter.spawnVelocity.normalize();
                    emitter.spawnVelocity.scale((float) Math.random()
                            * emitter.spawnSpeed);

                    // spawn particle
                    emitter.particles[j].spawn(emitter.emitterPosition,
                            emitter.spawnVelocity, emitter.spawnGravity,
                            emitter.damping, emitter.particleLife);
                }
            }
        }

        // update living particles
        for (int i = 0; i < emitter.maxParticles; i++) {
            // Particles spawned in this same call also get their first update now.
            if (emitter.particles[i].isAlive()) {
                emitter.particles[i].update(emitter.timeStep);
            }
        }
        // The emitter stays while it can still spawn, and after that while any particle lives;
        // with life 50, the particles spawned on the ninth update keep it alive for about 50 more
        // updates.
        boolean emitterAlive = emitter.remainingFrames > 0;

        // check if some particles are still alive
        if (!emitterAlive) {
            for (int i = 0; i < emitter.maxParticles; i++) {
                if (emitter.particles[i].isAlive()) {
                    emitterAlive = true;
                    break;
                }
            }
        }

        // delete emitter when emitter and all particles are dead
        if (!emitterAlive) {
            for (int i = 0; i < MAX_EMITTERS; i++) {
                // The slot is found by identity, which frees it for the next emit.
                if (emitters[i] == emitter) {
                    emitters[i] = null;
                    break;
                }
            }
        }
    }

    /*
     * render emitter
     */
    private void renderEmitter(ParticleEmitter emitter) {
        // Save previous transformation matrix
        GlRenderer.gl.glPushMatrix();
        // Point size and blending are set for each emitter; colorMode 1 draws translucent white,
        // and any other value draws a more opaque red.
        GlRenderer.gl.glPointSize(5);

        // enable blending
        GlRenderer.gl.glEnable(GL10.GL_BLEND);
        if (emitter.colorMode == 1) {

            GlRenderer.gl.glColor4f(1, 1, 1, 0.4f);// 1 white
        } else {
            GlRenderer.gl.glColor4f(0.55f, 0.03f, 0.03f, 0.9f); // red
        }
        // start drawing points
        int numParticles = 0;
        // Live positions are packed from the start of vertexData whatever their slot in the pool,
        // so numParticles counts the packed vertices.
        for (int j = 0; j < emitter.maxParticles; j++) {
            if (emitter.particles[j].isAlive()) {
                emitter.vertexData[numParticles * ParticleEmitter.VERTEX_STRIDE] = emitter.particles[j].position.x;
                emitter.vertexData[numParticles * ParticleEmitter.VERTEX_STRIDE + 1] = emitter.particles[j].position.y;
                emitter.vertexData[numParticles * ParticleEmitter.VERTEX_STRIDE + 2] = emitter.particles[j].position.z;
                numParticles++;
            }
        }
        // render vertices
        if (numParticles != 0) {
            // update buffer
            emitter.vertexBuffer.put(emitter.vertexData);
            // The whole array is copied in, but only the first numParticles vertices are
            // referenced by the draw below, so entries past them may be left over from earlier
            // frames.
            emitter.vertexBuffer.rewind();

            GlRenderer.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            GlRenderer.gl.glVertexPointer(ParticleEmitter.VERTEX_STRIDE,
                    GL10.GL_FLOAT, 0, emitter.vertexBuffer.buffer());
            // Draws numParticles points using indices 0 to numParticles-1 from the index buffer
            // built in ParticleEmitter's constructor.
            GlRenderer.gl.glDrawElements(GL10.GL_POINTS, numParticles,
                    GL10.GL_UNSIGNED_SHORT, emitter.indexBuffer);
            GlRenderer.gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        }
        GlRenderer.gl.glPopMatrix();
    }

}
