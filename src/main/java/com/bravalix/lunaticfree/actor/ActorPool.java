package com.bravalix.lunaticfree.actor;

import android.util.FloatMath;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.ball.FrameContext;
import com.bravalix.lunaticfree.engine.GameEventDispatcher;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.render2.ChunkMesh;
import com.bravalix.lunaticfree.render2.Crate;
import com.bravalix.lunaticfree.render2.Entity;

import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * 一组演员：各自的 {@link ActorBody} 与行为，以及它们与玩家之间的碰撞处理。
 */
public final class ActorPool {
	int actorCount = 50;

	ActorBody[] bodies = new ActorBody[50];
	Boolean[] inRange = new Boolean[50];

	public Crate[] meshes = new Crate[50];
	public Enemy[] actors = new Enemy[50];
	Vector3 tempVecA = new Vector3();
	Vector3 tempVecB = new Vector3();
	Vector3 tempVecC = new Vector3();
	Vector3 tempVecD = new Vector3();
	Vector3 tempVecE = new Vector3();

	/**
	 * 为列表中的每个演员条目创建物体和行为。
	 */
	public ActorPool(ArrayList entities) {
		// Only entries accepted by isActorEntry are counted, so actorCount ends up as the number of
		// actors that were built.
		actorCount = 0;
		for (int index = 0; index < entities.size(); index++) {
			if (ActorUtil.isActorEntry((Entity) entities.get(index)) == false) continue;

			actorCount++;
			bodies[actorCount - 1] = new ActorBody();
			inRange[actorCount - 1] = true;
			meshes[actorCount-1] = null;
			bodies[actorCount - 1].reset();
			bodies[actorCount - 1].position.x = ((Entity) entities.get(index)).position.x;
			bodies[actorCount - 1].position.z = ((Entity) entities.get(index)).position.z;
			bodies[actorCount - 1].position.y = ((Entity) entities.get(index)).position.y;

			// typeId minus 1000 selects the kind. For example, typeId 1005 gives type 5.
			actors[actorCount - 1] = createActor(((Entity) entities.get(index)).tileId
					- 1000, bodies[actorCount - 1]);

			actors[actorCount - 1].scale = ((Entity) entities.get(index)).size.x;
			// hitHeightScale divides the z distance in overlaps.
			actors[actorCount - 1].hitRadius = ((Entity) entities.get(index)).config.x;
			actors[actorCount - 1].hitHeightScale = ((Entity) entities.get(index)).config.y;
			actors[actorCount - 1].offsetPos.z = ((Entity) entities.get(index)).config.z;
			actors[actorCount - 1].walkSpeed = ((Entity) entities.get(index)).size.y;
			actors[actorCount - 1].verticalSpeed = ((Entity) entities.get(index)).size.z;

			actors[actorCount - 1].shielded = ((Entity) entities.get(index)).frameCount > 1;

			if (actors[actorCount - 1].shielded) {
				actors[actorCount - 1].makeShielded();
			}

			actors[actorCount - 1].applyParams();
		}
	}

	public static final Enemy createActor(int type, ActorBody body) {
		switch (type) {
			case 0:
				return new RollingWheel(body);
			case 1:
				return new CatEnemy(body);
			case 2:
				return new BlobEnemy(body);
			case 3:
				return new SpiderEnemy(body);
			case 4:
				return new SunEnemy(body);
			case 5:
				return new BirdEnemy(body);
			case 6:
				return new OneEyeEnemy(body);
			case 7:
				return new GhostEnemy(body);
			case 8:
				return new ExclamationHint(body);
			case 9:
				return new ReflectBonusBox(body);
			case 10:
				return new BonusBox(body);
			case 11:
				return new StaticMineEnemy(body);
			case 12:
				return new FishEnemy(body);
			case 13:
				return new RotatingBonusBox(body);
			// Unknown types fall back to a ghost instead of failing.
			default:
				return new GhostEnemy(body);
		}
	}

	/**
	 * Hit test on an ellipse that ignores height. z is shifted by offsetPos.z, then divided by
	 * hitHeightScale, and the result is compared with hitRadius. For example, with hitRadius 2 and
	 * hitHeightScale 2, a z gap of 3 counts as 1.5 and hits.
	 */
	public static boolean overlaps(Enemy actor, final Vector3 posTarget, final Vector3 pos, Vector3 result) {
		result.subtract(posTarget, pos);
		result.z += actor.offsetPos.z;
		result.z /= actor.hitHeightScale;
		result.y = 0.0f;

		return result.lengthSquared() < actor.hitRadius * actor.hitRadius;
	}

	public final void drawActors() {
		// Targeting runs before drawing, so a frame swap made this update shows at once.
		RandomTargeter.pickRandomTarget(actors, this, actorCount);

		for (int index = 0; index < actorCount; index++) {
			if (inRange[index] == false) continue;

			final Enemy actor = actors[index];

			if (actor.dead) {
				actor.drawDead();
			} else {
				actor.draw();
			}
		}
	}

	public final void collideActors(ActorBody ball) {
		// collision detect enabled only if near
		for (int i = 0; i < actorCount; i++) {
			if (actors[i].isWithinRange(ball.position)) {
				inRange[i] = true;
			} else {
				inRange[i] = false;
			}
		}

		// apply a zero force to every body
		for (int index = 0; index < actorCount; index++) {
			bodies[index].setExternalForce(Vector3.ZERO);
		}

		// Only actors marked inRange by the first loop can collide.
		for (int i = 0; i < actorCount; i++) {
			if (inRange[i] == false) continue;

			final Enemy actor = actors[i];

			if (overlaps(actor, bodies[i].position, ball.position, tempVecD)) {
				actor.onHit();
				float magnitude = tempVecD.lengthSquared();
				// Overlap depth times 100, capped at 30. For example, with hitRadius 1 and distance
				// 0.8 the force is 20, and with distance 0.5 it is 50, capped to 30.
				magnitude = (actor.hitRadius - FloatMath.sqrt(magnitude)) * 100.0f;
				magnitude = (magnitude > 30.0f) ? 30.0f : magnitude;

				tempVecD.normalize();

				// landing on a stompable actor kills it
				if (actor.stompable && tempVecD.z < -0.1f && ball.velocity.z < 0.0f) {
					actors[i].kill();
				}

				// collision response

				if (actor.lethal) {
					if (actor.dead == false) {
						GameEventDispatcher.dispatchEvent(1);
					}
				} else if (actor.onGround == false) {
					// push the actor away and the ball back with half the force
					tempVecD.scale(magnitude);
					bodies[i].setExternalForce(tempVecD);
					// This reuses the vector already scaled by magnitude, so the ball gets half the
					// force in the opposite direction.
					tempVecD.scale(-0.5f);
					ball.setExternalForce(tempVecD);
				}
			}
		}
	}

	public final void stepActors(ChunkMesh mesh, FrameContext frame) {
		for (int i = 0; i < actorCount; i++) {
			if (inRange[i] == false) continue;

			final Enemy actor = actors[i];

			// Dead actors that are grounded and still have positive z force are neither rendered
			// nor steered.
			if (actor.dead && bodies[i].touching) {
				if (bodies[i].accum.z > 0.0f) {
					continue;
				}
			}

			bodies[i].update(mesh, frame);

			if (!actor.dead) {
				actor.steer();
			}
		}
	}

	public final void writeMeshVertices(FloatBuffer crateMeshBuffer) {
		Vector3 offset = tempVecD;

		for (int i = 0; i < actorCount; i++) {
			if (inRange[i] == false || meshes[i] == null) continue;

			final Crate crate = meshes[i];

			// The delta is taken before crate.center changes, and it is what gets added to the
			// stored vertices.
			offset.subtract(bodies[i].position, crate.center);
			crate.center.add(crate.center, offset);
			crate.updateBounds();

			// 24 vertices with 3 floats each, starting at vertexOffset * 3. Relative get moves the
			// position forward, so it is reset before put to overwrite in place.
			for (int vertex = 0; vertex < 24; vertex++) {
				int offsetX = (crate.vertexOffset * 3) + (vertex * 3);

				crateMeshBuffer.position(offsetX);

				float x = crateMeshBuffer.get();
				float y = crateMeshBuffer.get();
				float z = crateMeshBuffer.get();

				crateMeshBuffer.position(offsetX);

				crateMeshBuffer.put(x + offset.x);
				crateMeshBuffer.put(y + offset.y);
				crateMeshBuffer.put(z + offset.z);
			}
		}
	}

	public final void applySpeedScale() {
		for (int i = 0; i < actorCount; i++) {
			if (inRange[i] == false) continue;

			final ActorBody actor = bodies[i];
			final Enemy actorBehavior = actors[i];

			// Only the x velocity is scaled.
			actor.velocity.x *= actorBehavior.friction;
		}
	}
}
