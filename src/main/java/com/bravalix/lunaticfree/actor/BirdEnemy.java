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
        this.stationary = true;
    }

    @Override
    public void draw() {
        Enemy.scratchPos.add(this.world.position, this.offsetPos);

        if (this.facingRight) {
            this.sprite.draw(Enemy.scratchPos);
        } else {
            // Facing left is drawn by rotating 180 degrees on both axes.
            this.sprite.drawScaled(Enemy.scratchPos, 180.0000F, 180.0000F, 1.0000F, 1.0000F);
        }

        if (!this.hovering) {
            this.shieldSprite.draw(Enemy.scratchPos);
        }
    }

    /**
     * Movement is horizontal only: z is held at the spawn z, and y and z velocity are cleared.
     */
    @Override
    public void steer() {
        this.world.position.z = this.position.z;
        this.world.velocity.y = 0.0000F;
        this.world.velocity.z = 0.0000F;
        float speed = this.walkSpeed;

        if (this.world.forward.x < -0.0100F) {
            this.world.velocity.x = -speed;
            this.facingRight = false;
        } else if (this.world.forward.x > 0.0100F) {
            this.world.velocity.x = speed;
            this.facingRight = true;
        } else if (this.facingRight) {
            this.world.velocity.x = speed;
        } else {
            this.world.velocity.x = -speed;
        }
    }

    /**
     * Overrides the facing set by steer whenever verticalSpeed is checked against 0.1.
     */
    @Override
    public void onUpdate() {
        if (this.verticalSpeed > 0.1) {
            this.facingRight = true;
        } else {
            this.facingRight = false;
        }

    }
}
