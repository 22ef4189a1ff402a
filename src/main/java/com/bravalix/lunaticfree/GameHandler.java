/*
 * Turns empty messages into game actions, choosing the action by message.what. Each case changes
 * the static flags in GameState and GameConfig, swaps the renderer's world, presses MenuOverlay
 * buttons, or drives the ad banner and the achievement client. A level load runs as message 3 and
 * then message 8: 3 records the level's resource ids through Lunatic.loadLevel, and 8 files the
 * loaded world and ends loading. Deaths arrive as 12 and 41 to 45 and all go to Lunatic.loseLife,
 * which posts 32 and, while lives remain, 0 to restart.
 */
package com.bravalix.lunaticfree;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.bravalix.lunaticfree.ball.FloatTableLoader;
import com.bravalix.lunaticfree.ball.Level;
import com.bravalix.lunaticfree.ball.MeshBuilder;
import com.bravalix.lunaticfree.engine.AdBanner;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.engine.GameRenderer;
import com.bravalix.lunaticfree.levels.AchievementClient;
import com.bravalix.lunaticfree.levels.Dialogs;
import com.bravalix.lunaticfree.levels.GameState;
import com.bravalix.lunaticfree.levels.LayoutConstants;
import com.bravalix.lunaticfree.levels.LeaderboardClient;
import com.bravalix.lunaticfree.levels.LessonTexts;
import com.bravalix.lunaticfree.levels.LevelData;
import com.bravalix.lunaticfree.levels.MenuOverlay;
import com.bravalix.lunaticfree.levels.MessageView;

final class GameHandler extends Handler {
	final Lunatic activity;

	GameHandler(final Lunatic activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(final Message message) {
		// useLeaderboard is true only when musicMode equals musicOn, the mode in which onResume
		// and message 13 create achievementClient, so every achievement call below depends on it.
		boolean useLeaderboard = false;
		if (GameState.musicMode == GameState.musicOn)
			useLeaderboard = true;
		switch (message.what) {
		// Restarts the current level after loseLife posts 0; the body is respawned and the colour
		// table is reloaded before the chunk mesh is rebuilt.
		case 0: {
			// The rotation is stored so that onSensorChanged picks the right accelerometer axis
			// and sign.
			WindowManager windowManager = (WindowManager) this.activity.context
					.getSystemService(Context.WINDOW_SERVICE);
			this.activity.screenRotation = windowManager.getDefaultDisplay()
					.getRotation();
			// Clears a brake left set by a left-half touch, so that it does not carry into the
			// restarted run.
			this.activity.renderer.brakeHeld = false;
			MenuOverlay.prepareLevel();
			this.activity.renderer.getWorld().body.respawn();
			Level.requestRestart();
			FloatTableLoader.setStream(this.activity.getResources().openRawResource(GameState.colorResId));
			this.activity.renderer.getWorld().physics.chunkMesh.rebuild();
			// After this the level is live: levelStarted is true, inMenu is false and the hit counter
			// is cleared.
			GameState.levelStarted = true;
			GameState.inMenu = false;
			GameConfig.levelTicks = 0;
			AdBanner.hideAd();
			break;
		}
		// Respawns and reloads colours like case 0, but it keeps the rotation, the brake and
		// levelStarted, and only requests a counter update.
		case 1: {
			this.activity.renderer.getWorld().body.respawn();
			FloatTableLoader.setStream(this.activity.getResources().openRawResource(GameState.colorResId));
			this.activity.renderer.getWorld().physics.chunkMesh.rebuild();
			GameState.inMenu = false;
			AdBanner.hideAd();
			MenuOverlay.requestCounterUpdate();
			break;
		}
		// Both quality flags follow qualityMode together; loadLevel only stores the resource ids,
		// and message 8 later finishes the load.
		case 3:
			if (GameState.qualityMode == GameState.hiQuality) {
				GameConfig.hiQualityShadows = true;
				GameConfig.hiQualityLighting = true;
			} else {
				GameConfig.hiQualityShadows = false;
				GameConfig.hiQualityLighting = false;
			}
			GameState.levelLoading = true;
			// All three LevelData arrays are indexed with the same levelIndex, so each one needs
			// an entry for every valid index.
			Lunatic.loadLevel(LevelData.levelResIds[GameState.levelIndex],
					LevelData.avatarResIds[GameState.levelIndex],
					LevelData.levelColorResIds[GameState.levelIndex]);
			break;
		case 4:
			// lastLevel stays null until a game level has gone through message 8; until then the
			// renderer keeps its current world.
			if (Lunatic.lastLevel != null) {
				this.activity.renderer.setWorld(Lunatic.lastLevel);
			}
			GameState.loading = false;
			break;
		case 5:
			if (Lunatic.startLevel != null) {
				this.activity.renderer.setWorld(Lunatic.startLevel);
			}
			break;
		case 7:
			// Each message 7 advances animTick by one animTickPerClick step.
			GameRenderer.animTick += LayoutConstants.animTickPerClick;
			break;
		case 8:
			// The intro level is recognised by the resource id that loadLevel stored in
			// levelResId. It becomes startLevel; any other loaded world becomes lastLevel.
			if (GameState.levelResId == Lunatic.introLevelResId) {
				Lunatic.startLevel = this.activity.renderer.getWorld();
			} else {
				Lunatic.lastLevel = this.activity.renderer.getWorld();
				MenuOverlay.prepareLevel();
				this.activity.gameController.showLevelTitle();
			}
			// Clearing levelLoading lets onBackPressed act again.
			GameState.levelLoading = false;
			// Only onCreate sets firstLoadPending, so only the first load returns to the menu.
			if (this.activity.firstLoadPending) {
				this.activity.firstLoadPending = false;
				Lunatic.returnToMenu(this.activity);
			}
			GameState.loading = false;
			try {
				// This handler's thread pauses for one second before loadProgress reaches 100;
				// other messages wait until it ends.
				Thread.sleep(1000L);
			} catch (InterruptedException ex) {

			}
			GameState.loadProgress = 100;
			// Tips and auto-continue apply only to game levels below baseDistance. For example,
			// with tutorial on, levelIndex 2 and five lesson texts, a tip shows, and it is tied to
			// playButton only on a continuing run.
			if (GameState.getLevelIndex() < GameConfig.baseDistance
					&& this.activity.renderer.getWorld() != Lunatic.startLevel) {
				if (GameState.tutorialMode == GameState.tutorialOn
						&& GameState.getLevelIndex() < LessonTexts.lessonHtml.length) {
					if (!GameConfig.continuingRun) {
						Dialogs.showTip(this.activity.context, null);
					} else {
						Dialogs.showTip(this.activity.context,
								MenuOverlay.playButton);
					}
				} else if (GameConfig.continuingRun) {
					MenuOverlay.playButton.performClick();
				}
			}
			break;
		case 9:
			if(useLeaderboard)Lunatic.achievementClient.pause();
			// Pauses the achievement client, redraws the time readout from the world's checkpoint
			// times, and switches the renderer to its long delay.
			this.activity.updateTimeDisplay();
			this.activity.renderer.setLongDelay();
			break;
		case 10: {
			if(useLeaderboard)Lunatic.achievementClient.pause();
			MenuOverlay.hudPanel.updateLevelCounter();
			// Example: with totalRounds 3, roundsLeft 3 gives "Round 1 of 3" and roundsLeft 1
			// gives "Round 3 of 3".
			String infoMsg = "Round " + (MeshBuilder.totalRounds + 1 - MeshBuilder.roundsLeft) + " of "
					+ MeshBuilder.totalRounds;
			if (MeshBuilder.roundsLeft == 1)
				if(useLeaderboard)Lunatic.achievementClient.unlock(27);
			if (MeshBuilder.roundsLeft == 2)
				if(useLeaderboard)Lunatic.achievementClient.unlock(28);
			MenuOverlay.hudPanel.showFeedback(infoMsg);
			this.activity.renderer.setShortDelay();
			break;
		}
		case 11:
			// The time bonus and the score save run before the level-select press and before the
			// next level is chosen.
			this.activity.addRemainingTimeBonus();
			MenuOverlay.levelSelectButton.performClick();
			if (GameState.getLevelIndex() < GameConfig.baseDistance) {
				// At index fogIndex - 1 the run ends with the closing message. For example, with
				// fogIndex 5, index 4 ends the run, while index 3 moves to 4 with continuingRun
				// set, which case 8 then reads.
				if (GameState.getLevelIndex() == GameConfig.fogIndex - 1) {
					Dialogs.showMessage(
							this.activity.context,
							"Congratulations!\n\nYou completed the free game successfully!\nNow try to be faster and stay longer alive to increase your highscore!\n\nAnd check out the premium Version with many levels!");
				} else {
					GameConfig.continuingRun = true;
					GameState.levelIndex++;
					MenuOverlay.loadLevelButton.performClick();
				}
			}
			GameState.loading = false;
			AdBanner.showAd();
			break;
		case 12:
			Lunatic.loseLife(this.activity, "   Over the edge...   ");
			break;
		case 13:
			// In musicOn mode fresh clients are created and the case ends there; in any other mode
			// the existing clients submit scores and are released.
			if (GameState.musicMode == GameState.musicOn) {
				Lunatic.leaderboardClient = new LeaderboardClient(
						this.activity.context);
				Lunatic.achievementClient = new AchievementClient(
						this.activity.context);
				break;
			}
			if (Lunatic.leaderboardClient != null) {
				LeaderboardClient.submitScores();
			}
			if (Lunatic.achievementClient != null) {
				Lunatic.achievementClient.release();
			}
			break;
		case 14:
			// With no leaderboard client, the music-off button is pressed so that the menu
			// matches.
			if (Lunatic.leaderboardClient == null) {
				MenuOverlay.musicOffButton.performClick();
			}
			break;
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
			// Cases 15 to 24 share the hint display: what minus 15 indexes hintMessages, so it
			// needs at least ten entries; for example, 18 shows hintMessages[3].
			if (useLeaderboard) {
				AchievementClient achievementClient = Lunatic.achievementClient;
				switch (message.what) {
				case 15:
					achievementClient.unlock(11);
					break;
				case 16:
					achievementClient.unlock(7);
					break;
				case 17:
					achievementClient.unlock(6);
					break;
				case 18:
					achievementClient.unlock(9);
					break;
				case 19:
					achievementClient.unlock(8);
					break;
				case 20:
					achievementClient.unlock(2);
					break;
				case 21:
					achievementClient.unlock(3);
					break;
				case 22:
					achievementClient.unlock(20);
					break;
				case 23:
					achievementClient.unlock(5);
					break;
				case 24:
					achievementClient.unlock(4);
					break;
				default:
					break;
				}
			}
			MenuOverlay.hudPanel.showFeedback(GameState.hintMessages[message.what - 15]);
			this.activity.renderer.setShortDelay();
			break;
		case 25:
			// Input is locked and the timers are started only for a loaded world that is not the
			// start level; case 26 undoes this under the same test.
			GameState.loading = true;
			if ((this.activity.renderer.getWorld() != null)
					&& (this.activity.renderer.getWorld() != Lunatic.startLevel)) {
				MenuOverlay.lockInput();
				this.activity.gameController.startTimers();
			}
			break;
		case 26:
			GameState.loading = false;
			if ((this.activity.renderer.getWorld() != null)
					&& (this.activity.renderer.getWorld() != Lunatic.startLevel)) {
				MenuOverlay.unlockInput();
				MenuOverlay.refreshLevelView();
			}
			break;
		case 27:
			MenuOverlay.requestCounterUpdate();
			AdBanner.hideAd();
			break;
		case 28:
			AdBanner.showAd();
			break;
		case 29:
			MenuOverlay.hudPanel.hideFeedbackText();
			break;
		// Builds the compatibility dialog that MessageHub.showCompatibilityWarning requests.
		case 30: {
			Context context = this.activity.context;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			String messageText = "Compatibility Issues...\n\n"
					+ "Please exit other running programs and try again in low quality mode.\n"
					+ "If this message appears again, your system is not compatible to Smooth 3D. Sorry...";
			MessageView messageView = new MessageView(context, messageText,
					10007, false, 0);
			// Because the dialog cannot be cancelled, its single Exit button, which finishes the
			// activity, is the only way out.
			builder.setCancelable(false).setPositiveButton("Exit",
					new ExitDialogListener(context));
			AlertDialog alert = builder.create();
			alert.setView(messageView.view);
			alert.show();
			break;
		}
		case 31:
			if(useLeaderboard)Lunatic.achievementClient.unlock(21);
			break;
		case 32:
			if(useLeaderboard)Lunatic.achievementClient.pause();
			break;
		case 33:
			// Shows the performance result first, then returns to the menu.
			Dialogs.showPerformanceResult(this.activity.context);
			Lunatic.returnToMenu(this.activity);
			break;
		case 34:
			Lunatic.returnToMenu(this.activity);
			break;
		case 35:
			if(useLeaderboard)Lunatic.achievementClient.unlock(25);
			break;
		case 36:
			if(useLeaderboard)Lunatic.achievementClient.unlock(26);
			break;
		case 40:
			if(useLeaderboard)Lunatic.achievementClient.unlock(26);
			break;
		case 41:
			// Each death cause goes to loseLife, which ignores all but the first until deathHandled is
			// cleared.
			Lunatic.loseLife(this.activity, "   Killed by enemy...   ");
			break;
		case 42:
			Lunatic.loseLife(this.activity, "   Time out...   \n");
			break;
		case 43:
			Lunatic.loseLife(this.activity, "   Burned...   ");
			break;
		case 44:
			Lunatic.loseLife(this.activity, "   Drowned...   ");
			break;
		case 45:
			Lunatic.loseLife(this.activity, "   Crushed...   ");
			break;
		case 46:
			MenuOverlay.hudPanel.refresh();
			break;
		case 48:
			if(useLeaderboard)Lunatic.achievementClient.unlock(31);
			break;
		case 49:
			if(useLeaderboard)Lunatic.achievementClient.unlock(30);
			break;
		case 50:
			if(useLeaderboard)Lunatic.achievementClient.unlock(29);
			break;
		// Any other what value, such as 2, 6, 37 to 39 or 47, does nothing.
		default:
			break;
		}
	}
}
