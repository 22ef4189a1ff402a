/*
 * Follows the menu flow of the running activity from the main menu to the level grid, a loaded
 * level, play, pause and the quit dialog, and checks the BACK key. The static helpers chain: start
 * opens a fresh menu, showGrid waits for level 1 in the grid, and startLevel loads and starts
 * level 1 and waits for the pause button ||. Checks read the shown texts and GameState's static
 * flags; assertTimeRuns compares GameConfig.timeLeft across ten frames to tell a running clock
 * from a stopped one.
 */
package com.bravalix.lunaticfree.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bravalix.lunaticfree.GameHost;
import com.bravalix.lunaticfree.Lunatic;
import com.bravalix.lunaticfree.engine.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Start, level selection, loading and starting a level, pause, quit dialog, BACK. */
@RunWith(RobolectricTestRunner.class)
public class MenuFlowTest {
	/**
	 * The runUntil step limit for every wait in this class.
	 */
	static final long LIMIT = 60000;

	/** Starts the activity and waits for the main menu with the loading screen gone. */
	static GameHost start() {
		// Static, so it is cleared to keep a click remembered by an earlier test out of this menu.
		MenuOverlay.lastClickedId = -1;
		return GameHost.menu();
	}

	static void showGrid(GameHost host) {
		host.click("Play");
		// The grid is up once the level 1 button shows.
		assertTrue(host.runUntil(() -> host.screen().contains("1"), LIMIT));
	}

	/** From the main menu: level 1 from the grid, loaded, then started with the level group's Play. */
	static GameHost startLevel() {
		GameHost host = start();
		showGrid(host);
		host.click("1");
		assertTrue(host.runUntil(() -> host.screen().contains("<Quit Level>"), LIMIT));
		host.click("Play");
		// The started flags are set at the click, but || appears later, so the wait covers both.
		assertTrue(host.runUntil(() -> GameState.levelStarted && !GameState.inMenu && host.screen().contains("||"), LIMIT));
		return host;
	}

	static void assertShows(GameHost host, String... texts) {
		List<String> screen = host.screen();
		assertTrue(screen.toString(), screen.containsAll(Arrays.asList(texts)));
	}

	static void assertTimeRuns(GameHost host, boolean runs) {
		int time = GameConfig.timeLeft;
		host.frames(10);
		// With runs true, ten frames must lower timeLeft; with runs false they must not.
		assertEquals(runs, GameConfig.timeLeft < time);
	}

	@Test
	public void startShowsMainMenuOverIntroLevel() {
		GameHost host = start();
		assertShows(host, "Lunatic Monster Bash", "Play", "Premium", "Help/Control", "About", "<Exit>",
				"Hi-Score: 0", "Setup");
		assertNotNull(Lunatic.startLevel);
		assertTrue(GameState.inMenu);
	}

	@Test
	public void levelGridOpensOnlyOpenLevels() {
		GameHost host = start();
		showGrid(host);
		assertShows(host, "Start-Level Selection", "1", "2\nlocked", "4\nlocked", "5\npremium", "<Back>");
		host.click("2\nlocked");
		// Locked levels answer with a toast and stay on the grid: level 2 needs level 1, level 4
		// needs stars in the previous row.
		assertEquals("Complete level 1 to unlock...", ShadowToast.getTextOfLatestToast());
		host.click("4\nlocked");
		assertEquals("Get 2 stars in the previous row of levels to unlock...", ShadowToast.getTextOfLatestToast());
		host.click("5\npremium");
		// A premium level opens a dialog whose first text asks for the purchase; No, thanks
		// returns to the grid.
		assertTrue(host.screen().toString(), host.screen().get(0).contains("Please purchase the premium version."));
		host.click("No, thanks");
		assertShows(host, "Start-Level Selection", "1");
		host.click("<Back>");
		assertShows(host, "Lunatic Monster Bash", "Play");
		assertFalse(host.screen().contains("1"));
	}

	@Test
	public void levelLoadsFromGridAndStarts() {
		GameHost host = start();
		showGrid(host);
		host.click("1");
		assertTrue(host.runUntil(() -> host.screen().contains("<Quit Level>"), LIMIT));
		assertShows(host, "Level", "Play", "Help/Control");
		// levelIndex counts from 0, so level 1 is 0.
		assertEquals(0, GameState.levelIndex);
		assertFalse(GameState.levelLoading);
		host.click("Play");
		// Both flags are set at the Play click; the || button comes later.
		assertTrue(GameState.levelStarted && !GameState.inMenu);
		assertShows(host, "Level: 1    Lives: 3    Shots:", "Score: 0");
		assertTrue(host.runUntil(() -> host.screen().contains("||"), LIMIT));
		assertTimeRuns(host, true);
	}

	@Test
	public void pauseStopsTheClockAndResumeGoesOn() {
		GameHost host = startLevel();
		host.click("||");
		assertShows(host, "Pause", "Resume", "Restart", "Help/Control", "<Quit Level>");
		assertTimeRuns(host, false);
		host.click("Resume");
		assertFalse(host.screen().contains("Pause"));
		assertShows(host, "||");
		assertTimeRuns(host, true);
	}

	@Test
	public void quitDialogAnswersNoAnotherLevelAndYes() {
		GameHost host = startLevel();
		host.click("||");
		host.click("<Quit Level>");
		assertShows(host, "Quit this level?", "Yes", "Play another level", "No");
		host.click("No");
		assertShows(host, "Pause", "Resume");
		host.click("<Quit Level>");
		host.click("Play another level");
		assertTrue(host.runUntil(() -> host.screen().contains("Start-Level Selection"), LIMIT));
		assertShows(host, "1", "2\nlocked");
		host.click("1");
		assertTrue(host.runUntil(() -> host.screen().contains("<Quit Level>"), LIMIT));
		// The level screen title joins the level number and GameState.levelTitle.
		assertShows(host, "Level 1: \n" + GameState.levelTitle);
		host.click("Play");
		assertTrue(host.runUntil(() -> host.screen().contains("||"), LIMIT));
		// Kept to compare by identity with the world that message 4 brings back after Yes.
		Object played = host.renderer().getWorld();
		host.click("||");
		host.click("<Quit Level>");
		host.click("Yes");
		assertShows(host, "Lunatic Monster Bash", "Play", "Premium");
		assertTrue(GameState.inMenu);
		// message 4 brings the quit level back behind the menu
		host.handler().sendEmptyMessage(4);
		host.frames(1);
		assertSame(played, host.renderer().getWorld());
	}

	@Test
	public void backLeavesTheGridThenAsksToExit() {
		GameHost host = start();
		showGrid(host);
		// The first BACK leaves the grid for the main menu; the second asks to exit without
		// finishing the activity.
		host.activity.onBackPressed();
		assertShows(host, "Lunatic Monster Bash", "Play");
		assertFalse(host.screen().contains("1"));
		host.activity.onBackPressed();
		assertTrue(host.screen().toString(), host.screen().get(0).startsWith("Exit Game?"));
		assertFalse(host.activity.isFinishing());
	}
}
