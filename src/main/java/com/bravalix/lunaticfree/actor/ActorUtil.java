/*
 * Static helpers for actor code: two of them rewrite vertex data in place in FloatBuffers that
 * hold 3 floats per position and 4 per color, addQuad appends a textured quad to list-based mesh
 * data, computeUvBounds maps a tile's unit square for ShadowRenderer.setTile, and the is* tests
 * classify Entity entries by type and tileId.
 */
package com.bravalix.lunaticfree.actor;

import com.bravalix.lunaticfree.math.IndexRange;
import com.bravalix.lunaticfree.math.Vector2;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.render2.Entity;
import com.bravalix.lunaticfree.track.ColorFactory;
import com.bravalix.lunaticfree.track.TileRandomizer;
import com.bravalix.lunaticfree.track.TileType;
import com.bravalix.lunaticfree.vehicle.Contact;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public final class ActorUtil {

	/**
	 * Shared scratch for computeUvBounds: tempUvA holds the corner passed in and tempUvB receives
	 * the mapped result, so each call overwrites both.
	 */
	static Vector2 tempUvA = new Vector2();
	static Vector2 tempUvB = new Vector2();

	/**
	 * Shifts only x of four consecutive vertices from vertexOffset; for example vertexOffset 8
	 * touches float indices 24, 27, 30 and 33. The buffer position is left after the last write.
	 */
	public static void offsetVertexX(float offset, FloatBuffer buffer, int vertexOffset) {
		// add the offset to the first component of each of the four vertices
		for (int i = 0; i < 4; i++) {
			buffer.position((vertexOffset * 3) + (i * 3));
			float crateVertex = buffer.get();
			buffer.position((vertexOffset * 3) + (i * 3));
			buffer.put(crateVertex + offset);
		}
	}

	/**
	 * Writes the RGBA that ColorFactory gives for 3 to four vertices of 4 floats each from vertex
	 * offset, then resets the position to 0.
	 */
	public static void fillColors(FloatBuffer buffer, int offset) {
		for (int i = 0; i < 4; i++) {
			buffer.position((offset * 4) + (i * 4));
			buffer.put(ColorFactory.colorOf(3).red);
			buffer.put(ColorFactory.colorOf(3).green);
			buffer.put(ColorFactory.colorOf(3).blue);
			buffer.put(ColorFactory.colorOf(3).alpha);
		}
		buffer.position(0);
	}

	/**
	 * Appends one quad: four corners with UVs (0,0), (1,0), (1,1), (0,1), and two triangles 0-1-2
	 * and 0-2-3 relative to offset.next. offset.next then moves forward by 4.
	 */
	public static void addQuad(ArrayList positions, ArrayList indices,
			ArrayList auxiliary, IndexRange offset, Vector3 topLeft, Vector3 topRight,
			Vector3 bottomRight, Vector3 bottomLeft, Vector3 normal, int materialId) {
		// The indices point at these four corners only if offset.next equals the number of
		// vertices already held in positions.
		int startSize = offset.next;
		positions.add(topLeft.x);
		positions.add(topLeft.y);
		positions.add(topLeft.z);
		auxiliary.add(new Contact(null, normal, 1, 0, materialId, 0.0f, 0.0f));

		positions.add(topRight.x);
		positions.add(topRight.y);
		positions.add(topRight.z);
		auxiliary.add(new Contact(null, normal, 1, 0, materialId, 1.0f, 0.0f));

		positions.add(bottomRight.x);
		positions.add(bottomRight.y);
		positions.add(bottomRight.z);
		auxiliary.add(new Contact(null, normal, 21, 0, materialId, 1.0f, 1.0f));

		positions.add(bottomLeft.x);
		positions.add(bottomLeft.y);
		positions.add(bottomLeft.z);
		auxiliary.add(new Contact(null, normal, 21, 0, materialId, 0.0f, 1.0f));

		indices.add(offset.next);
		indices.add(offset.next + 1);
		indices.add(offset.next + 2);
		indices.add(offset.next);
		indices.add(offset.next + 2);
		indices.add(offset.next + 3);
		offset.next = startSize + 4;
	}

	/**
	 * Fills uv with u0, v0, u1, v1, the mapped images of corners (0,0) and (1,1).
	 */
	static void computeUvBounds(float[] uv, TileType tile) {
		tempUvA.set(0.0f, 0.0f);
		TileRandomizer.getInstance().mapUv(tile, tempUvA, tempUvB);
		uv[0] = tempUvB.x;
		uv[1] = tempUvB.y;

		tempUvA.set(1.0f, 1.0f);
		TileRandomizer.getInstance().mapUv(tile, tempUvA, tempUvB);
		uv[2] = tempUvB.x;
		uv[3] = tempUvB.y;
	}

	/** 用于识别和关联演员的方便方法。 */
	public static boolean isActorEntry(Entity entity) {
		// tileId 2000 is excluded here and matched only by isRopeAnchor.
		return entity != null &&
				entity.type == 3 &&
				entity.tileId >= 1000 &&
				entity.tileId != 2000;
	}

	/**
	 * Matches on tileId alone, with no type check, as does isFire.
	 */
	public static boolean isWater(Entity entity) {
		return entity.tileId == 171;
	}

	public static boolean isFire(Entity entity) {
		return entity.tileId == 172;
	}

	public static boolean isWaterOrFire(Entity entity) {
		return isWater(entity)
				|| isFire(entity);
	}

	public static boolean isRopeAnchor(Entity entity) {
		return entity != null &&
				entity.type == 3 &&
				entity.tileId == 2000;
	}

	/**
	 * True for every type-3 entry, so actors, rope anchors and pickups all pass.
	 */
	public static boolean isPlane(Entity entity) {
		return entity != null &&
				entity.type == 3;
	}

	public static boolean isPickup(Entity entity) {
		return entity != null &&
				entity.type == 3 &&
				entity.tileId == 65;
	}
}
