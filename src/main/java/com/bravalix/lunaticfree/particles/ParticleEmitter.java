/*
 * Holds the data for one particle burst: its settings, a pool of 50 Particle objects, and the
 * vertex and index buffers that ParticleSystem fills, updates and draws. Only the constructor is
 * defined here, and emit overrides the position, colour mode, frame count and spawn rate
 * afterwards.
 */
package com.bravalix.lunaticfree.particles;

import com.bravalix.lunaticfree.track.TriangleStrip;
import com.bravalix.lunaticfree.math.Vector3;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public final class ParticleEmitter {

    // variables
    int particleLife, spawnRate, remainingFrames, maxParticles, colorMode;
    float timeStep, spawnSpeed, damping;
    Vector3 emitterPosition, spawnVelocity, spawnGravity;
    static final int VERTEX_STRIDE = 3;

    // vertexData
    TriangleStrip vertexBuffer;
    ShortBuffer indexBuffer;
    float[] vertexData;

    // particles
    Particle[] particles;

    public ParticleEmitter() {
        maxParticles = 50;
        timeStep = 1f / 60f;
        particles = new Particle[maxParticles];
        // Three floats per particle, 150 in all, packed densely by renderEmitter.
        vertexData = new float[maxParticles * VERTEX_STRIDE];
        emitterPosition = new Vector3();
        colorMode = 1;
        // create vertex buffer
        vertexBuffer = new TriangleStrip(maxParticles * VERTEX_STRIDE);

        // initialize particles and random speed vectors
        spawnVelocity = new Vector3();
        spawnGravity = new Vector3(0, 0, -1.5f);
        damping = 0.999f;
        spawnSpeed = 1.0f;
        particleLife = 50;
        remainingFrames = 0;
        for (int i = 0; i < maxParticles; i++) {
            particles[i] = new Particle();
        }

        // create index buffer
        ByteBuffer indexBufbb = ByteBuffer.allocateDirect(maxParticles * 2);
        indexBufbb.order(ByteOrder.nativeOrder());
        indexBuffer = indexBufbb.asShortBuffer();
        ((Buffer) indexBuffer).position(0);
        for (int i = 0; i < maxParticles; i++) {
            indexBuffer.put((short) i);
        }
        ((Buffer) indexBuffer).position(0);

    }

}
