/*
 * Defines a lethal ground enemy that patrols along x at a fixed speed of 0.5, with the shield
 * sprite on top when it cannot be stomped. steer picks the direction from the body's forward x and
 * keeps the last facing when the heading is near zero. applyParams sets that initial facing.
 */
package com.bravalix.lunaticfree.actor;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.track.TileType;

public final class BlobEnemy extends Enemy {
    boolean facingRight = false;
    final float maxSpeed;
    final float turnEpsilon = 0.0100F;

    public BlobEnemy(ActorBody target) {
        super(target);
        this.maxSpeed = 0.5000F;
        this.facingRight = false;
        this.offsetPos.set(0.0000F, 0.0000F, 0.0000F);
        this.animationA = TileType.AVATAR_ENEMY_BLOB1;
        this.animationB = TileType.AVATAR_ENEMY_BLOB2;
        this.initSprites();
        this.lethal = true;
    }

    @Override
    public void draw() {
        Enemy.scratchPos.add(this.body.position, this.offsetPos);
        // Unlike the bird, the sprite is never mirrored, so facingRight only affects movement.
        this.sprite.draw(Enemy.scratchPos);

        if (!this.stompable) {
            this.shieldSprite.draw(Enemy.scratchPos);
        }

    }

    @Override
    public void steer() {
        // The speed is the constant 0.5 and does not depend on walkSpeed. Only x velocity is set,
        // so gravity still acts on y and z.
        if (this.body.forward.x < -0.0100F) {
            this.body.velocity.x = -0.5000F;
            this.facingRight = false;
        } else if (this.body.forward.x > 0.0100F) {
            this.body.velocity.x = 0.5000F;
            this.facingRight = true;
        } else if (this.facingRight) {
            this.body.velocity.x = 0.5000F;
        } else {
            this.body.velocity.x = -0.5000F;
        }
    }

    @Override
    public void applyParams() {
        // A verticalSpeed above 0.1 starts the blob moving right; any other value starts it moving
        // left.
        if (this.verticalSpeed > 0.1) {
            this.facingRight = true;
        } else {
            this.facingRight = false;
        }
    }

}
