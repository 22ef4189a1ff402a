/*
 * Simulates one ball body moving through a grid of cells. Each update first finds the cell that
 * holds the position and, on entering a new cell, fires that cell's surface trigger. It then runs
 * GameConfig.collisionPasses passes, each summing gravity, roll force, external force and
 * push-backs from the cell's block, its flagged horizontal neighbours and the entities indexed in
 * that cell. For each contact, slideVector strips the into-surface part of the working velocity
 * and flags hard hits, and these flags damp velocity once after the passes. The forward/side frame
 * is then rebuilt from velocity. The scratch vectors are shared by update and slideVector, so
 * their contents only mean something within one call.
 */
package com.bravalix.lunaticfree.ball;

import com.bravalix.lunaticfree.actor.ActorUtil;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.engine.VibrationHelper;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.render2.ChunkMesh;
import com.bravalix.lunaticfree.render2.Crate;
import com.bravalix.lunaticfree.render2.CrateBehavior;
import com.bravalix.lunaticfree.render2.Entity;
import com.bravalix.lunaticfree.vehicle.Wheel;

import java.util.ArrayList;

/**
 * Ball actor body.
 */
public final class ActorBody {
    public Vector3 prevPos;
    ChunkMesh chunkMesh;
    private int prevX;
    private int prevY;
    private int prevZ;
    /**
     * Last pickup entity whose collision returned a push; nothing in this class sets it back to
     * null after init.
     */
    public Entity contactEntity;
    public int cellX;
    public int cellY;
    public int cellZ;
    public Vector3 fracPos;
    public Vector3 prevFrac;
    public Wheel wheel;           // cell at the current position
    public Wheel lastWheel;       // cell of the previous update
    public Vector3 forward;
    public Vector3 side;
    public MeshBuilder meshBuilder;
    private int lastX;
    private int lastY;
    private int lastZ;
    public PendingUpdate pending;
    public boolean touchedHazard;
    public boolean touchedWater;
    public boolean touchedFire;
    /** Set on touching fire or water (171/172), cleared by reset. */
    public boolean dead;
    /**
     * True only for bodies built with the byte constructor; it gates both the vibration and the
     * countdown of vibrateCooldown.
     */
    private boolean withVibration;
    public boolean touching;
    public boolean moved;
    /**
     * Force sum of the current pass, scaled by timeStep into a velocity change; the last pass's
     * value carries into the next update's first pass.
     */
    public Vector3 accum;
    /**
     * Sum of the scaled contact pushes of the current pass, zeroed at the start of each pass.
     */
    public Vector3 normalSum;
    /**
     * Set each frame by Level from input; multiplied by side and added to accum on the first pass
     * only.
     */
    float rollAmount;
    public Vector3 position;
    public Vector3 velocity;
    public Vector3 startPos;
    public Vector3 startVel;
    /**
     * Updates left before another surface trigger may fire.
     */
    int cooldown;
    /**
     * Velocity change gathered over the passes after the first; zeroed on pass 0.
     */
    private Vector3 lastVel;
    public Vector3 neighborOffset;
    /**
     * Copy of prevPos taken on the update that enters a new cell.
     */
    private Vector3 savedPos;
    private Vector3 externalForce;
    int vibrateCooldown;
    /**
     * Working vector; update may re-point it at vectors returned by resolveContactWith, so writes
     * through it can land in those objects.
     */
    Vector3 scratch;
    Vector3 tempVec;
    /**
     * Shift applied by a triggered crate during this update, zero otherwise.
     */
    public Vector3 pendingMove;

    Vector3 normalA;
    Vector3 normalB;
    boolean bounced;

    /**
     * Refers to velocity on pass 0 and to lastVel afterwards, so slideVector edits whichever one
     * the pass works on.
     */
    Vector3 currentVel;

    public ActorBody() {
        this.withVibration = false;
        init();
    }

    /**
     * The argument's value is ignored; only this constructor turns vibration on.
     */
    public ActorBody(byte b) {
        this.withVibration = true;
        init();
    }

    /**
     * Handles the contact normal held in scratch. If currentVel points into the surface, its
     * into-surface part is removed. A steep hit, where the angle between normal and forward
     * exceeds GameConfig.steepHitAngle, sets bounced. It vibrates again only after 50 more into-surface
     * contacts.
     */
    private Vector3 slideVector(Vector3 vector, float drag) {
        this.tempVec.set(this.scratch);
        this.tempVec.normalize();
        // A negative dot means currentVel heads into the surface.
        float dot = this.tempVec.dot(this.currentVel);
        if (dot < 0.0f) {
            if (this.withVibration && this.vibrateCooldown > 0) {
                this.vibrateCooldown--;
            }
            this.normalA.set(this.tempVec.x, this.tempVec.y, this.tempVec.z);
            this.normalB.set(this.forward.x, this.forward.y, this.forward.z);
            this.normalB.normalize();
            // acos gives the angle in radians between the two unit vectors; a rounding overshoot
            // past ±1 yields NaN, which fails the test.
            if (((float) Math.acos(this.normalA.dot(this.normalB))) > GameConfig.steepHitAngle) {
                if (this.withVibration && this.vibrateCooldown == 0) {
                    VibrationHelper.vibrate();
                    this.vibrateCooldown = 50;
                }
                this.bounced = true;
            }
            // Removes the into-surface part: normal (0,1,0) and currentVel (3,-2,0) give dot -2
            // and leave currentVel at (3,0,0).
            this.tempVec.scale(dot);
            this.currentVel.subtract(this.currentVel, this.tempVec);
        } else {
            this.tempVec.set(0.0f, 0.0f, 0.0f);
        }
        // result refers to the same object as tempVec, so the caller gets what the second half
        // leaves there; the first half survives only as its change to currentVel.
        Vector3 result = this.tempVec;
        this.tempVec.set(vector);
        this.tempVec.normalize();
        float dotAway = this.tempVec.dot(this.velocity);
        // Only when velocity points into the surface: normal (0,1,0), velocity (0,-2,0) and steepHitAngle
        // 0.5 give (0,-1,0). Otherwise it is zero.
        if (dotAway < 0.0f) {
            this.tempVec.scale(dotAway);
            this.tempVec.scale(drag);
        } else {
            this.tempVec.set(0.0f, 0.0f, 0.0f);
        }
        return result;
    }

    /**
     * Every working vector is allocated before reset, which writes into position, velocity, accum
     * and lastVel; startVel takes GameConfig.speedLimit as it is at construction.
     */
    private void init() {
        this.pending = new PendingUpdate();
        this.contactEntity = null;
        this.touchedHazard = false;
        this.touchedWater = false;
        this.touchedFire = false;
        this.touching = false;
        this.accum = new Vector3();
        this.normalSum = new Vector3();
        this.rollAmount = 0.0f;
        this.position = new Vector3();
        this.velocity = new Vector3();
        this.startPos = new Vector3(8.5f, 0.5f, 1.2f);
        this.startVel = new Vector3(0.0f, GameConfig.speedLimit, 0.0f);
        this.cooldown = 0;
        this.lastVel = new Vector3();
        this.neighborOffset = new Vector3();
        this.savedPos = new Vector3();
        this.externalForce = new Vector3();
        this.vibrateCooldown = 0;
        this.scratch = new Vector3();
        this.tempVec = new Vector3();
        this.pendingMove = new Vector3();
        this.normalA = new Vector3();
        this.normalB = new Vector3();
        this.bounced = false;

        reset();
    }

    /**
     * prevPos, fracPos, prevFrac, forward and side are replaced with new objects, so outside
     * references to the old ones stop tracking; the touched flags, contactEntity, cooldown,
     * externalForce and cell ints are left as they are.
     */
    public final void reset() {
        this.prevPos = new Vector3();
        this.position.set(this.startPos);
        this.velocity.set(this.startVel);
        this.accum.zero();
        this.fracPos = new Vector3();
        this.prevFrac = new Vector3();
        this.forward = new Vector3(0.0f, 0.0f, 1.0f);
        this.side = new Vector3(1.0f, 0.0f, 0.0f);
        this.lastVel.zero();
        this.wheel = null;
        this.lastWheel = null;
        this.dead = false;
    }

    /**
     * Level runs this twice per frame; meshBuilder may be null here, as both of its uses in this
     * method check for it.
     */
    public final void update(ChunkMesh chunkMesh, FrameContext frameContext) {
        this.pendingMove.zero();
        if (this.meshBuilder != null) {
            this.meshBuilder.publishRounds();
        }
        // Cell indices come from truncating the position, so startPos (8.5,0.5,1.2) lies in cell
        // (8,0,1). moved is true only on the update that enters a new cell, and that update keeps
        // the cell left behind in lastX/Y/Z and the earlier prevPos in savedPos.
        this.chunkMesh = chunkMesh; prevX = cellX; prevY = cellY; prevZ = cellZ; cellX = (int) position.x; cellY = (int) position.y; cellZ = (int) position.z; if (cellX != prevX || cellY != prevY || cellZ != prevZ) { moved = true; lastX = prevX; lastY = prevY; lastZ = prevZ; savedPos.set(prevPos); } else { moved = false; }
        prevFrac.set(fracPos);
        // fracPos is the offset within the cell: 8.5 gives 0.5. Truncation moves toward zero, so
        // -0.3 gives cell 0 and a negative offset.
        fracPos.x = position.x - cellX;
        fracPos.y = position.y - cellY;
        fracPos.z = position.z - cellZ;
        lastWheel = wheel;
        wheel = chunkMesh.getBlock(cellX, cellY, cellZ);
        // A trigger fires only on entering a cell with a positive surface kind, then blocks
        // further triggers for triggerDelay updates; cells entered meanwhile are skipped, not
        // queued.
        if (this.cooldown > 0) {
            this.cooldown--;
        } else if (this.moved && wheel != null) {
            int kind = this.wheel.track.surfaceType;
            if (kind > 0 && this.meshBuilder != null) {
                this.meshBuilder.trigger(kind, this, frameContext);
                this.cooldown = MeshBuilder.triggerDelay;
            }
        }
        // Position before any pass moves it; Level takes the camera direction from position minus
        // prevPos.
        this.prevPos.set(this.position);
        for (int i = 0; i < GameConfig.collisionPasses; i++) {
            boolean firstPass;
            if (i == 0) {
                // On pass 0 slideVector edits velocity itself; later passes edit lastVel instead.
                this.currentVel = this.velocity;
                this.lastVel.zero();
            } else {
                this.currentVel = this.lastVel;
            }
            if (i == 0) {
                firstPass = true;
            } else {
                firstPass = false;
            }
            this.normalSum.zero();
            if (firstPass) {
                this.scratch.set(this.side);
                this.scratch.scale(this.rollAmount);
                this.accum.add(this.accum, this.scratch);
                // accum still holds the previous update's last-pass value (times timeStep, and
                // normalized if that update was touching); x and y carry over whole, while z is
                // damped by restitution and gravity is added.
                this.accum.set(this.accum.x + this.externalForce.x, this.accum.y + this.externalForce.y, GameConfig.gravityZ + this.accum.z * GameConfig.restitution + this.externalForce.z);
            } else {
                this.accum.zero();
            }
            this.touching = false;
            if (this.wheel != null) {
                // scratch is re-pointed at the vector resolveContactWith returns, so the scale and add
                // below write into that object.
                this.scratch = this.wheel.resolveContactWith(this.fracPos, GameConfig.groundContactRadius, this.pending);
                // A zero vector means no contact.
                if (this.scratch.lengthSquared() > 0.0f) {
                    this.touching = true;
                    this.scratch.scale(GameConfig.groundPushScale);
                    this.normalSum.add(this.normalSum, this.scratch);
                    this.scratch.add(this.scratch, slideVector(this.scratch, GameConfig.groundBounce));
                }
                this.accum.add(this.accum, this.scratch);
            }
            if (this.chunkMesh.inBounds(this.cellX, this.cellY, this.cellZ)) {
                // Checks the eight horizontal neighbours, since the middle loop only takes 0. Each
                // is checked only if its bit is set in faces.
                for (int i2 = -1; i2 <= 1; i2++) {
                    for (int i3 = 0; i3 <= 0; i3++) {
                        for (int i4 = -1; i4 <= 1; i4++) {
                            // With no faces entry for this cell, no neighbour is checked.
                            // neighborOffset puts the position in the neighbour's frame: fracPos.x
                            // 0.2 with i2 = -1 gives 1.2.
                            if ((i2 != 0 || i4 != 0) && this.chunkMesh.faces[this.cellX][this.cellY][this.cellZ] != null && this.chunkMesh.faces[this.cellX][this.cellY][this.cellZ].hasNeighbor(i2, 0, i4)) {
                                this.neighborOffset.set(this.fracPos);
                                this.neighborOffset.x -= i2;
                                this.neighborOffset.z -= i4;
                                int nx = this.cellX + i2;
                                int ny = this.cellY;
                                int nz = this.cellZ + i4;
                                Wheel neighbor = this.chunkMesh.getBlock(nx, ny, nz);
                                if (neighbor != null) {
                                    this.scratch = neighbor.resolveContactWith(this.neighborOffset, GameConfig.groundContactRadius, this.pending);
                                    if (this.scratch.lengthSquared() > 0.0f) {
                                        this.touching = true;
                                        this.scratch.scale(GameConfig.objectPushScale);
                                        this.normalSum.add(this.normalSum, this.scratch);
                                        this.scratch.add(this.scratch, slideVector(this.scratch, GameConfig.objectBounce));
                                    }
                                } else {
                                    this.scratch.zero();
                                }
                                this.accum.add(this.accum, this.scratch);
                            }
                        }
                    }
                }
            }
            if (this.chunkMesh.inBounds(this.cellX, this.cellY, this.cellZ)) {
                ArrayList arrayList = this.chunkMesh.spatialIndex.cells[this.cellX][this.cellY][this.cellZ];
                if (arrayList != null) {
                    int size = arrayList.size();
                    for (int i8 = 0; i8 < size; i8++) {
                        Entity entity = (Entity) arrayList.get(i8);
                        // Entities are tested against the world position, not fracPos.
                        this.scratch.set(entity.resolveCollision(this.position));
                        if (this.scratch.lengthSquared() > 0.0f) {
                            if (ActorUtil.isWaterOrFire(entity)) {
                                // The has* flags are only ever set here; nothing in this class
                                // clears them after init.
                                this.touchedHazard = true;
                                this.dead = true;
                                if (ActorUtil.isWater(entity)) {
                                    this.touchedWater = true;
                                }
                                if (ActorUtil.isFire(entity)) {
                                    this.touchedFire = true;
                                }
                            }
                            if (!ActorUtil.isPickup(entity)) {
                                this.touching = true;
                                this.scratch.scale(GameConfig.objectPushScale);
                                this.normalSum.add(this.normalSum, this.scratch);
                                this.scratch.add(this.scratch, slideVector(this.scratch, GameConfig.objectBounce));
                                this.accum.add(this.accum, this.scratch);
                                // Crates react on the first pass only, so once per step. The body
                                // rides along by half the crate's transform only if this pass left
                                // no sideways push, meaning accum.x is within 0.01 of
                                // externalForce.x. pendingMove reports that shift.
                                if (firstPass && entity.type == 1) {
                                    if (CrateBehavior.isTriggered(entity, this.scratch)) {
                                        this.scratch.set(((Crate) entity).transform);
                                        this.scratch.scale(0.5f);
                                        if (this.accum.x - this.externalForce.x < 0.01f && this.accum.x - this.externalForce.x > -0.01f) {
                                            this.position.add(this.position, this.scratch);
                                            this.pendingMove.set(this.scratch);
                                        }
                                    }
                                    CrateBehavior.activate(entity);
                                }
                            } else {
                                // Pickups add no push; they are only remembered.
                                this.contactEntity = entity;
                            }
                        }
                    }
                }
            }
            // Here accum turns from a force sum into a velocity change.
            this.accum.scale(GameConfig.timeStep);
            if (firstPass) {
                this.velocity.add(this.velocity, this.accum);
            } else {
                // Later passes also move the position, by the velocity change summed so far over
                // those passes, times timeStep.
                this.lastVel.add(this.lastVel, this.accum);
                this.scratch.set(this.lastVel);
                this.velocity.add(this.velocity, this.accum);
                this.scratch.scale(GameConfig.timeStep);
                this.position.add(this.position, this.scratch);
            }
            // Pass 0 moves the body along x and z only: with timeStep*slideFactor 0.05, velocity
            // (2,5,4) moves it by (0.1,0,0.2). velocity.y is then forced to 0.1 on every update.
            if (i == 0) {
                this.scratch.set(this.velocity);
                this.scratch.scale(GameConfig.timeStep * GameConfig.slideFactor);
                this.scratch.y = 0.0f;
                this.velocity.y = 0.1f;
                this.position.add(this.position, this.scratch);
            }
        }
        // A hard hit in any pass damps velocity once per update.
        if (this.bounced) {
            this.bounced = false;
            this.velocity.scale(GameConfig.bounceDamping);
        }
        // side comes out perpendicular to forward and velocity, and forward then becomes
        // perpendicular to both velocity and side.
        this.side.cross(this.forward, this.velocity);
        this.side.normalize();
        this.forward.cross(this.velocity, this.side);
        this.forward.normalize();
        if (this.touching) {
            this.forward.scale(GameConfig.forwardInertia);
            // push is accum itself, so this normalizes accum in place and the next update starts
            // from that unit vector.
            Vector3 push = this.accum;
            push.normalize();
            this.forward.add(this.forward, push);
            this.forward.normalize();
        }
    }

    /**
     * The value is copied and added to accum on each first pass until set again.
     */
    public final void setExternalForce(Vector3 vector3) {
        this.externalForce.set(vector3);
    }

    /**
     * Needs meshBuilder set. prevPos is placed one velocity behind position, so position minus
     * prevPos equals the spawn velocity for the camera.
     */
    public final void respawn() {
        reset();
        this.position.set(MeshBuilder.spawnPosition);
        this.velocity.set(MeshBuilder.spawnVelocity);
        this.velocity.scale(GameConfig.respawnSpeedScale);
        this.prevPos.subtract(this.position, this.velocity);
        MeshBuilder.savedSpawnPosition.set(this.position);
        MeshBuilder.savedSpawnVelocity.set(this.velocity);
        this.meshBuilder.reset();
    }
}
