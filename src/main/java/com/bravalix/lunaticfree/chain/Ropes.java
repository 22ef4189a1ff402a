/*
 * Holds the ropes found among the level's entities and routes grabbing, stepping, drawing and
 * drive input to them. selectRope makes the last rope the body collides with active, unless a
 * delay set by resetDelay is still counting down. stepRopes marks a rope visible and steps it only
 * when its anchor is within reach of the given point.
 */
package com.bravalix.lunaticfree.chain;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.actor.ActorUtil;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.render2.Entity;

import java.util.ArrayList;

public final class Ropes {
	static Vector3 tmp;
	public int activeIndex = 0;
	int capacity = 10;
	int count = 3;
	float reachRadiusSq = GameConfig.ropeReachSq;
	Rope[] ropes = new Rope[this.capacity];
	int grabDelay = 0;

	static {
		tmp = new Vector3();
	}

	public Ropes(ArrayList arrayList) {
		int m = 0;
		for (int i = 0; i < arrayList.size(); i++) {
			if (ActorUtil.isRopeAnchor((Entity) arrayList.get(i))) {
				tmp.set(((Entity) arrayList.get(i)).position);
				// Ropes fill the array in entity order, one per anchor entity.
				ropes[m] = new Rope(tmp);

				m++;
			}
		}
		count = m;
	}

	public final void resetDelay() {
		grabDelay = 25;
	}

	public final void setDrive(float f) {
		if (ropes[activeIndex] != null) {
			ropes[activeIndex].drive = f;
		}
	}

	public final void selectRope(ActorBody body) {
		if (!GameConfig.onRope) {
			// Counts down by one per call, so after resetDelay, 25 calls pass before grabbing is
			// tested again.
			if (grabDelay > 0) {
				grabDelay--;
			} else {
				for (int i = 0; i < count; i++) {
					// collide clears each rope's grabbed particle, so only the rope that was hit
					// gets a drive push in its step.
					if (ropes[i].collide(body)) {
						activeIndex = i;
					}
				}
			}
		}
	}

	public final void stepRopes(Vector3 vector3) {
		for (int i = 0; i < count; i++) {
			tmp.subtract(vector3, ropes[i].anchor);
			// The squared distance is compared directly, so reachRadiusSq is a squared radius.
			if (tmp.lengthSquared() > reachRadiusSq) {
				ropes[i].visible = false;
			} else {
				ropes[i].visible = true;
			}
		}
		for (int i2 = 0; i2 < count; i2++) {
			if (ropes[i2].visible) {
				ropes[i2].step();
			}
		}
	}

	public final Rope getActiveRope() {
		return ropes[activeIndex];
	}

	public final void drawRopes() {
		for (int i = 0; i < count; i++) {
			if (ropes[i].visible) {
				ropes[i].draw();
			}
		}
	}
}
