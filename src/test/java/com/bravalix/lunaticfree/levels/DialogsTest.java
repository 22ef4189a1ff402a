/*
 * Walks the menu dialogs of the running activity: each test opens a fresh menu, clicks shown texts
 * through GameHost and checks the screen texts, the latest dialog, toasts and the intents the
 * activity started. Links are read from the next started activity and must be ACTION_VIEW intents;
 * some buttons also finish the activity. The performance check is driven by moving the main
 * looper's clock a set number of milliseconds per step.
 */
package com.bravalix.lunaticfree.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravalix.lunaticfree.GameHost;
import com.bravalix.lunaticfree.Lunatic;
import com.bravalix.lunaticfree.MessageHub;
import com.bravalix.lunaticfree.R;
import com.bravalix.lunaticfree.ball.LevelLoader;
import com.bravalix.lunaticfree.engine.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataOutputStream;
import java.time.Duration;

/** Through the running activity: help pages, about, setup, performance check, exit, premium, compatibility, ad banner. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private GameHost host;

	private void start() {
		// Static, so it is cleared before each menu to keep a click from an earlier test out of
		// this one.
		MenuOverlay.lastClickedId = -1;
		host = GameHost.menu();
	}

	/** Clicks the shown text that starts with prefix (menu items with long texts). */
	private void clickStarting(String prefix) {
		for (String text : host.screen())
			if (text.startsWith(prefix)) {
				host.click(text);
				return;
			}
		// The failure message lists every shown text.
		throw new AssertionError("no " + prefix + " in " + host.screen());
	}

	private boolean shows(String prefix) {
		// Prefix match, since several dialog texts carry more lines after their heading.
		return host.screen().stream().anyMatch(t -> t.startsWith(prefix));
	}

	private static boolean dialogOpen() {
		// Only the newest dialog is checked; an older one still open is not seen.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}

	private String nextStartedUrl() {
		// Each call consumes one started intent, so calls see the links in the order they were
		// opened.
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void helpShowsTheSevenTutorialPagesThenCancelCloses() {
		start();
		host.click("Help/Control");
		// Pages 0..6 each show their tutorialImages drawable; Next is offered on every page but
		// the last, page 6.
		for (int page = 0; page < 7; page++) {
			ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.image);
			assertEquals(Dialogs.tutorialImages[page], shadowOf(image.getDrawable()).getCreatedFromResId());
			assertTrue(host.screen().contains("Cancel"));
			assertEquals(page < 6, host.screen().contains("Next"));
			if (page < 6)
				host.click("Next");
		}
		host.click("Cancel");
		assertFalse(dialogOpen());
		assertTrue(host.screen().contains("Play"));
	}

	@Test
	public void aboutAndMusicCreditsOpenTheLicenceLinkAndGoBack() {
		start();
		host.click("About");
		assertTrue(shows("Programming &\nGraphics:\nTallbrook Games"));
		assertFalse(host.screen().contains("Play"));
		// The music credit opens a second page, whose entry opens the licence link.
		clickStarting("Music: \nRiverlane");
		assertTrue(shows("Music:\nNever Heard a Rhyme"));
		clickStarting("Music:\nNever Heard a Rhyme");
		assertEquals("http://creativecommons.org/licenses/by/2.5/", nextStartedUrl());
		host.click("<Back>");
		assertTrue(host.screen().contains("Play"));
		// A plain About and <Back> visit also returns to the menu and leaves no credit text
		// behind.
		host.click("About");
		host.click("<Back>");
		assertTrue(host.screen().contains("Play"));
		assertFalse(shows("Programming"));
	}

	@Test
	public void setupSwitchesMusicClientsAndButtonsAndShowsTheHiScore() throws Exception {
		// Writes 1234 to the hiscore file before start, so the menu shows it as Hi-Score: 1234.
		try (DataOutputStream out = new DataOutputStream(
				RuntimeEnvironment.getApplication().openFileOutput("hiscore", 0))) {
			LevelLoader.writeInt(out, 1234);
		}
		// Music off and both clients cleared, so the checks below show which click creates them.
		GameState.musicMode = GameState.musicOff;
		Lunatic.leaderboardClient = null;
		Lunatic.achievementClient = null;
		start();
		assertTrue(host.screen().contains("Hi-Score: 1234"));
		// Music & Sound off: neither start nor resume makes a client.
		assertNull(Lunatic.leaderboardClient);
		assertNull(Lunatic.achievementClient);
		host.click("Music & Sound:\nOff");
		assertTrue(host.screen().contains("Music & Sound:\nOn"));
		assertNotNull(Lunatic.leaderboardClient);
		AchievementClient achievements = Lunatic.achievementClient;
		assertNotNull(achievements);
		// Turning music off releases the achievement client and submits exactly one score.
		int submitted = LeaderboardClient.submissions;
		host.click("Music & Sound:\nOn");
		assertTrue(host.screen().contains("Music & Sound:\nOff"));
		assertTrue(achievements.released);
		assertEquals(submitted + 1, LeaderboardClient.submissions);

		// Show Buttons switches controlsMode between controlsOn and controlsOff, and the label
		// names the new state.
		host.click("Show Buttons:\nOn");
		assertEquals(GameState.controlsOff, GameState.controlsMode);
		assertTrue(host.screen().contains("Show Buttons:\nOff"));
		assertFalse(host.screen().contains("Show Buttons:\nOn"));
		host.click("Show Buttons:\nOff");
		assertEquals(GameState.controlsOn, GameState.controlsMode);
		assertTrue(host.screen().contains("Show Buttons:\nOn"));
	}

	/** Draws frames with msPerFrame passing on the clock until the result dialog shows. */
	private void runPerformanceTest(long msPerFrame) {
		// Needs the main menu showing, since it opens the check from there.
		host.click("Performance\nCheck");
		assertTrue(shows("Performance Test"));
		host.click("Start Test");
		assertEquals("Performance test running. Please wait...", ShadowToast.getTextOfLatestToast());
		// Each step idles the main looper for msPerFrame, so the test sees that much time per
		// frame.
		assertTrue(host.runUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(msPerFrame));
			return dialogOpen() && shows("Performance Test");
		}, 120000));
	}

	@Test
	public void performanceCheckPassesOrFailsByFrameRateAndCancelReturns() {
		start();
		// 20 ms per step is 50 frames a second and passes; 60 ms is about 17 and fails.
		runPerformanceTest(20);
		assertTrue(shows("Performance Test\n\nPASSED"));
		host.click("Yeah!");
		assertTrue(host.screen().contains("Play"));
		runPerformanceTest(60);
		assertTrue(shows("Performance Test\n\nFAILED"));
		host.click("What a shame!");
		assertTrue(host.screen().contains("Play"));
		host.click("Performance\nCheck");
		host.click("Cancel");
		assertFalse(dialogOpen());
		assertTrue(host.screen().contains("Play"));
		assertTrue(host.screen().contains("Hi-Score: 0"));
	}

	@Test
	public void exitDialogButtonsFinishTheActivity() {
		// Each row pairs an exit-dialog button with the link it must open; every one of them also
		// finishes the activity.
		String[][] buttons = { { "Exit", "http://ad.leadboltads.net/show_app_wall?section_id=YOUR_SECTION_ID" },
				{ "Rate & Exit", "market://details?id=com.bravalix.lunaticfree" },
				{ "Cool Apps\n(by same author)", "market://search?q=com.bravalix" } };
		for (String[] button : buttons) {
			// A fresh menu per button, since each click finishes the activity.
			start();
			host.click("<Exit>");
			assertTrue(shows("Exit Game?"));
			assertFalse(host.activity.isFinishing());
			host.click(button[0]);
			assertEquals(button[1], nextStartedUrl());
			assertTrue(host.activity.isFinishing());
		}
	}

	@Test
	public void premiumAndFreeCreditsAnswerAsUnpaid() {
		start();
		host.click("Premium");
		assertEquals("market://details?id=com.bravalix.lunaticfull", nextStartedUrl());

		host.click("Play");
		// Three frames let the grid appear before the premium level 5 is clicked.
		host.frames(3);
		host.click("5\npremium");
		assertTrue(shows("To play this level:"));
		host.click("Premium version");
		assertEquals("market://details?id=com.bravalix.lunaticfull", nextStartedUrl());
		// Opening the premium link also closes the dialog.
		assertFalse(dialogOpen());
		host.click("Activate levels for free");
		assertTrue(host.screen().contains("Get free credits"));
		// The offer panel is visible while the credits screen is open and gone after <Back>.
		assertEquals(View.VISIBLE, MenuOverlay.offerPanel.container.getVisibility());
		host.click("How does it work?");
		assertTrue(shows("How to activate levels for free..."));
		host.click("Ok");
		// The state of level startSegment + 3 before the attempt; with too few credits it must
		// stay unchanged.
		int before = LevelProgress.getState(GameConfig.startSegment + 3);
		clickStarting("Activate next 3 levels EASY");
		assertTrue(shows("Sorry, but your credit balance is too low."));
		host.click("Ok");
		assertEquals(before, LevelProgress.getState(GameConfig.startSegment + 3));
		host.click("<Back>");
		assertTrue(host.screen().contains("Play"));
		assertEquals(View.GONE, MenuOverlay.offerPanel.container.getVisibility());
	}

	@Test
	public void compatibilityWarningsOnlyButtonExits() {
		start();
		MessageHub.showCompatibilityWarning();
		// The warning is posted to the main looper; idle runs it so the dialog shows.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows("Compatibility Issues..."));
		// Neither cancelable nor offering Cancel; Exit finishes the activity.
		assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
		assertFalse(host.screen().contains("Cancel"));
		host.click("Exit");
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void adBannerHidesDuringPlayAndShowsInPause() {
		start();
		// The banner is the first child of the ad container.
		View banner = ((ViewGroup) host.activity.findViewById(R.id.my_ad_mob)).getChildAt(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		host.click("Play");
		host.frames(3);
		host.click("1");
		assertTrue(host.runUntil(() -> host.screen().contains("<Quit Level>"), 60000));
		// The loaded level screen still shows the banner; it hides once play runs (|| shown),
		// returns on pause and hides again on Resume.
		assertEquals(View.VISIBLE, banner.getVisibility());
		host.click("Play");
		assertTrue(host.runUntil(() -> host.screen().contains("||"), 60000));
		assertEquals(View.GONE, banner.getVisibility());
		host.click("||");
		assertEquals(View.VISIBLE, banner.getVisibility());
		host.click("Resume");
		assertEquals(View.GONE, banner.getVisibility());
	}
}
