package com.bravalix.lunaticfree.actor;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.track.TileType;

// Static mine enemy - stays fixed at its start position
public final class StaticMineEnemy extends Enemy {
	public StaticMineEnemy(final ActorBody parent) {
		super(parent);
		this.offsetPos.set(0f, 0f, 0f);
		this.animationA = TileType.AVATAR_ENEMY_STATIC_MINE;
		this.animationB = TileType.AVATAR_ENEMY_STATIC_MINE;
		this.initSprites();
		this.lethal = true;
		this.makeShielded();
	}

	float angleOffset = 0f;
	float phase;
	int direction;

	@Override
	public final void draw() {
		// Forced to -90 on every draw, which overrides the 180 from applyParams. steer never changes
		// phase, so the mine keeps one angle.
		this.angleOffset = -90f;
		this.scratchPos.add(this.body.position, this.offsetPos);
		this.sprite.drawScaled(this.scratchPos, 0, this.phase / 3.141f * 180f + 90f + this.angleOffset,
				1f, 1f);
		if (!this.stompable) {
			this.shieldSprite.draw(this.scratchPos);
		}
	}

	@Override
	public final void applyParams() {
		if (this.verticalSpeed > 0.8f) {
			this.direction = -1;
			this.angleOffset = 180f;
		} else {
			this.direction = 1;
		}
	}

	@Override
	public final void steer() {
		// Pinned to its start x and z every tick. Only y is left to the body.
		this.body.position.x = this.spawnPosition.x;
		this.body.position.z = this.spawnPosition.z;
		this.body.velocity.clamp();
	}
}
