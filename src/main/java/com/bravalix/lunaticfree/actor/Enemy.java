/*
 * Provides the base class for track enemies. It wraps an ActorBody, a main sprite, a shield sprite
 * and a table of three UV quads. Rows 0 and 1 are the two animation tiles and row 2 is a random
 * blood variant. Subclasses must set animationA and animationB before calling initSprites. After
 * that, swapFrame alternates between rows 0 and 1, kill switches to row 2, and drawDead draws that
 * blood decal flat at the body. All instances share the static scratch vectors.
 */
package com.bravalix.lunaticfree.actor;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.particles.ParticleSystem;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.engine.GameEventDispatcher;
import com.bravalix.lunaticfree.engine.GlRenderer;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.track.TileRandomizer;
import com.bravalix.lunaticfree.track.TileType;

public abstract class Enemy {
    ShadowRenderer sprite;
    TileType animationA;
    TileType animationB;
    float wanderRange = 0.0010f;
    Vector3 spawnPosition;
    int frameTicks = 0;
    float friction;
    public boolean shielded = false;
    float hitRadius;
    float hitHeightScale;
    public ActorBody body;
    boolean invulnerable;
    public float detectRange = GameConfig.activationRange;
    boolean onGround;
    int state;
    boolean shootable = true;
    final float epsilon = 0.0100f;
    boolean lethal;
    boolean stompable = true;
    boolean dead;
    float walkSpeed;
    float verticalSpeed;
    float scale;
    float size;
    float[][] frames;
    Vector3 offsetPos;
    int frame;
    TileType animation;
    Vector3 shadowOffset;
    float rotationAngle;
    ShadowRenderer shieldSprite;

    /**
     * The spawn point is copied from the body's position at construction. The blood tile is chosen
     * at random per enemy, from the variants of BLOOD.
     */
    public Enemy(ActorBody ball) {
        this.spawnPosition = new Vector3();
        this.friction = 0.9500f;
        this.hitRadius = 0.5000f;
        this.hitHeightScale = 0.5000f;
        this.scale = 1.0000f;
        this.frames = new float[3][4];
        this.offsetPos = new Vector3();
        this.frame = 0;
        TileRandomizer.getInstance();
        this.animation = TileRandomizer.tileByOrdinal(TileRandomizer.randomVariantOrdinal(TileType.BLOOD.ordinal()));
        this.size = 0.8000f;
        this.shadowOffset = new Vector3();
        // 1000 is a sentinel meaning the decal's heading has not been measured yet. See drawDead.
        this.rotationAngle = 1000.0000f;
        this.body = ball;
        this.spawnPosition.set(this.body.position);
        this.shadowOffset.set(0.0000f, -ShadowRenderer.shadowYOffset, -0.2800f);
        this.dead = false;
        this.body.position.set(this.spawnPosition);
    }

    public final void scaleSprite() {
        this.sprite.setScale(0.7000f);
    }

    /**
     * The distance is compared strictly, so a target exactly detectRange away counts as out of
     * range.
     */
    public final boolean isWithinRange(Vector3 target) {
        scratchPos.subtract(target, this.body.position);
        return scratchPos.length() < this.detectRange;
    }

    /**
     * The type is the ordinal of the first animation tile, so subclasses sharing animationA report
     * the same type.
     */
    public final int getType() {
        return this.animationA.ordinal();
    }

    /**
     * A shielded enemy can be neither stomped nor shot, and subclasses draw the shield sprite
     * while stompable is false.
     */
    public final void makeShielded() {
        this.stompable = false;
        this.shootable = false;
    }

    void onHit() {
    }

    public abstract void draw();

    public abstract void steer();

    public final void drawDead() {
        GlRenderer.gl.glPushMatrix();

        scratchPos.add(this.body.position, this.shadowOffset);

        // values above 999 mean the heading has not been fixed yet
        if (this.rotationAngle > 999.0F && this.body.touching) {
            scratchDir.set(this.body.forward);
            scratchDir.y = 0.0F;
            scratchDir.normalize();
            // The angle comes from the acos of the flattened forward vector dotted with UP. It is
            // negated when forward.x is negative, so left and right headings get opposite signs.
            float angle = (float) Math.acos(scratchDir.dot(Vector3.UP));

            if (this.body.forward.x < 0) {
                angle = -angle;
            }

            // radians to degrees
            this.rotationAngle = 57.295776F * angle;
        }

        // Until the body has touched ground, the decal is drawn with no rotation.
        if (this.rotationAngle > 999.0000f) {
            this.sprite.drawScaledRotated(scratchPos, 90.0000f, 0.0000f, this.size, this.size, this.size);
        } else {
            this.sprite.drawScaledRotated(scratchPos, 90.0000f, this.rotationAngle, this.size, this.size, this.size);
        }

        GlRenderer.gl.glPopMatrix();
    }

    protected final void initSprites() {
        // The offset falls in ±wanderRange, which is ±0.001 here. Both sprites get it so they stay
        // aligned with each other.
        float randomWander = this.wanderRange * 2.0000f * (float) Math.random() - this.wanderRange;
        this.sprite = new ShadowRenderer(new Vector3(0.5000f, randomWander, 0.5000f));
        ActorUtil.computeUvBounds(this.frames[0], this.animationA);
        ActorUtil.computeUvBounds(this.frames[1], this.animationB);
        ActorUtil.computeUvBounds(this.frames[2], this.animation);
        // Starting from frame 0, the first swap moves to frame 1 and the second moves back. The
        // net effect is that frame 0's quad is applied.
        this.swapFrame();
        this.swapFrame();
        // The shield sprite sits shieldOffset lower on y than the main sprite.
        this.shieldSprite = new ShadowRenderer(new Vector3(0.5000f, randomWander - GameConfig.shieldOffset, 0.5000f));
        this.shieldSprite.setTile(TileType.SHIELD);
        this.shieldSprite.setScale(0.5000f);
    }

    public final void kill() {
        // -1 makes swapFrame pick frame 2, the blood frame
        this.frame = -1;
        this.swapFrame();

        // Particles and event 11 fire only on the first kill, because dead is set only after both
        // checks.
        if (!this.dead) {
            ParticleSystem.getInstance().emit(this.body.position, 0);
        }

        if (!this.dead) {
            GameEventDispatcher.dispatchEvent(11);
        }

        this.dead = true;
    }

    public void swapFrame() {
        // Once dead, the frame no longer alternates, so the blood frame stays.
        if (!this.dead) {
            this.frame = 1 - this.frame;
            this.sprite.setQuad(this.frames[this.frame][0], this.frames[this.frame][1], this.frames[this.frame][2], this.frames[this.frame][3]);
        }
    }

    public void applyParams() {
    }

    /**
     * Scratch vectors shared by all enemies and subclasses. Their contents are only valid within a
     * single call.
     */
    static Vector3 scratchPos = new Vector3();
    static Vector3 scratchDir = new Vector3();
}
