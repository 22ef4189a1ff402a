/*
 * Defines a lethal enemy that moves only along x and keeps a left or right facing. steer pins the
 * body to its spawn z, clears vertical and depth velocity, and sets x velocity from the heading.
 * draw reads the facing to choose the sprite call, and applyParams sets the facing from
 * verticalSpeed.
 */
package com.bravalix.lunaticfree.actor;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.track.TileType;

public final class BirdEnemy extends Enemy {
    final float maxSpeed;
    boolean facingRight = false;
    final float turnEpsilon = 0.0100F;

    public BirdEnemy(ActorBody target) {
        super(target);
        this.maxSpeed = 1.0000F;
        this.facingRight = false;
        this.offsetPos.set(0.0000F, 0.0000F, 0.0000F);
        this.animationA = TileType.AVATAR_ENEMY_BIRD1;
        this.animationB = TileType.AVATAR_ENEMY_BIRD2;
        this.initSprites();
        this.lethal = true;
    }

    @Override
    public void draw() {
        Enemy.scratchPos.add(this.body.position, this.offsetPos);

        if (this.facingRight) {
            this.sprite.draw(Enemy.scratchPos);
        } else {
            // When facing left, the sprite is drawn through drawScaled with both angles set to 180
            // and a scale of 1.
            this.sprite.drawScaled(Enemy.scratchPos, 180.0000F, 180.0000F, 1.0000F, 1.0000F);
        }

        if (!this.stompable) {
            this.shieldSprite.draw(Enemy.scratchPos);
        }
    }

    @Override
    public void steer() {
        // Resetting z to the spawn value every step, and zeroing y and z velocity, stops gravity
        // or collisions from moving the bird off its line.
        this.body.position.z = this.spawnPosition.z;
        this.body.velocity.y = 0.0000F;
        this.body.velocity.z = 0.0000F;
        // The speed comes from walkSpeed, so maxSpeed has no effect on movement here.
        float speed = this.walkSpeed;

        // A forward.x within ±0.01 counts as no heading, so the bird keeps moving the way it last
        // faced instead of stalling.
        if (this.body.forward.x < -0.0100F) {
            this.body.velocity.x = -speed;
            this.facingRight = false;
        } else if (this.body.forward.x > 0.0100F) {
            this.body.velocity.x = speed;
            this.facingRight = true;
        } else if (this.facingRight) {
            this.body.velocity.x = speed;
        } else {
            this.body.velocity.x = -speed;
        }
    }

    @Override
    public void applyParams() {
        // For example, a verticalSpeed of 0.05 leaves the bird facing left, and 0.2 turns it
        // right.
        if (this.verticalSpeed > 0.1) {
            this.facingRight = true;
        } else {
            this.facingRight = false;
        }

    }
}
