/*
 * Drives one level frame by frame. update first applies a pending reset or restart. Unless
 * GameState.suspended is set, it then counts a tick, samples the trail, turns the steering factor
 * and the brake and jump inputs into the body's roll force and velocity, steps the body and the
 * actor pool twice each, and updates shots, particles and crates. The camera direction and tilt
 * are smoothed on every frame, running or not, before one of two renderers draws. resetLevel
 * restores GameConfig flags, ropes, crates and pickups and rebuilds the actor pool. Much shared
 * state, such as gravity, jump and shot flags, lives in static GameConfig fields that ActorBody
 * also reads.
 */
package com.bravalix.lunaticfree.ball;

import com.bravalix.lunaticfree.actor.ActorPool;
import com.bravalix.lunaticfree.actor.ActorUtil;
import com.bravalix.lunaticfree.actor.PlayerController;
import com.bravalix.lunaticfree.actor.ShadowRenderer;
import com.bravalix.lunaticfree.chain.Ropes;
import com.bravalix.lunaticfree.render.BallRenderer;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.engine.GlRenderer;
import com.bravalix.lunaticfree.particles.ParticleSystem;
import com.bravalix.lunaticfree.levels.GameState;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.render2.BallPhysics;
import com.bravalix.lunaticfree.render2.Crate;
import com.bravalix.lunaticfree.render2.CrateBehavior;
import com.bravalix.lunaticfree.render2.Entity;
import com.bravalix.lunaticfree.track.TileType;

/**
 * One running level: the ball, the world entities and the gameplay state.
 */
public final class Level {
    TrailRibbon ribbonA;
    public TrailRibbon ribbonB;
    public TrailRibbon ribbonC;
    public TrailRibbon ribbonD;
    public PathRecorder avatarPath;
    public PathRecorder bestPath;
    public FrameContext avatarTimes;

    /**
     * Static, so a restart requested through requestRestart is taken up by the next update of
     * whichever Level runs.
     */
    static boolean resetPending = false;
    static boolean restartPending = false;

    /**
     * Camera roll, kept static; smoothed and clamped to ±6 in update.
     */
    public static float tilt = 0.0f;
    public ActorBody body;

    Vector3 cameraPos = new Vector3();
    Vector3 cameraTarget = new Vector3();
    Vector3 steerDir = new Vector3();
    Vector3 steerInput = new Vector3();
    Vector3 contactDir = new Vector3();
    Vector3 camOffset = new Vector3();

    public PathRecorder trail;
    public BallPhysics physics;
    public String title;
    public FrameContext checkpointTimes;
    public FrameContext bestTimes;
    public ActorPool actorPool;
    public PlayerController playerController;
    public ShadowRenderer shadowRenderer;
    public Ropes ropes;
    /**
     * Value of GameConfig.hasShots on the previous running frame.
     */
    boolean wasReloading = false;

	public Level() {
        this.ribbonA = new TrailRibbon(0);
        this.ribbonB = new TrailRibbon(1);
        this.ribbonC = new TrailRibbon(0);
        this.ribbonD = new TrailRibbon(0);
        // The byte constructor gives the ball vibration on hard hits.
        this.body = new ActorBody((byte) 0);
        this.physics = new BallPhysics(this.body);
        this.actorPool = new ActorPool(this.physics.chunkMesh.entities);
        this.playerController = new PlayerController(this.body, this.actorPool);
        this.shadowRenderer = new ShadowRenderer(new Vector3(0.25f, -0.07f, 0.25f));
        this.shadowRenderer.setTile(TileType.BONUS_KEY_ONLY);
        this.shadowRenderer.setAlpha(0.7f);
        this.initRopes();
        this.trail = new PathRecorder();
        this.checkpointTimes = new FrameContext(this.bestTimes, this.avatarTimes);
        this.bestTimes = new FrameContext();
    }

    private void initRopes() {
        this.ropes = new Ropes(this.physics.chunkMesh.entities);
        GameConfig.onRope = false;
    }

    public static void requestRestart() {
        restartPending = true;
    }

    /**
     * Restores the level without moving the body to the spawn point: body.reset puts it back at
     * its startPos.
     */
    private void resetLevel() {
        resetPending = false;
        this.initRopes();
        GameConfig.gravityReversed = false;
        GameConfig.hasKey = false;
        // hasShots, reflectingShots and ammo survive a reset only while continuingRun is set. This
        // check must come before continuingRun is cleared.
        if (!GameConfig.continuingRun) {
            GameConfig.hasShots = false;
            GameConfig.reflectingShots = false;
            GameConfig.ammoCount = 0;
        }
        GameConfig.continuingRun = false;
        this.body.reset();
        this.camOffset.zero();
        // new path
        this.trail = new PathRecorder();
        for (int i = 0; i < this.physics.chunkMesh.entities.size(); i++) {
            Entity entity = (Entity) this.physics.chunkMesh.entities.get(i);
	        if (entity.type == 1) {
	            // Since 8 > 0, this holds for every crate with config.x > 0.
	            if ((entity.config.x == 8f && entity.config.z >= 100) || entity.config.x > 0) {
	                CrateBehavior.writeVertices((Crate) entity, this.physics.chunkMesh.getPositionBuffers()[0]);
	                entity.reset();
	                entity.updateBounds();
	                CrateBehavior.animate(true, (int) entity.config.x, (Crate) entity, this.physics.chunkMesh.getPositionBuffers()[0]);
	                ((Crate) entity).active = false;

	            }
	        }
        }
        // Rebuilt from the entity list after the crates have been restored.
        this.actorPool = new ActorPool(this.physics.chunkMesh.entities);

        // Each crate with config.x 8 and z ≥ 100 goes to the nearest non-null actor among slots 0
        // to 49. Ties keep the lower slot, an empty pool gives slot 0, and a later crate
        // overwrites an earlier one on the same slot.
        for (int i2 = 0; i2 < this.physics.chunkMesh.entities.size(); i2++) {
            Entity entity2 = (Entity) this.physics.chunkMesh.entities.get(i2);
            if (entity2.type == 1 && entity2.config.x == 8f && entity2.config.z >= 100) {
                float dist = 9999999.0f;
                int slot = 0;
                int nearest = 0;
                while (true) {
                    int index = slot;
                    if (index >= 50) {
                        break;
                    }
                    float candidate = dist;
                    if (this.actorPool.actors[index] != null) {
                        this.steerDir.subtract(entity2.position, this.actorPool.actors[index].body.position);
                        candidate = this.steerDir.length();
                        // Strictly less, so with distances 5, 3 and 3 in slots 0 to 2, slot 1
                        // wins.
                        if (candidate < dist) {
                            nearest = index;
                        } else {
                            candidate = dist;
                        }
                    }
                    slot = index + 1;
                    dist = candidate;
                }
                this.actorPool.meshes[nearest] = (Crate) entity2;
            }
        }
        // Written only after the crates have been assigned to their slots.
        this.actorPool.writeMeshVertices(this.physics.chunkMesh.getPositionBuffers()[0]);

        for (int i = 0; i < this.physics.chunkMesh.entities.size(); i++) {
            Entity entity = (Entity) this.physics.chunkMesh.entities.get(i);
	        if (ActorUtil.isPickup(entity)) {
	        	ActorUtil.fillColors(physics.chunkMesh.getColorBuffers()[0], entity.vertexOffset);
	        	// Pickups beyond x 1000 are moved back by 9999, so 10005 becomes 6, and their
	        	// vertex data is shifted by the same amount so that drawing and bounds stay
	        	// matched.
	        	if (entity.position.x > 1000) {
	        		entity.position.x -= 9999;
                    entity.updateBounds();
                    ActorUtil.offsetVertexX(-9999, this.physics.chunkMesh.getPositionBuffers()[0], entity.vertexOffset);
	        	}
	        }
        }
    }

    /**
     * factor scales roll force and tilt; brake and jump are this frame's inputs.
     */
    public final void update(float factor, boolean brake, boolean jump) {
        if (resetPending) {
            resetLevel();
        }
        // A restart also zeroes the tick count and time bonus and moves the body to the spawn
        // point; respawn needs body.meshBuilder set.
        if (restartPending) {
            restartPending = false;
            GameConfig.levelTicks = 0;
            GameConfig.timeBonusCount = 0;
            resetLevel();
            this.body.respawn();
            // camOffset is normalized further down, so only its direction is kept.
            this.camOffset.set(this.body.position);
            // new trail
            this.trail = new PathRecorder();
            this.playerController = new PlayerController(this.body, this.actorPool);
            this.checkpointTimes = new FrameContext(this.bestTimes, this.avatarTimes);
            body.meshBuilder.restart();
        }
        boolean specialGround;
        if (!GameState.suspended) {
            // levelTicks counts running frames. Every trailSampleInterval-th frame one trail point is
            // stored until checkpointTimes is finished, and none beyond capacity.
            int hits = GameConfig.levelTicks + 1;
            GameConfig.levelTicks = hits;
            // With an interval of 5, points are stored at ticks 5, 10, 15 and so on; once 2000
            // points are held, further samples are dropped.
            if (hits % GameConfig.trailSampleInterval == 0 && !this.checkpointTimes.finished) {
    	        PathRecorder pathRecorder = trail;
		        if (pathRecorder.count < pathRecorder.capacity) {
	            pathRecorder.points[pathRecorder.count].set(this.body.position);
	            pathRecorder.count++;
		        }
            }
            float speed = this.body.velocity.length();
            float grip = 1.0f;
            specialGround = false;
            // Surface kind 10 scales roll force and speed easing by specialGroundGrip and ignores
            // braking.
            if (this.body.wheel != null && this.body.wheel.track.surfaceType == 10) {
                specialGround = true;
                grip = GameConfig.specialGroundGrip;
            }
            if (this.body.touching) {
                // In contact below speed 1 the force grows with speed squared: speed 0.5 gives a
                // quarter of the full force.
                if (speed < 1.0f) {
                    this.body.rollAmount = GameConfig.groundRollForce * factor * (speed * speed) * grip;
                } else {
                    this.body.rollAmount = GameConfig.groundRollForce * factor * grip;
                }
            } else {
                this.body.rollAmount = GameConfig.airRollForce * factor;
            }
            // Only the local speed is capped; velocity takes it at the rescale after the jump
            // logic.
            if (speed > GameConfig.speedLimit) {
                speed = GameConfig.speedLimit;
            }
            if (brake) {
                if (!specialGround) {
                    // Braking damps only the x component; speed is then re-measured from the new
                    // velocity.
                    this.body.velocity.x *= GameConfig.brakeFactor;
                    speed = this.body.velocity.length();
                }
            } else {
                // Eases speed toward the cap: cap 10, speed 6, speedEaseRate 0.1 and grip 1 give 6.4.
                speed = grip * ((GameConfig.speedLimit - speed) * GameConfig.speedEaseRate) + speed;
            }
            // A jump acts only while in contact or with a pending target. It mixes three units of
            // gravity with the contact direction and adds 2.4375 along the result. The gravity
            // sign comes from gravityZ and flips while gravity is reversed. A contact facing mostly
            // along x (|x| > 0.9) adds nothing and does not start jumpFrames.
            if (this.body.touching || this.body.pending.dirty) {
                if (jump) {
                    if (GameConfig.gravityZ < 0.0f) {
                        this.steerDir.set(Vector3.UP);
                    } else {
                        this.steerDir.set(Vector3.DOWN);
                    }
                    // body.accum is the last collision pass's impulse, which ActorBody.update
                    // leaves normalized when touching.
                    this.contactDir.set(this.body.accum);
                    if (this.body.pending.dirty) {
                        this.contactDir.set(this.body.pending.target);
                        this.contactDir.normalize();
                        this.contactDir.scale(0.5f);
                    }
                    this.steerInput.set(this.contactDir);
                    this.steerInput.normalize();
                    boolean sideways = false;
                    // steerInput is used only for this x test.
                    if (!(this.steerInput.x > 0.9f) && !(this.steerInput.x < -0.9f)) {
                        if (GameConfig.gravityReversed) {
                            this.steerDir.scale(-3.0f);
                        } else {
                            this.steerDir.scale(3.0f);
                        }
                        this.steerDir.add(this.steerDir, this.contactDir);
                        this.steerDir.normalize();
                    } else {
                        this.steerDir.zero();
                        sideways = true;
                    }
                    this.steerDir.scale(2.4375f);
                    this.body.velocity.add(this.body.velocity, this.steerDir);
                    speed = this.body.velocity.length();
                    if (!sideways) {
                        GameConfig.jumpFrames = 10;
                    }
                    GameConfig.jumpTime = 0.0f;
                }
                // jumpFrames stops at 1 below and is cleared only on a contact frame. While it
                // is above 0, jumpTime grows 0.3 per frame.
                if (GameConfig.jumpFrames == 1) {
                    GameConfig.jumpFrames = 0;
                    GameConfig.jumpTime = 0.0f;
                }
            }
            // A jump sets 10, and the same frame already lowers it to 9; it reaches 1 eight frames
            // later, and jumpTime keeps growing until a contact frame clears it.
            if (GameConfig.jumpFrames > 1) {
                GameConfig.jumpFrames--;
            }
            if (GameConfig.jumpFrames > 0) {
                GameConfig.jumpTime += 0.3f;
            }
            // Keeps the direction and sets the length to speed.
            this.body.velocity.normalize();
            this.body.velocity.scale(speed);
            // gravityZ's sign is flipped only for the two body steps and restored after them, so
            // the two flips must stay paired.
            if (GameConfig.gravityReversed) {
                GameConfig.gravityZ *= -1.0f;
            }
            // pending is cleared before the steps, so the next frame's jump check sees only what
            // these two steps leave in it.
            PendingUpdate pendingUpdate = this.body.pending;
            pendingUpdate.dirty = false;
            pendingUpdate.target.zero();
            // Two body steps per frame; the actor pool below also collides and steps twice.
            this.body.update(this.physics.chunkMesh, this.checkpointTimes);
            this.body.update(this.physics.chunkMesh, this.checkpointTimes);
            if (GameConfig.gravityReversed) {
                GameConfig.gravityZ *= -1.0f;
            }
            this.actorPool.collideActors(this.body);
            this.actorPool.stepActors(this.physics.chunkMesh, this.checkpointTimes);
            this.actorPool.applySpeedScale();
            this.actorPool.collideActors(this.body);
            this.actorPool.stepActors(this.physics.chunkMesh, this.checkpointTimes);
            this.actorPool.applySpeedScale();
            this.actorPool.writeMeshVertices(this.physics.chunkMesh.getPositionBuffers()[0]);

            // The shot body is stepped once per frame; any contact either reflects it or clears
            // the fired shot.
            if (GameConfig.hasShots) {
                this.playerController.updateShot();
                this.playerController.shotBody.update(this.physics.chunkMesh, this.checkpointTimes);
                if (this.playerController.shotBody.touching) {
                    if (GameConfig.reflectingShots) {
                        this.playerController.reflectShot();
                    } else {
                        this.playerController.shot.clearFired();
                    }
                }
            }
            // Particles burst on each change of hasShots, and every frame while deathHandled is set.
            if (this.wasReloading != GameConfig.hasShots) {
                ParticleSystem.getInstance().emit(this.body.position, 1);
            }
            this.wasReloading = GameConfig.hasShots;
            if (GameConfig.deathHandled) {
                ParticleSystem.getInstance().emit(this.body.position, 1);
            }
            // Every crate with config.x above 0 is updated against the ball's position each
            // running frame.
            int size = this.physics.chunkMesh.entities.size();
            for (int i2 = 0; i2 < size; i2++) {
                Entity entity = (Entity) this.physics.chunkMesh.entities.get(i2);
                if (entity.type == 1 && entity.config.x > 0) {
                    CrateBehavior.update(entity, this.physics.chunkMesh.getPositionBuffers()[0], this.body.position);
                }
            }
        } else {
            specialGround = false;
        }
        // camOffset blends toward the last step's direction of motion: smoothing 0.1, camOffset
        // (1,0,0) and motion (0,0,1) give (0.9,0,0.1) before normalizing.
        this.steerDir.subtract(this.body.position, this.body.prevPos);
        this.steerDir.normalize();
        this.steerDir.scale(GameConfig.cameraSmoothing);
        this.camOffset.scale(1.0f - GameConfig.cameraSmoothing);
        this.camOffset.add(this.camOffset, this.steerDir);
        this.camOffset.normalize();
        this.cameraPos.set(this.body.prevPos);
        this.cameraTarget.add(this.cameraPos, this.camOffset);
        // Converges to 10 times tiltGain*factor, so a steady 0.5 settles at 5; the clamp keeps it
        // within ±6.
        tilt = (tilt * 0.9f) + (GameConfig.tiltGain * factor);
        if (tilt > 6.0f) {
            tilt = 6.0f;
        }
        if (tilt < -6.0f) {
            tilt = -6.0f;
        }
        // fullSceneRendering selects BallRenderer; otherwise GlRenderer draws from the camera pair
        // and the body's forward vector.
        if (GameConfig.fullSceneRendering) {
	        BallRenderer.render(this.cameraPos, this.body, this.physics, specialGround, this.actorPool, this.playerController, this.shadowRenderer, this.ropes);
        } else {
            GlRenderer.drawFrame(cameraPos, cameraTarget, body.forward, tilt, physics, body);
        }
    }
}
