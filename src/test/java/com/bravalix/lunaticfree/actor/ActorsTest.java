/*
 * Drives the ball through hand-built levels inside the running activity and checks steering,
 * jumping, braking, pickups, shots and the two ways of losing a life. Each test builds a
 * LevelFiles.Level, and play loads it the way the game does, sends message 0 and advances one
 * frame. The host and renderer are made once per test instance and reused, so a second play in one
 * test keeps the same activity and only swaps the world. Input goes through the real view and
 * sensor callbacks, and results are read from the ActorBody, GameConfig's static counters and the
 * latest toast.
 */
package com.bravalix.lunaticfree.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.bravalix.lunaticfree.GameHost;
import com.bravalix.lunaticfree.LevelFiles;
import com.bravalix.lunaticfree.R;
import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.ball.FloatTableLoader;
import com.bravalix.lunaticfree.ball.FrameContext;
import com.bravalix.lunaticfree.ball.Level;
import com.bravalix.lunaticfree.ball.LevelLoader;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.engine.GameRenderer;
import com.bravalix.lunaticfree.render2.Entity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

/** Play and lives lost to enemies and the edge: the ball runs through the activity's frames in levels built for each case. */
@RunWith(RobolectricTestRunner.class)
public class ActorsTest {
	/**
	 * Created by the first play and kept for the rest of the test, so later plays reuse the same
	 * activity and renderer.
	 */
	GameHost host;
	GameRenderer renderer;

	/** Starts the activity, then plays the level as the game does: loaded from its stream, made the world, message 0. */
	private ActorBody play(LevelFiles.Level level) throws Exception {
		if (host == null) {
			host = GameHost.menu();
			renderer = host.renderer();
		}
		byte[] data = level.bytes();
		// The colour table, built from the same level bytes, is queued before loadLevel reads the
		// level stream, the same order LevelLoadingTest.load uses.
		FloatTableLoader.setStream(new ByteArrayInputStream(LevelFiles.colors(data)));
		Level world = new Level();
		LevelLoader.loadLevel(new ByteArrayInputStream(data), world);
		// Each play gets new avatar and best time records rather than sharing those of an earlier
		// world.
		world.avatarTimes = new FrameContext();
		world.bestTimes = new FrameContext();
		renderer.setWorld(world);
		// GameConfig is static, so lives are set back to 3 on every play; enemyKillsTheBall then
		// expects exactly 2 after one death.
		GameConfig.lives = 3;
		// Message 0 starts the level; the one frame lets the handler run it before the body is
		// returned.
		host.handler().sendEmptyMessage(0);
		host.frames(1);
		return world.body;
	}

	/** Floor cells 1..to at height 0.5, the start at 2 (the ball spawns at x 2.5 heading +x). */
	private static LevelFiles.Level floor(int to) {
		LevelFiles.Level level = new LevelFiles.Level("T");
		for (int x = 1; x <= to; x++)
			level.floor(x, 0, 0, 0.5f, x == 2 ? LevelFiles.START : LevelFiles.PLAIN);
		return level;
	}

	/**
	 * Adds a PLANE entity with tile id 1000 + kind at (x, 0.5), height 0.8 and the given radius.
	 * The level is changed in place and also returned, so calls chain, and the loop in
	 * enemyKillsTheBall can ignore the result.
	 */
	private LevelFiles.Level actor(LevelFiles.Level level, int kind, float x, float radius) {
		return level.entity(LevelFiles.PLANE, 1000 + kind, x, 0.5f, 0.8f, 0.5f, 0, 0, 0, 0, 1, radius, 1, 0);
	}

	/**
	 * One touch at screen x and y 100 on the GL surface view; the tests use x 600 for the right
	 * half and x 100 for the left half.
	 */
	private void touch(float x, int action) {
		host.activity.findViewById(R.id.glsurfaceview).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
	}

	/**
	 * Feeds an accelerometer reading of (x, y, 9.8) straight to the activity's sensor callback;
	 * which of x or y steers depends on the display rotation read at start.
	 */
	private void tilt(float x, float y) {
		SensorEvent event = SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {x, y, 9.8f}).build();
		host.activity.onSensorChanged(event);
	}

	private boolean landed(ActorBody ball) {
		// True once the ball reports ground contact within 10000 runUntil steps.
		return host.runUntil(() -> ball.touching, 10000);
	}

	@Test
	public void tiltSteersTheBallByDisplayRotation() throws Exception {
		// Portrait (rotation 0) reads the x axis: left side down rolls the ball to -x.
		ActorBody ball = play(floor(22));
		assertTrue(landed(ball));
		tilt(5, -5);
		host.frames(60);
		assertTrue(ball.velocity.x < -0.3f && ball.position.x < 2.5f);
		// Landscape (rotation 1, read on the next start) reads the y axis: left side down (y < 0) rolls to -x.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		ball = play(floor(22));
		assertTrue(landed(ball));
		tilt(-5, -5);
		host.frames(60);
		assertTrue(ball.velocity.x < -0.3f && ball.position.x < 2.5f);
	}

	@Test
	public void rightHalfJumpsLeftHalfBrakes() throws Exception {
		// As the game's lesson texts say: the RIGHT side jumps, tapping the LEFT side reduces velocity.
		ActorBody ball = play(floor(22));
		// Waits until the ball rolls on the floor past x 3, so the jump starts from the ground
		// with forward speed.
		assertTrue(host.runUntil(() -> ball.touching && ball.position.x > 3.0f, 10000));
		touch(600, MotionEvent.ACTION_DOWN);
		touch(600, MotionEvent.ACTION_UP);
		host.frames(30);
		// Thirty frames after the tap the ball is still in the air and above z 1.3, well over the
		// floor top at 0.5.
		assertTrue(!ball.touching && ball.position.z > 1.3f);
		float speed = ball.velocity.x;
		touch(100, MotionEvent.ACTION_DOWN);
		host.frames(20);
		// Holding the left half for 20 frames must bring forward speed below three quarters of its
		// value in the air.
		assertTrue(ball.velocity.x < 0.75f * speed);
		touch(100, MotionEvent.ACTION_UP);
	}

	@Test
	public void pickupAndShotKillTheEnemyAhead() throws Exception {
		// The bonus box (kind 9) gives shots on its second hit; a left touch fires one, which kills the spider (3).
		LevelFiles.Level level = actor(actor(floor(22), 9, 3.5f, 0.5f), 3, 7.2f, 0.6f);
		ActorBody ball = play(level);
		assertTrue(host.runUntil(() -> GameConfig.hasShots && ball.position.x > 5.6f, 20000));
		// The pickup fills ammo to maxAmmo; one left tap then spends exactly one shot.
		assertEquals(GameConfig.maxAmmo, GameConfig.ammoCount);
		touch(100, MotionEvent.ACTION_DOWN);
		touch(100, MotionEvent.ACTION_UP);
		assertEquals(GameConfig.maxAmmo - 1, GameConfig.ammoCount);
		assertTrue(host.runUntil(() -> ball.position.x > 8.5f, 20000));
		// Passing x 8.5, beyond the spider's spot, with all three lives left shows the shot
		// removed it.
		assertEquals(3, GameConfig.timeBonusCount);
		assertEquals(3, GameConfig.lives);
	}

	@Test
	public void enemyKillsTheBall() throws Exception {
		// Every actor kind runs; the spider ahead (a lethal enemy) kills the ball: message 41, the level restarts.
		LevelFiles.Level level = actor(floor(22), 3, 4.5f, 0.5f);
		// Kinds 0..13 sit from x 8.5 in steps of 0.7, up to 17.6, all behind the spider at 4.5, so
		// the spider is met first.
		for (int kind = 0; kind < 14; kind++)
			actor(level, kind, 8.5f + kind * 0.7f, 0.5f);
		ActorBody ball = play(level);
		assertTrue(host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
		assertEquals("Killed by enemy...", ShadowToast.getTextOfLatestToast().toString().trim());
		host.frames(2);
		// Two frames after the toast the restart has run: one life gone and the ball back near the
		// start at 2.5.
		assertEquals(2, GameConfig.lives);
		assertTrue(ball.position.x < 3.0f);
	}

	@Test
	public void pickupThenOverTheEdge() throws Exception {
		// A pickup (65) on the way is taken once; past the last cell the ball falls: message 12.
		LevelFiles.Level level = floor(5).entity(LevelFiles.PLANE, 65, 3.5f, 0.5f, 0.8f, 0.5f, 0.5f, 0, 0, 0, 1, 0, 0, 0);
		ActorBody ball = play(level);
		// The pickup is the level's only entity, hence index 0.
		Entity pickup = (Entity) renderer.getWorld().physics.chunkMesh.entities.get(0);
		assertTrue(host.runUntil(() -> ball.position.x > 4.0f, 20000));
		assertEquals(1, GameConfig.timeBonusCount);
		// A taken pickup is moved out past x 1000 rather than removed from the entity list.
		assertTrue(pickup.position.x > 1000);
		assertTrue(host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
		assertEquals("Over the edge...", ShadowToast.getTextOfLatestToast().toString().trim());
		host.frames(2);
		// The restart after the fall resets the bonus count and brings the pickup back below x
		// 1000.
		assertEquals(0, GameConfig.timeBonusCount);
		assertTrue(pickup.position.x < 1000);
	}

	@Test
	public void ballRestsOnAndRollsDownEachSurfaceShape() throws Exception {
		// Layers: type, combine, offset xyz, scale xyz, min, max; floor 0.2. Height at local x, then whether it slopes down to -x.
		float[][] shapes = {{0, 0, -0.25f, 0, 0, 1, 1, 0.2f, 0, 0}, {1, 0, 0, 0.25f, 0, 1, 1, 0.2f, 0, 0},
				{2, 0, -0.8f, -0.5f, 0, 1, 1, 0.5f, 0.5f, 0}, {3, 0, 0, 0, 0, -0.3f, 0, 1, 0, 0}, {4, 0, 0, 0, 0, 0, 0, 0, 0, 0.6f}};
		for (float[] shape : shapes) {
			LevelFiles.Level level = new LevelFiles.Level("S").floor(1, 0, 0, 0.2f, LevelFiles.PLAIN)
					.cell(2, 0, 0, 0, 0.2f, 0.2f, LevelFiles.START, shape).floor(3, 0, 0, 0.2f, LevelFiles.PLAIN);
			ActorBody ball = play(level);
			assertTrue(landed(ball));
			// x is the ball's offset inside cell 2, which spans 2..3. For the slope (type 3) at x
			// 0.5 the expected z is 0.2 + 0.15 + groundContactRadius.
			float x = ball.position.x - 2, height;
			switch ((int) shape[0]) {
			case 0: height = 0.2f * (float) Math.sin((x - 0.25f) * Math.PI); break;
			case 1: height = 0.2f * (float) Math.sin(0.75f * Math.PI); break;
			case 2: height = 0.5f * (float) Math.sqrt(0.25f - (x - 0.8f) * (x - 0.8f)); break;
			case 3: height = 0.3f * x; break;
			default: height = x;
			}
			assertEquals("shape " + shape[0], 0.2f + height + GameConfig.groundContactRadius, ball.position.z, 0.05f);
			float z = ball.position.z;
			host.frames(30);
			// Shape 1 has a constant height, so the ball keeps rolling forward at the same z;
			// every other shape must send it back toward -x.
			assertTrue("shape " + shape[0], shape[0] == 1 ? ball.position.x > x + 2 && Math.abs(ball.position.z - z) < 0.05f
					: ball.position.x < x + 1.95f && ball.velocity.x < 0);
		}
	}
}
