/*
 * Runs small generated levels through the real loader and the frame update under Robolectric, then
 * checks ball and crate contact, crate animation, how the mesh splits its indices into buffers and
 * draw passes, sloped cell geometry and rope grabbing. row builds a floor-only level file and load
 * parses it with its colour table. play also installs a recording GL proxy, respawns the ball and
 * rebuilds the mesh, so frames can step the level. The drawn list and static game state such as
 * GameConfig.levelTicks and GameConfig.onRope are shared, so each test begins from a freshly
 * loaded level.
 */
package com.bravalix.lunaticfree.render2;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.bravalix.lunaticfree.GameHost;
import com.bravalix.lunaticfree.GlStandIn;
import com.bravalix.lunaticfree.LevelFiles;
import com.bravalix.lunaticfree.R;
import com.bravalix.lunaticfree.ball.FloatTableLoader;
import com.bravalix.lunaticfree.ball.Level;
import com.bravalix.lunaticfree.ball.LevelLoader;
import com.bravalix.lunaticfree.ball.MeshBuilder;
import com.bravalix.lunaticfree.chain.Rope;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.engine.GlRenderer;
import com.bravalix.lunaticfree.math.IndexRange;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.track.TileType;
import com.bravalix.lunaticfree.vehicle.Contact;
import com.bravalix.lunaticfree.vehicle.Wheel;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The level world: crates against the ball, crate animation, ropes, the mesh's draw passes, a frame in play. */
@RunWith(RobolectricTestRunner.class)
public class WorldTest {
	/** Index ranges {start, count} drawn from the level mesh's index buffers, in order. */
	final List<int[]> drawn = new ArrayList<>();

	/** A floor row along x: start at x 1, finish at the end. */
	static LevelFiles.Level row(int length) {
		LevelFiles.Level f = new LevelFiles.Level("World");
		f.sizeX = length;
		for (int x = 0; x < length; x++)
			f.floor(x, 0, 0, 0.5f, x == 1 ? LevelFiles.START : x == length - 1 ? LevelFiles.FINISH : LevelFiles.PLAIN);
		return f;
	}

	/** Loads the level file and starts it as message 0 does, drawing through a GL stand-in that records mesh draws. */
	Level play(LevelFiles.Level file) throws Exception {
		byte[] data = file.bytes();
		Level level = load(data);
		ChunkMesh mesh = level.physics.chunkMesh;
		GL10 standIn = GlStandIn.create();
		GlRenderer.setGl((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] {GL10.class, GL11.class, GL11Ext.class}, (proxy, method, args) -> {
					if (method.getName().equals("glDrawElements") && Arrays.asList(mesh.indexBuffers).contains(args[3]))
						drawn.add(new int[] {((ShortBuffer) args[3]).position(), (Integer) args[1]});
					return method.invoke(standIn, args);
				}));
		level.body.respawn();
		Level.requestRestart();
		// A fresh stream over the same colour bytes is installed before rebuild, so anything that
		// reads the table there starts at its first byte.
		FloatTableLoader.setStream(new ByteArrayInputStream(LevelFiles.colors(data)));
		mesh.rebuild();
		return level;
	}

	static void frames(Level level, int n) {
		for (int i = 0; i < n; i++)
			level.update(0, false, false);
	}

	@Test
	public void ballRollsIntoACrateAndIsPushedBack() throws Exception {
		Level level = play(row(12).entity(LevelFiles.CRATE, 5, 6.5f, 0.5f, 1.0f, 1, 1, 1, 0, 0, 1, 0, 0, 0));
		Crate crate = (Crate) level.physics.chunkMesh.entities.get(0);
		assertTrue(level.physics.chunkMesh.spatialIndex.cells[5][0][0].contains(crate));
		float reach = 0;
		for (int i = 0; i < 400; i++) {
			frames(level, 1);
			reach = Math.max(reach, level.body.position.x);
			// This is checked on every frame, not only at the end, so a frame that lets the ball
			// slip into the crate fails even if the ball later comes out.
			assertFalse(crate.isInside(level.body.position));
		}
		// The farthest x reached must fall objectContactRadius short of 6.0, within 0.1, so the
		// ball stops at that distance instead of passing into the crate.
		assertEquals(6.0f - GameConfig.objectContactRadius, reach, 0.1f);
		// After 400 frames the ball is back below x 5 and still moving toward smaller x, so the
		// crate pushed it back rather than merely stopping it.
		assertTrue(level.body.position.x < 5 && level.body.velocity.x < 0);
	}

	@Test
	public void cratesMoveNearTheBallOrOnceWhenHit() throws Exception {
		Level level = play(row(12).entity(LevelFiles.CRATE, 5, 3.5f, 0.5f, 3.0f, 1, 1, 0.5f, 0, 0, 1, 2, 0.5f, 2)
				.entity(LevelFiles.CRATE, 5, 6.5f, 0.5f, 1.0f, 1, 1, 1, 0, 0, 1, 5, 0.25f, 2));
		Crate near = (Crate) level.physics.chunkMesh.entities.get(0);
		Crate hit = (Crate) level.physics.chunkMesh.entities.get(1);
		float[] zs = new float[2];
		for (int i = 0; i < 100; i++) {
			frames(level, 1);
			// the crate's vertices in the mesh move with it
			float z = level.physics.chunkMesh.getPositionBuffers()[0].get(near.vertexOffset * 3 + 2);
			// The vertex's shift from its stored z must equal the crate centre's shift from its
			// position, so the mesh moves with the crate to within 1e-4.
			assertEquals(near.center.z - near.position.z, z - near.vertices[2], 1e-4f);
			// Both extremes start at 0, so they record the lowest and highest centre offsets from
			// z 3.0; after the loop, each must pass 0.2 on its side.
			zs[0] = Math.min(zs[0], near.center.z - 3.0f);
			zs[1] = Math.max(zs[1], near.center.z - 3.0f);
		}
		assertTrue(zs[0] < -0.2f && zs[1] > 0.2f);
		assertFalse(hit.active);
		assertEquals(1.25f, hit.center.z, 1e-4f);
		// The levelTicks cap of 400 keeps this wait from running forever if the crate is never
		// hit.
		while (!hit.active && GameConfig.levelTicks < 400)
			frames(level, 1);
		assertTrue(hit.active);
		frames(level, 52);
		// 52 frames after it activates, its centre has dropped 0.5 to 0.75.
		assertEquals(0.75f, hit.center.z, 0.01f);
		frames(level, 55);
		assertFalse(hit.active);
		// 55 frames later it is inactive again and back at 1.25, so one hit gives one full cycle
		// down and back up.
		assertEquals(1.25f, hit.center.z, 0.01f);
	}

	@Test
	public void meshDrawsEachIndexOnceInItsPass() throws Exception {
		// track, then entities by depth: far plane and crate with alpha test, the plane in front last
		Level level = play(row(8).entity(LevelFiles.PLANE, 5, 4.5f, 2.0f, 1.0f, 2, 2, 0, 0, -1, 0, 0, 0, 0)
				.entity(LevelFiles.CRATE, 5, 5.5f, 0.5f, 1.0f, 1, 1, 1, 0, 0, 1, 0, 0, 0)
				.entity(LevelFiles.PLANE, 5, 3.5f, -0.5f, 1.0f, 1, 1, 0, 0, -1, 0, 0, 0, 0));
		ChunkMesh mesh = level.physics.chunkMesh;
		// The startIndex of the far plane (entity 0) and of the front plane (entity 2) bound the
		// middle pass.
		int track = mesh.trackIndexCount, far = ((Plane) mesh.entities.get(0)).startIndex;
		int front = ((Plane) mesh.entities.get(2)).startIndex, all = mesh.indexBuffers[0].capacity();
		frames(level, 1);
		// Three passes in order, covering buffer 0 with no gap or overlap: the track from 0, the
		// middle from far up to front, and the last from front to the capacity.
		assertArrayEquals(new int[][] {{0, track}, {far, front - far}, {front, all - front}}, drawn.toArray());
		// a level without planes: the crate in the middle pass, the last pass empty
		drawn.clear();
		level = play(row(8).entity(LevelFiles.CRATE, 5, 5.5f, 0.5f, 1.0f, 1, 1, 1, 0, 0, 1, 0, 0, 0));
		track = level.physics.chunkMesh.trackIndexCount;
		all = level.physics.chunkMesh.indexBuffers[0].capacity();
		frames(level, 1);
		// With no planes the middle pass runs from track to the end of the buffer, and no empty
		// third draw is issued.
		assertArrayEquals(new int[][] {{0, track}, {track, all - track}}, drawn.toArray());
	}

	@Test
	public void meshOfTwoWholeBuffersUploadsTwo() throws Exception {
		LevelFiles.Level file = row(8);
		// i counts in units of 6 indices, from what the bare row already fills up to 2 * 28635 / 6
		// = 9545, so the added planes bring the total to about two buffers of 28635.
		for (int i = load(file.bytes()).physics.chunkMesh.indexBuffers[0].capacity() / 6; i < 2 * 28635 / 6; i++)
			file.entity(LevelFiles.PLANE, TileType.WHITE.ordinal(), 4.5f, 0.5f, 1.0f, 1, 1, 0, 0, 0, 1, 0, 0, 0);
		ChunkMesh mesh = load(file.bytes()).physics.chunkMesh;
		// Two buffers, and the second is also filled to 28635 indices.
		assertEquals(2, mesh.bufferCount);
		assertEquals(28635, mesh.indexBuffers[1].capacity());
	}

	/** A cell's floor and walls as the mesh gets them, and the push from its floor. */
	@Test
	public void slopedCellWallsFollowTheFloorFaceOutwardAndTakeTileVariants() throws Exception {
		LevelFiles.Level file = row(3).cell(1, 1, 0, 0, 0.2f, 0.6f, LevelFiles.PLAIN, new float[0])
				.cell(2, 1, 0, 0, -0.5f, -0.5f, LevelFiles.PLAIN, new float[0]);
		file.cells.get(3)[2][9] = TileType.STD_STREET0.ordinal();
		file.cells.get(3)[2][10] = TileType.S_ROCK00.ordinal();
		ChunkMesh mesh = load(file.bytes()).physics.chunkMesh;
		Wheel cell = mesh.blocks[1][1][0];
		// floorDivisions squared quads of 4 vertices each; since contacts are indexed like
		// vertices, index floor is the first wall vertex.
		int floor = GameConfig.floorDivisions * GameConfig.floorDivisions * 4;
		Set<String> wallTiles = new HashSet<>();
		// The wall tile can differ from one build to the next, so ten builds are made and at least
		// two different S_ROCK names must turn up.
		for (int i = 0; i < 10; i++) {
			ArrayList<Float> v = new ArrayList<>();
			ArrayList<Contact> c = new ArrayList<>();
			cell.car.buildGeometry(v, new ArrayList<>(), c, new IndexRange(0), cell.track, cell.heightField, 1, 1, 0, false);
			// the floor keeps its street tile, the walls take rock variants
			assertEquals(TileType.STD_STREET0.ordinal(), c.get(0).tile);
			wallTiles.add(TileType.values()[c.get(floor).tile].name());
			// the walls at x 1 and x 0 face outward, their tops rising from 0.2 at y 0.1 to 0.6 at y 0.9
			for (int wall = 0; wall < 2; wall++) {
				// Each wall has 4 vertices, so this skips the floor and the first wall; wall 0
				// must face +x and wall 1 must face -x.
				int first = floor + 4 + wall * 4;
				assertEquals(1 - 2 * wall, c.get(first).normal.x, 1e-4f);
				// (first + k) * 3 + 2 is the z of wall vertex k: vertex 2 must sit at 0.6 and
				// vertex 3 at 0.2.
				assertEquals(0.6f, v.get((first + 2) * 3 + 2), 1e-4f);
				assertEquals(0.2f, v.get((first + 3) * 3 + 2), 1e-4f);
			}
		}
		assertTrue(wallTiles.toString(), wallTiles.size() > 1
				&& wallTiles.stream().allMatch(name -> name.startsWith("S_ROCK")));
		// a point on the floor of the low cell gets no push
		assertEquals(0, mesh.blocks[2][1][0].track.trace(new Vector3(0.5f, 0.5f, -0.5f), GameConfig.groundContactRadius, null).length(), 0);
	}

	@Test
	public void ropeGrabsTheBallInPlayAndATouchLetsGo() throws Exception {
		GameHost host = GameHost.menu();
		Level level = load(row(12).entity(LevelFiles.PLANE, 2000, 6.5f, 0.5f, 2.6f, 0.2f, 0.2f, 0, 0, 0, 1, 0, 0, 0).bytes());
		host.renderer().setWorld(level);
		// Message 0 starts play; runUntil then waits, with a cap of 60000, until the ball is on a
		// rope.
		MeshBuilder.handler.sendEmptyMessage(0);
		assertTrue(host.runUntil(() -> GameConfig.onRope, 60000));
		Rope rope = level.ropes.getActiveRope();
		Vector3 gap = new Vector3();
		for (int i = 0; i < 15; i++) {
			host.frames(1);
			gap.subtract(rope.getActivePosition(), level.body.position);
			// For 15 frames the ball must stay within 0.3 of the rope's active point, so the grab
			// keeps holding it.
			assertTrue(GameConfig.onRope && gap.length() < 0.3f);
		}
		// a touch on the right half lets go: the ball flies off with the rope's swing
		long t = SystemClock.uptimeMillis();
		// ACTION_DOWN at x 700, y 200, sent straight to the GL surface view.
		host.activity.findViewById(R.id.glsurfaceview).dispatchTouchEvent(
				MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 700, 200, 0));
		assertFalse(GameConfig.onRope);
		assertEquals(rope.getActiveVelocity().z, level.body.velocity.z, 1e-4f);
		// the ball falls free; though still at the rope, it is not grabbed again at once
		float z = level.body.position.z;
		host.frames(20);
		assertFalse(GameConfig.onRope);
		assertTrue(level.body.position.z < z - 0.1f);
	}


	/** Loads a level file with its colour table, as the loader thread does. */
	static Level load(byte[] data) throws Exception {
		// The colour stream is installed before loadLevel, so it is in place whenever the loader
		// reads the table.
		byte[] colors = LevelFiles.colors(data);
		Level level = new Level();
		FloatTableLoader.setStream(new ByteArrayInputStream(colors));
		LevelLoader.loadLevel(new ByteArrayInputStream(data), level);
		return level;
	}
}
