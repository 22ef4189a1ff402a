package com.bravalix.lunaticfree.render;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.actor.ActorPool;
import com.bravalix.lunaticfree.actor.PlayerController;
import com.bravalix.lunaticfree.actor.PulsingWheel;
import com.bravalix.lunaticfree.actor.ShadowRenderer;
import com.bravalix.lunaticfree.chain.Ropes;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.engine.GlRenderer;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.particles.ParticleSystem;
import com.bravalix.lunaticfree.render2.BallPhysics;

import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL10;

/**
 * All state is static and shared across calls.
 */
public final class BallRenderer {
    static Vector3 previousPosition = new Vector3();
    static Vector3 smoothedLeadPoint = new Vector3();
    static Vector3 smoothedVelocity = new Vector3();
    static Vector3 axisVector = new Vector3();
    static Vector3 forwardVector = new Vector3();
    private static PulsingWheel wheel;
    static ModelViewSnapshot snapshot;
    private static ActorBody lastBody;
    private static float rollAngle = 0.0F;
    private static float lastRollStep = 0.0F;
    
    public static void render(Vector3 position, ActorBody body, BallPhysics physics, boolean onSpecialGround, ActorPool actors, PlayerController player, ShadowRenderer shadows, Ropes ropes) {
        // A different body object, compared by reference, gets a fresh wheel.
        if(lastBody != body)
            wheel = new PulsingWheel(body);
        lastBody = body;
        // One-time GL setup on the first call. getInstance must precede setupLights.
        if(snapshot == null) {
            snapshot = new ModelViewSnapshot((GL11)GlRenderer.gl);
            LightingManager.getInstance();
            LightingManager.setupLights();
        }
        // move smoothedVelocity 2% of the way towards body.velocity
        forwardVector.subtract(body.velocity, smoothedVelocity);
        // The gap shrinks by a factor of 0.98 each frame, so it halves in about 34 frames.
        forwardVector.scale(0.02F);
        smoothedVelocity.add(smoothedVelocity, forwardVector);
        forwardVector.set(smoothedVelocity);
        forwardVector.scale(0.6F);
        forwardVector.add(forwardVector, position);
        axisVector.set(body.forward);
        axisVector.normalize();
        axisVector.scale(-0.15F);
        forwardVector.add(forwardVector, axisVector);
        axisVector.subtract(forwardVector, smoothedLeadPoint);
        axisVector.scale(0.04F);
        // smoothedLeadPoint follows that offset point more slowly, closing 4% of the gap per frame.
        smoothedLeadPoint.add(smoothedLeadPoint, axisVector);
        // 0.007843138 is 2/255.
        GlRenderer.setAlphaThreshold(0.007843138F);
        
        axisVector.set(GameConfig.cameraEyeOffset);
        axisVector.add(position, axisVector);
        GlRenderer.drawFrame(axisVector, position, Vector3.UP, 0.0F, physics, body);
        GlRenderer.disableAlphaTest();
        GlRenderer.setAlphaThreshold(0.0F);
        GlRenderer.drawScene(physics);
        GlRenderer.disableAlphaTest();
        float radius = wheel.getRadius() * 0.5F;
        // previousPosition holds the previous call's position, so this is the distance moved since
        // then, less twice body.pendingMove. On the first call it is measured from the origin.
        axisVector.subtract(position, previousPosition);
        axisVector.subtract(axisVector, body.pendingMove);
        axisVector.subtract(axisVector, body.pendingMove);
        // distance travelled converted to degrees of wheel rotation
        float angleStep = axisVector.length();
        // Example: radius 0.5 and distance 0.314 give 0.314 / 3.1416 * 360 = 36 degrees.
        angleStep /= radius * 6.2831855F;
        angleStep *= 360F;
        axisVector.set(body.velocity);
        // A velocity shorter than 0.01 is not normalized; the wheel coasts on its last step
        // instead.
        if(axisVector.lengthSquared() > 0.0001)
        {
            axisVector.normalize();
            forwardVector.set(body.forward);
            forwardVector.normalize();
            Vector3 cross = new Vector3();
            cross.cross(axisVector, forwardVector);
            cross.normalize();
            if (!onSpecialGround) {
                // The sign of the cross product's y picks the spin direction relative to the body's
                // direction.
                if (cross.y > 0.0F) {
                    rollAngle += angleStep;
                    lastRollStep = angleStep;
                } else {
                   rollAngle -= angleStep;
                   lastRollStep = -angleStep;
                }
            } else {
                // On special ground, the wheel spins three times faster and lastRollStep stays
                // unchanged.
                rollAngle += angleStep*3.0f;
            }
        } else {
            // keep rolling with a decaying step when not moving
            rollAngle += lastRollStep;
            // The coasting step shrinks by 2% per frame.
            lastRollStep *= 0.98F;
        }
        
        GlRenderer.setAlphaThreshold(0.0F);
        GlRenderer.gl.glPushMatrix();
        GlRenderer.gl.glLineWidth(5F);
        ropes.drawRopes();
        ropes.stepRopes(body.position);
        ropes.stepRopes(body.position);
        ropes.selectRope(body);
        if(GameConfig.onRope)
        {
            // Pulls the body position halfway toward the rope end, horizontally only.
            axisVector.subtract(ropes.getActiveRope().getActivePosition(), body.position);
            axisVector.scale(0.5F);
            axisVector.y = 0.0F;
            body.position.add(body.position, axisVector);
        }
        GlRenderer.gl.glPopMatrix();

        // Decals are drawn without writing depth, so they leave the depth buffer as it was for
        // later draws.
        GlRenderer.gl.glDepthMask(false);
        physics.chunkMesh.fluidLayers.drawTrail();
        GlRenderer.gl.glDepthMask(true);
        actors.drawActors();
        wheel.drawAtAngle(rollAngle);
        if (GameConfig.hasKey) {
            shadows.draw(body.position);
        }
        if (GameConfig.hasShots)
            player.drawShot();
         
        ParticleSystem.getInstance().update();
        ParticleSystem.getInstance().render();
        GlRenderer.gl.glEnable(GL10.GL_TEXTURE_2D);
        GlRenderer.drawRotated(Vector3.ZERO, 0.0F, physics, body, true);
        GlRenderer.gl.glEnable(GL10.GL_DEPTH_TEST);
        GlRenderer.disableAlphaTest();

        // Saves this frame's position for the next frame's roll distance.
        previousPosition.set(position);
    }

}
