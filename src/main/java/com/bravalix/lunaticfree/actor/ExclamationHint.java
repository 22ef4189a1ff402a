package com.bravalix.lunaticfree.actor;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.track.TileType;

// Exclamation mark hint icon; does not draw or move by itself
public final class ExclamationHint extends Enemy {
	public ExclamationHint(final ActorBody parent) {
		super(parent);
		this.offsetPos.set(0f, 0f, 0f);
		// Both animations use the same tile, so swapping frames never changes how the hint looks.
		this.animationA = TileType.HINT_AUSRUFEZEICHEN1;
		this.animationB = TileType.HINT_AUSRUFEZEICHEN1;
		this.initSprites();
		this.lethal = false;
		this.stompable = false;
	}

	boolean facingRight = false;
	final float speed = 1f;
	final float bobRate = 0.1f;

	@Override
	public final void draw() {
		// intentionally empty
	}

	@Override
	public final void applyParams() {
		// intentionally empty
	}

	@Override
	public final void steer() {
		// intentionally empty
	}
}
