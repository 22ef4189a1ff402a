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
import com.bravalix.lunaticfree.math.Vector3;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
			assertFalse(crate.isInside(level.body.position));
		}
		assertEquals(6.0f - GameConfig.brakeSpeed, reach, 0.1f);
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
			assertEquals(near.displacement.z - near.position.z, z - near.vertices[2], 1e-4f);
			zs[0] = Math.min(zs[0], near.displacement.z - 3.0f);
			zs[1] = Math.max(zs[1], near.displacement.z - 3.0f);
		}
		assertTrue(zs[0] < -0.2f && zs[1] > 0.2f);
		assertFalse(hit.active);
		assertEquals(1.25f, hit.displacement.z, 1e-4f);
		while (!hit.active && GameConfig.hitCount < 400)
			frames(level, 1);
		assertTrue(hit.active);
		frames(level, 52);
		assertEquals(0.75f, hit.displacement.z, 0.01f);
		frames(level, 55);
		assertFalse(hit.active);
		assertEquals(1.25f, hit.displacement.z, 0.01f);
	}

	@Test
	public void meshDrawsEachIndexOnceInItsPass() throws Exception {
		// track, then entities by depth: far plane and crate with alpha test, the plane in front last
		Level level = play(row(8).entity(LevelFiles.PLANE, 5, 4.5f, 2.0f, 1.0f, 2, 2, 0, 0, -1, 0, 0, 0, 0)
				.entity(LevelFiles.CRATE, 5, 5.5f, 0.5f, 1.0f, 1, 1, 1, 0, 0, 1, 0, 0, 0)
				.entity(LevelFiles.PLANE, 5, 3.5f, -0.5f, 1.0f, 1, 1, 0, 0, -1, 0, 0, 0, 0));
		ChunkMesh mesh = level.physics.chunkMesh;
		int track = mesh.indexCount, far = ((Plane) mesh.entities.get(0)).startIndex;
		int front = ((Plane) mesh.entities.get(2)).startIndex, all = mesh.indexBuffers[0].capacity();
		frames(level, 1);
		assertArrayEquals(new int[][] {{0, track}, {far, front - far}, {front, all - front}}, drawn.toArray());
		// a level without planes: the crate in the middle pass, the last pass empty
		drawn.clear();
		level = play(row(8).entity(LevelFiles.CRATE, 5, 5.5f, 0.5f, 1.0f, 1, 1, 1, 0, 0, 1, 0, 0, 0));
		track = level.physics.chunkMesh.indexCount;
		all = level.physics.chunkMesh.indexBuffers[0].capacity();
		frames(level, 1);
		assertArrayEquals(new int[][] {{0, track}, {track, all - track}}, drawn.toArray());
	}

	@Test
	public void ropeGrabsTheBallInPlayAndATouchLetsGo() throws Exception {
		GameHost host = GameHost.menu();
		Level level = load(row(12).entity(LevelFiles.PLANE, 2000, 6.5f, 0.5f, 2.6f, 0.2f, 0.2f, 0, 0, 0, 1, 0, 0, 0).bytes());
		host.renderer().setWorld(level);
		MeshBuilder.handler.sendEmptyMessage(0);
		assertTrue(host.runUntil(() -> GameConfig.boosted, 60000));
		Rope rope = level.ropes.getActiveRope();
		Vector3 gap = new Vector3();
		for (int i = 0; i < 15; i++) {
			host.frames(1);
			gap.subtract(rope.getActivePosition(), level.body.position);
			assertTrue(GameConfig.boosted && gap.length() < 0.3f);
		}
		// a touch on the right half lets go: the ball flies off with the rope's swing
		long t = SystemClock.uptimeMillis();
		host.activity.findViewById(R.id.glsurfaceview).dispatchTouchEvent(
				MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 700, 200, 0));
		assertFalse(GameConfig.boosted);
		assertEquals(rope.getActivePrevious().z, level.body.velocity.z, 1e-4f);
		// the ball falls free; though still at the rope, it is not grabbed again at once
		float z = level.body.position.z;
		host.frames(20);
		assertFalse(GameConfig.boosted);
		assertTrue(level.body.position.z < z - 0.1f);
	}


	/** Loads a level file with its colour table, as the loader thread does. */
	static Level load(byte[] data) throws Exception {
		byte[] colors = LevelFiles.colors(data);
		Level level = new Level();
		FloatTableLoader.setStream(new ByteArrayInputStream(colors));
		LevelLoader.loadLevel(new ByteArrayInputStream(data), level);
		return level;
	}
}
