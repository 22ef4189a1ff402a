/*
 * Picks a random in-range actor, calls swapFrame on it, calls it again 6 calls later, then waits
 * 50/actorCount calls. The static state is shared by every ActorPool.
 */
package com.bravalix.lunaticfree.actor;

public final class RandomTargeter {
	static int targetIndex = -1;
	static int baseInterval = 50;

	static int retargetTimer = -1;
	static int targetDuration = 6;
	static int targetTimer = -1;

	static void pickRandomTarget(Enemy[] actors, ActorPool pool, int actorCount) {
		if (targetIndex == -1) {
			retargetTimer--;

			if (retargetTimer < 0) {
				// pick a random active actor

				int candidate = (int) (Math.random() * pool.actorCount);

				// An out-of-range draw keeps retargetTimer negative, so the next call draws again.
				if (candidate < pool.actorCount && pool.inRange[candidate] != null
						&& pool.inRange[candidate]) {
					targetIndex = candidate;

					// restart timer
					targetTimer = targetDuration;

					if (actors != null && actors[targetIndex] != null)
						actors[targetIndex].swapFrame();
				}
			}
		} else {
			targetTimer--;

			if (targetTimer == 0) {
				if (actors != null && actors[targetIndex] != null)
					actors[targetIndex].swapFrame();

				targetIndex = -1;

				if (actorCount > 0) {
					// For example, with actorCount 10 the next pick waits 5 calls.
					retargetTimer = (int) (baseInterval / ((float) actorCount));
				} else {
					retargetTimer = 10000;
				}
			}
		}
	}
}
