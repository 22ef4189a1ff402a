/*
 * Defines a harmless box actor with a three-state hit cycle. The first hit snaps the body back to
 * its spawn point, shows the other frame and gives it a push. draw then eases the sprite from the
 * hit point to the body over flipDuration frames. The second hit sends event 4 and marks the box
 * dead. While the box is active, draw turns its roll angle from the distance moved, and steer
 * makes it hop at regular intervals.
 */
package com.bravalix.lunaticfree.actor;

import android.util.FloatMath;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.engine.GameEventDispatcher;
import com.bravalix.lunaticfree.engine.GlRenderer;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.track.TileType;

public final class BonusBox extends Enemy {
    float flipTimer = 0.0F;
    Vector3 hitPosition = new Vector3();
    float flipDuration = 20.0F;
    float rollAngle = 0.0F;
    float rollSpeed = 0.0F;
    float lastX;
    float lastZ;

    public BonusBox(ActorBody target) {
        super(target);
        this.onGround = true;
        this.friction = 0.9990F;
        this.scale = 0.5000F;
        this.offsetPos.set(0.0000F, 0.0000F, 0.0000F);
        this.animationA = TileType.BONUS_BOX;
        this.animationB = TileType.BONUS_GRAVITYREVERSE;
        this.initSprites();
        this.lethal = false;
        this.stompable = false;
        this.shootable = false;
        this.hitHeightScale = 1.0000F;
    }

    @Override
    public void onHit() {
        // State 0 is untouched, 1 is collected and moving, and 2 is finished. Hits in state 2 do
        // nothing more.
        if (this.state == 0) {
            this.state = 1;
            this.hitPosition.set(this.body.position);
            this.body.position.set(this.spawnPosition);
            this.body.velocity.zero();
            // Frames 0 and 1 hold the two tiles, so this toggles between the box and
            // gravity-reverse images.
            this.frame = 1 - this.frame;
            this.applyFrame();
            this.body.velocity.x = 1.0000F;
            this.body.velocity.z = 1.0000F;
            this.flipTimer = this.flipDuration;
        } else {
            if (this.state == 1) {
                GameEventDispatcher.dispatchEvent(4);
                this.dead = true;
            }

            this.state = 2;
        }

    }

    @Override
    public void draw() {
        // The push and pop around the drawing keep the roll transform from reaching later draws.
        GlRenderer.gl.glPushMatrix();
        Enemy.scratchPos.add(this.body.position, this.offsetPos);

        if (this.body.touching) {
            float velX = this.body.position.x - this.lastX;
            float velZ = this.body.position.z - this.lastZ;
            // degrees rolled for the distance moved along the circumference
            this.rollSpeed = FloatMath.sqrt(velX * velX + velZ * velZ) / (6.2831855F * this.scale * 0.5F) * 360.0F;

            if (this.body.velocity.x < 0) {
                this.rollSpeed = -this.rollSpeed;
            }
        } else {
            // In the air the roll keeps spinning but slows by 2% per frame.
            this.rollSpeed *= 0.9800F;
        }

        this.rollAngle += this.rollSpeed;
        this.lastX = this.body.position.x;
        this.lastZ = this.body.position.z;
        float angle;

        // A dead box is drawn tipped by -90 degrees.
        if (this.dead) {
            angle = -90.0000F;
        } else {
            angle = 0.0000F;
        }

        // With a duration of 20, the first frame after a hit has a ratio of 0.95, so the sprite
        // appears 95% of the way toward the hit point. It reaches the body after 20 frames.
        if (this.flipTimer > 0) {
            this.flipTimer -= 1.0000F;
            float ratio = this.flipTimer / this.flipDuration;
            // draw between the pickup point and the actual position while the timer runs down
            scratchVector.subtract(this.hitPosition, Enemy.scratchPos);
            scratchVector.scale(ratio);
            Enemy.scratchPos.add(Enemy.scratchPos, scratchVector);
        }

        this.sprite.drawScaled(Enemy.scratchPos, angle, this.rollAngle, this.scale, this.scale);
        GlRenderer.gl.glPopMatrix();
    }

    @Override
    public void steer() {
        if (this.state != 0 && !this.dead) {
            this.frameTicks += 1;

            // Every 187th tick, if the box is on the ground, adds 1.95 to z velocity, so it hops.
            if (this.frameTicks % 187 == 0 && this.body.touching) {
                this.body.velocity.z += 1.9500F;
            }

        }
    }

    /**
     * Overridden so that periodic frame swaps only reapply the current frame. The image then
     * changes only in onHit.
     */
    @Override
    public void swapFrame() {
        this.applyFrame();
    }

    private void applyFrame() {
        this.sprite.setQuad(this.frames[this.frame][0], this.frames[this.frame][1], this.frames[this.frame][2], this.frames[this.frame][3]);
    }

    /**
     * One scratch vector shared by every instance, so it holds nothing between calls.
     */
    static Vector3 scratchVector = new Vector3();
}
