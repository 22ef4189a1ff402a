/*
 * Checks that level and avatar files are read into Level and PathRecorder, that the trigger
 * reports checkpoint, round and finish in order, and that shipped levels play through the running
 * activity to a finish, a lost life or Game Over. Static helpers split the work: load sets the GL
 * object and the colour stream before LevelLoader reads a file, start and play walk the menus
 * through GameHost, and rounds builds a small two-round level in memory. Much of the state is
 * static in GameConfig, GameState, MeshBuilder and LevelProgress, so restore puts fog, music mode
 * and progress back after each test.
 */
package com.bravalix.lunaticfree.ball;

import static org.junit.Assert.*;

import android.hardware.SensorEvent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravalix.lunaticfree.GameHost;
import com.bravalix.lunaticfree.GlStandIn;
import com.bravalix.lunaticfree.LevelFiles;
import com.bravalix.lunaticfree.Lunatic;
import com.bravalix.lunaticfree.R;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.engine.GlRenderer;
import com.bravalix.lunaticfree.levels.GameState;
import com.bravalix.lunaticfree.levels.LeaderboardClient;
import com.bravalix.lunaticfree.levels.LevelProgress;
import com.bravalix.lunaticfree.render2.ChunkMesh;
import com.bravalix.lunaticfree.render2.Entity;
import com.bravalix.lunaticfree.track.ColorFactory;
import com.bravalix.lunaticfree.track.ColorId;
import com.bravalix.lunaticfree.track.TileType;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Level files read into a Level, the checkpoint trigger, and levels played to their finish or to Game Over. */
@RunWith(RobolectricTestRunner.class)
public class LevelLoadingTest {
	@After
	public void restore() throws Exception {
		// Puts back the static settings tests here change: fogIndex, lowered to 2 in
		// levelPlayedToItsFinishOpensAndStartsTheNext, music mode, switched on in
		// musicOnSendsAchievementsAndScores, and the saved progress.
		GameConfig.fogIndex = 4;
		GameState.musicMode = GameState.musicOff;
		forgetProgress();
	}

	/** Drops LevelProgress's lists, so the next getInstance starts from the defaults. */
	static void forgetProgress() throws Exception {
		// Clears the private static field named instance by reflection, so progress from one test
		// does not carry into the next.
		java.lang.reflect.Field progress = LevelProgress.class.getDeclaredField("instance");
		progress.setAccessible(true);
		progress.set(null, null);
	}

	static InputStream raw(int id) {
		return RuntimeEnvironment.getApplication().getResources().openRawResource(id);
	}

	static Level load(InputStream file, InputStream colors) {
		GlRenderer.setGl(GlStandIn.create());
		// Colours are queued before LevelLoader reads the file, the same order ActorsTest.play
		// uses.
		FloatTableLoader.setStream(colors);
		Level level = new Level();
		LevelLoader.loadLevel(file, level);
		return level;
	}

	static Level load(byte[] file) throws Exception {
		// LevelFiles.colors builds the colour table from the same level bytes.
		return load(new ByteArrayInputStream(file), new ByteArrayInputStream(LevelFiles.colors(file)));
	}

	static int kind(ChunkMesh mesh, int x) {
		// Surface type of the block at (x, 0, 0), or -1 where that cell has no block; only row y
		// 0, z 0 is probed.
		return mesh.blocks[x][0][0] == null ? -1 : mesh.blocks[x][0][0].track.surfaceType;
	}

	static Level world(GameHost host) {
		return host.renderer().getWorld();
	}

	/** Starts the activity and waits for the menu over the intro level, once the loading screen's thread has handed on. */
	static GameHost start() {
		GameHost host = GameHost.menu();
		host.frames(1);
		return host;
	}

	/** Opens a level from the grid up to its live start (message 0). */
	static GameHost play(String level) {
		GameHost host = start();
		host.click("Play");
		host.click(level);
		// Waits until the chosen level is loaded and its level screen offers Play again: the first
		// Play opened the grid, the second one starts the level.
		assertTrue(host.runUntil(() -> !GameState.levelLoading && host.screen().contains("Play"), 60000));
		host.click("Play");
		return host;
	}

	/** A shipped level: title, size, rounds, STREET colour, entities and cells, and its baked colours on every vertex. */
	@Test
	public void levelFileIsReadIntoALevel() {
		Level level = load(raw(R.raw.e08_l16_bounce_easy_easy02), raw(R.raw.e08_l16_bounce_easy_easy02_col));
		ChunkMesh mesh = level.physics.chunkMesh;
		assertEquals("Bounce Easy", level.title);
		assertArrayEquals(new int[] {24, 2, 4}, new int[] {mesh.sizeX, mesh.sizeY, mesh.sizeZ});
		assertEquals(2, MeshBuilder.totalRounds);
		assertEquals(0.705f, ColorFactory.get(ColorId.STREET).red, 1e-5f);
		List<String> entities = new ArrayList<>();
		// Each entity is written as type:tileId@x and the list is sorted, so the check does not
		// depend on file order.
		for (Object o : mesh.entities)
			entities.add(((Entity) o).type + ":" + ((Entity) o).tileId + "@" + ((Entity) o).position.x);
		entities.sort(null);
		assertEquals("[1:171@0.5, 1:" + TileType.BOXWITHSYMBOL_ARROW.ordinal() + "@22.5, 3:1006@16.5, 3:2000@9.5]", entities.toString());
		int[] kinds = new int[24];
		for (int x = 0; x < 24; x++)
			kinds[x] = kind(mesh, x);
		int[] expected = new int[24];
		// Cells 0 and 23 have no block; every other cell is plain (0) except start 2, checkpoint
		// 11 and finish 20.
		expected[0] = expected[23] = -1;
		expected[2] = MeshBuilder.START;
		expected[11] = MeshBuilder.CHECKPOINT;
		expected[20] = MeshBuilder.FINISH;
		assertArrayEquals(expected, kinds);
		assertEquals(2.5f, MeshBuilder.spawnPosition.x, 1e-5f);
		assertBakedColours(mesh);
	}

	/** Each vertex got its entry of the level's colour table (all 1.0 in the shipped files). */
	static void assertBakedColours(ChunkMesh mesh) {
		// Only the first colour buffer is checked.
		FloatBuffer colors = mesh.getColorBuffers()[0];
		for (int i = 0; i < colors.capacity(); i++)
			assertEquals("colour float " + i, 1.0f, colors.get(i), 0);
	}

	/** The avatar file: checkpoint times (the last one the finish) and the path points. */
	@Test
	public void avatarFileGivesTheCheckpointTimes() {
		FrameContext times = new FrameContext();
		PathRecorder path = new PathRecorder();
		// The reader fills the checkpoint times while it reads the path points.
		path.read(new DataInputStream(raw(R.raw.titel_avatar)), times);
		assertEquals(Arrays.asList(170, 330), times.times);
		assertEquals(330, times.last());
		assertEquals(33, path.count);
		assertEquals(20.5f, path.points[32].x, 1e-5f);
	}

	/** Two rounds on a track between two crates: start 2, checkpoint 5, finish 8. */
	static Level rounds() throws Exception {
		LevelFiles.Level file = new LevelFiles.Level("Rounds");
		// A width of 12 holds floor cells 1..10 and the crates at x 0.5 and 10.5.
		file.sizeX = 12;
		file.rounds = 2;
		for (int x = 1; x <= 10; x++)
			file.floor(x, 0, 0, 0.5f, x == 2 ? LevelFiles.START : x == 5 ? LevelFiles.CHECKPOINT : x == 8 ? LevelFiles.FINISH : 0);
		int box = TileType.BOXWITHSYMBOL_ARROW.ordinal();
		// Crates in cells 0 and 10 close the track at both ends.
		file.entity(LevelFiles.CRATE, box, 0.5f, 0.5f, 1.0f, 1, 1, 1, 0, 0, 1, 0, 0, 0)
				.entity(LevelFiles.CRATE, box, 10.5f, 0.5f, 1.0f, 1, 1, 1, 0, 0, 1, 0, 0, 0);
		return load(file.bytes());
	}

	/** The ball rolls to and fro: checkpoint 9, round 10, back over the checkpoint 9, finish 11; the times are recorded. */
	@Test
	public void triggerSendsCheckpointRoundAndFinishInOrder() throws Exception {
		Level level = rounds();
		List<Integer> sent = new ArrayList<>();
		// Android's send methods end in sendMessageAtTime, so this override records each message's
		// what and returns true without delivering it.
		MeshBuilder.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message message, long uptimeMillis) {
				sent.add(message.what);
				return true;
			}
		};
		level.body.respawn();
		Level.requestRestart();
		// At most 3000 updates, stopping as soon as the finish message 11 has been sent.
		for (int i = 0; i < 3000 && !sent.contains(11); i++)
			level.update(0, false, false);
		assertEquals(Arrays.asList(9, 10, 9, 11), sent);
		// Three times, two checkpoint passes and the finish, rising in that order.
		assertEquals(3, level.checkpointTimes.times.size());
		assertTrue(level.checkpointTimes.valueAt(0) < level.checkpointTimes.valueAt(1) && level.checkpointTimes.valueAt(1) < level.checkpointTimes.last());
	}

	/** A file that ends after some cell records: the cells read so far make the level. */
	@Test
	public void truncatedLevelFileKeepsTheCellsReadSoFar() throws Exception {
		byte[] whole = LevelFiles.track("Cut").bytes();
		// Bytes in one cell record: 4 + 12 + 4 + 60 + 4 + 44 + 4 = 132.
		int record = 4 + 12 + 4 + 15 * 4 + 4 + 11 * 4 + 4;
		// Cutting the last 4 bytes and 11 records (1452 bytes) drops the cells from 12 on while
		// cell 11 remains.
		byte[] cut = Arrays.copyOf(whole, whole.length - 4 - 11 * record);
		ChunkMesh mesh = load(cut).physics.chunkMesh;
		assertEquals("Cut", GameState.levelTitle);
		// The entity survives the cut; only trailing cells are lost.
		assertEquals(1, mesh.entities.size());
		assertEquals(MeshBuilder.CHECKPOINT, kind(mesh, 11));
		assertEquals(-1, kind(mesh, 12));
		assertEquals(-1, kind(mesh, 20));
	}

	/** Level 1 rolls to its finish: time bonus, level 2 opened, scores saved, level 2 titled and started; the last free level ends the free game. */
	@Test
	public void levelPlayedToItsFinishOpensAndStartsTheNext() throws Exception {
		GameHost host = play("1");
		// Index 1 is level 2 (levelIndex counts from 0): BONUS while level 1 runs, UNLOCKED after
		// its finish.
		assertEquals(LevelProgress.State.BONUS, LevelProgress.getState(1));
		assertTrue(host.runUntil(() -> GameState.levelIndex == 1, 60000));
		assertEquals(LevelProgress.State.UNLOCKED, LevelProgress.getState(1));
		assertTrue(GameConfig.score > 0);
		// The first score is also the best score.
		assertEquals(GameConfig.score, GameConfig.bestScore);
		File files = host.activity.getFilesDir();
		// The hiscore file starts with the best score as an int.
		try (DataInputStream in = new DataInputStream(new FileInputStream(new File(files, "hiscore")))) {
			assertEquals(GameConfig.bestScore, in.readInt());
		}
		// Dropping the singleton and reloading from the files shows the unlock was saved, not just
		// held in memory.
		forgetProgress();
		LevelProgress.getInstance();
		assertTrue(LevelProgress.loadScores(host.activity));
		assertEquals(LevelProgress.State.UNLOCKED, LevelProgress.getState(1));
		// Waits until level 2 is loaded, its ball has moved past x 4 and the status line names
		// level 2.
		assertTrue(host.runUntil(() -> world(host) != null && "Meet the Wheel".equals(world(host).title)
				&& world(host).body.position.x > 4 && String.join(" ", host.screen()).contains("Level: 2 "), 60000));
		// The level screen's title, shown as message 8 hands the continued run on to Play.
		TextView title = (TextView) ((ViewGroup) host.activity.findViewById(R.id.textcontainer)).getChildAt(0);
		assertEquals("Level 2: \nMeet the Wheel", title.getText().toString().trim());
		assertBakedColours(world(host).physics.chunkMesh);
		GameConfig.fogIndex = 2;
		assertTrue(host.runUntil(() -> String.join(" ", host.screen()).contains("You completed the free game"), 60000));
		// levelIndex stays at 1 when the free game ends.
		assertEquals(1, GameState.levelIndex);
	}

	/** Tilted back, the ball rolls off the start edge: a life lost and the level restarted; with none left, Game Over and the results. */
	@Test
	public void ballOverTheEdgeCostsALifeThenTheGame() {
		GameHost host = play("1");
		// Sensor type 1 is Sensor.TYPE_ACCELEROMETER; 9.8 on x alone tilts the ball back off the
		// start edge.
		SensorEvent back = SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(1))
				.setValues(new float[] {9.8f, 0, 0}).build();
		// The reading is sent again on every step until the first life is lost.
		assertTrue(host.runUntil(() -> {
			host.activity.onSensorChanged(back);
			return GameConfig.lives == 2;
		}, 60000));
		// The toast text carries three spaces on each side; ActorsTest trims it.
		assertEquals("   Over the edge...   ", ShadowToast.getTextOfLatestToast());
		// Waits for the restarted level to be live with the ball past x 2 before tilting again.
		assertTrue(host.runUntil(() -> !GameState.inMenu && world(host).body.position.x > 2, 60000));
		assertTrue(host.runUntil(() -> {
			host.activity.onSensorChanged(back);
			return String.join(" ", host.screen()).contains("Game Results");
		}, 120000));
		assertEquals(0, GameConfig.lives);
		assertTrue(String.join(" ", host.screen()).contains("Score: 0"));
	}

	/** With Music & Sound on, finishing a round unlocks its achievement and pausing submits the score. */
	@Test
	public void musicOnSendsAchievementsAndScores() throws Exception {
		GameHost host = start();
		// Turning Music & Sound on creates the clients this test reads.
		host.click("Music & Sound:\nOff");
		// The two-round level replaces the menu world and message 0 starts it.
		host.renderer().setWorld(rounds());
		MeshBuilder.handler.sendEmptyMessage(0);
		assertTrue(host.runUntil(() -> Lunatic.achievementClient.unlocked.contains(27), 60000));
		assertTrue(Lunatic.achievementClient.paused);
		int submitted = LeaderboardClient.submissions;
		// Pausing the activity through Instrumentation must submit exactly one more score.
		new android.app.Instrumentation().callActivityOnPause(host.activity);
		assertEquals(submitted + 1, LeaderboardClient.submissions);
	}
}
