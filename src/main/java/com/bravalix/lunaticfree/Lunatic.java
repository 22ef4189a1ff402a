package com.bravalix.lunaticfree;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.WindowManager;

import com.bravalix.lunaticfree.ball.Level;
import com.bravalix.lunaticfree.ball.LevelLoader;
import com.bravalix.lunaticfree.engine.AdBanner;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.engine.GameEventDispatcher;
import com.bravalix.lunaticfree.engine.GameRenderer;
import com.bravalix.lunaticfree.engine.GlRenderer;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.levels.AchievementClient;
import com.bravalix.lunaticfree.levels.Dialogs;
import com.bravalix.lunaticfree.levels.GameState;
import com.bravalix.lunaticfree.levels.Toaster;
import com.bravalix.lunaticfree.levels.HudPanel;
import com.bravalix.lunaticfree.levels.LeaderboardClient;
import com.bravalix.lunaticfree.levels.LevelData;
import com.bravalix.lunaticfree.levels.LevelProgress;
import com.bravalix.lunaticfree.levels.LifecycleHelper;
import com.bravalix.lunaticfree.levels.MenuOverlay;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Main activity of the game: sets up the GL view, reads the accelerometer
 * and keeps the high score.
 */
public class Lunatic extends Activity implements SensorEventListener {

	Context context;

	MenuOverlay gameController;

	/**
	 * Renderer of the GL surface.
	 */
	GameRenderer renderer;

	// Sensor data.
	private SensorManager sensorManager;
	private Sensor accelerometer;

	// Display rotation, used to map the accelerometer axes.
	int screenRotation;

	Handler uiHandler;

	Toaster hudMessenger;
	
	public static LeaderboardClient leaderboardClient;
	public static AchievementClient achievementClient;
	private LifecycleHelper lifecycleHelper;

	// Diagnostic switch.
	final boolean debugMode = false;

	// Tilt vector.
	Vector3 tiltVector = new Vector3();

	/**
	 * The handler is created here, before onCreate runs, so onCreate can pass the same instance to
	 * MessageHub and GameEventDispatcher. It is bound to the looper of the thread that constructs
	 * the activity.
	 */
	public Lunatic() {
		uiHandler = new GameHandler(this);
	}
	
	static Level lastLevel;
	public static Level startLevel;
	static int introLevelResId = R.raw.e00titel;
	private static int introColorResId = R.raw.e00titel_col;
	static String spacer = "     ";
	boolean firstLoadPending = false;
	
	/**
	 * Only records the three resource ids and some flags in GameState. GameHandler message 8 later
	 * compares GameState.levelResId with introLevelResId to tell the start level from a game level.
	 */
	public static void loadLevel(int levelResId, int avatarResId, int colorResId){
		GameState.inMenu = true;
		GameState.levelLoading = true;
		GameState.loadProgress = 0;
		GameState.levelResId = levelResId;
		GameState.avatarResId = avatarResId;
		GameState.colorResId = colorResId;
		GameState.loadRequest = GameState.loadRequested;
		GameState.reloadPending = true;
	}

	/**
	 * Stops the running level and shows the start screen.
	 */
	static void returnToMenu(Lunatic lunatic) {
		// Input and timers are stopped before the start button is clicked, then the timers are
		// restarted. The sleep blocks the calling thread for 500 ms before the level view is
		// refreshed; from GameHandler, that is the handler's thread.
		GameState.inMenu = true;
		MenuOverlay.lockInput();
		lunatic.gameController.stopTimers();
		MenuOverlay.afterLoadButton = MenuOverlay.mainMenuButton;
		MenuOverlay.mainMenuButton.performClick();
		lunatic.gameController.startTimers();
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		MenuOverlay.refreshLevelView();
	}

	/**
	 * Takes a life; restarts the level while lives remain, else shows the
	 * game results.
	 */
	static void loseLife(Lunatic lunatic, String reason) {
		// Only the first call after GameConfig.deathHandled is cleared takes a life. Later death
		// messages return at once.
		if (GameConfig.deathHandled)
			return;
		GameConfig.deathHandled = true;
		// Message 32 pauses the achievement client in GameHandler while musicMode is on.
		lunatic.uiHandler.sendEmptyMessage(32);
		GameConfig.ammoCount = 0;
		// A restart needs GameState.inMenu false and lives left after this decrement. For
		// example, lives 1 becomes 0 and leads to the results dialog.
		GameConfig.lives--;
		if (!GameState.inMenu && GameConfig.lives > 0) {
			lunatic.hudMessenger.show(reason);
			GameState.inMenu = true;
			lunatic.uiHandler.sendEmptyMessage(0);
			MenuOverlay.refreshLevelView();
			lunatic.gameController.refreshHud();
		} else {
			lunatic.hudMessenger.show("   Game Over!   \n" + reason);
			GameState.inMenu = true;
			MenuOverlay.levelSelectButton.performClick();
			GameState.loading = false;
			AdBanner.showAd();
			String resultsText = "";
			// This path never raises bestScore; only addRemainingTimeBonus writes it.
			if (GameConfig.score > GameConfig.bestScore) {
				resultsText = resultsText + "<br>NEW HIGHSCORE!<br><br>";
			}
			resultsText = resultsText + "Game Results<br><br>";
			resultsText = resultsText + " Remaining time is added to score.<br>";
			resultsText = resultsText + " <font color=\"red\">Score: "
					+ GameConfig.score + "</font><br><br>";
			resultsText = resultsText + " <font color=\"green\">Hi-Score: "
					+ GameConfig.bestScore + "</font>";
			Dialogs.showSpannedMessage(lunatic,
					Html.fromHtml(resultsText), false,
					MenuOverlay.levelSelectButton);
		}
	}
	
	/**
	 * Runs on level completion (message 11). The next level is unlocked and this one marked silver in
	 * LevelProgress before saving, so the saved scores include both changes.
	 */
	final void addRemainingTimeBonus() {

		uiHandler.sendEmptyMessage(32);
		hudMessenger.show("Remaining time is added to your score...");
		int levelIndex = GameState.levelIndex;
		LevelProgress.getInstance();
		LevelProgress.markActive(levelIndex + 1);
		LevelProgress.getInstance();
		LevelProgress.markSilver(levelIndex);
		LevelProgress.getInstance();
		LevelProgress.saveScores(this);
		// The bonus is the remaining share of the level time as a percentage, truncated: 30 of 120
		// left adds 25. The float cast stops the division from truncating to 0.
		GameConfig.score += (int) ((float) GameConfig.timeLeft
				/ GameConfig.totalTime * 100.0F);
		if (GameConfig.score > GameConfig.bestScore) {
			GameConfig.bestScore = GameConfig.score;
			DataOutputStream stream;
			// MODE_PRIVATE replaces the file. It holds one int, read back
			// in onCreate. If opening fails, the new best score stays in memory only.
			try {
				stream = new DataOutputStream(new BufferedOutputStream(
						this.context.openFileOutput("hiscore", Context.MODE_PRIVATE)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
			LevelLoader.writeInt(stream, GameConfig.bestScore);
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	final void updateTimeDisplay() {
		boolean bestAhead = false;
		Level world = renderer.getWorld();
		int levelindex = GameState.getLevelIndex();
		// Index of the last checkpoint reached. The gold and best times are compared at this
		// checkpoint.
		int checkpointIndex = world.checkpointTimes.times.size() - 1;
		int currentTime = world.checkpointTimes.last();
		String primaryTimeReadout = "Time\n" + spacer
				+ GameState.formatTime(currentTime);
		String goldTimeMessage = spacer;
		String bestTimeMessage = spacer;
		boolean bestTimeShown = false;
		boolean goldAhead = false;
		if (world.avatarTimes != null) {
			float goldTime = world.avatarTimes.valueAt(checkpointIndex);
			// The gold time is scaled by the level factor and the best time is not. Gold 60 with
			// factor 1.5 against current 100 gives -10, shown as "+" and 10.
			int goldTimeLeft = (int) ((goldTime * LevelData
					.getFactor(levelindex)) - currentTime);
			if (goldTimeLeft >= 0) {
				goldTimeMessage = goldTimeMessage
						+ ("-" + GameState.formatTime(goldTimeLeft));
				goldAhead = true;
			} else {
				goldTimeMessage = goldTimeMessage
						+ ("+" + GameState.formatTime(-goldTimeLeft));
				goldAhead = false;
			}
		}
		if (world.bestTimes != null) {
			LevelProgress.getInstance();
			// Best-time lines appear only once a score other than LevelProgress.defaultTime is
			// stored for this level.
			if (LevelProgress.getScore(GameState.levelIndex) != LevelProgress.defaultTime) {
				bestTimeShown = true;
				int bestTimeLeft = world.bestTimes.valueAt(checkpointIndex)
						- currentTime;
				if (bestTimeLeft >= 0) {
					bestTimeMessage = bestTimeMessage
							+ ("-" + GameState.formatTime(bestTimeLeft));
					bestAhead = true;
				} else {
					bestTimeMessage = bestTimeMessage
							+ ("+" + GameState.formatTime(-bestTimeLeft));
					bestAhead = false;
				}
			}
		}
		MenuOverlay.hudPanel.showFeedbackLines(goldAhead,bestAhead,primaryTimeReadout,
							goldTimeMessage, bestTimeMessage, bestTimeShown);
	}
	
	/**
	 * Handles the BACK key: pauses a running game, returns to the menu
	 * or asks whether to exit.
	 */
	@Override
	public void onBackPressed(){
		// Does nothing while GameState.levelLoading is true; loadLevel sets it and message 8
		// clears it. super.onBackPressed is never called, so BACK never finishes the activity
		// directly.
		if(!GameState.levelLoading){
			if(!GameState.inMenu){
				if(!GameState.levelStarted){
					HudPanel.pauseButton.performClick();
				}
		    } else {
		      if(MenuOverlay.currentGroup!=MenuOverlay.mainGroup){
		    	gameController.stopTimers();
		    	MenuOverlay.refreshLevelView();
		    	MenuOverlay.hideMenus();
		    	MenuOverlay.mainMenuButton.performClick();
		      } else {
		        Dialogs.showExitDialog(context);
		      }
		    }
		  }
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		this.context = this;
		this.firstLoadPending = true;
		// Both receivers get the handler first, so messages posted during the rest of setup reach
		// GameHandler.
		MessageHub.handler = this.uiHandler;
		GameEventDispatcher.setMessageHandler(this.uiHandler);
		Display display = ((WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		LevelProgress.getInstance();
		LevelProgress.loadScores(this.context);
		// Stays 0 when no "hiscore" file has been written yet.
		GameConfig.bestScore = 0;
		try {
			DataInputStream stream = new DataInputStream(new BufferedInputStream(
					this.context.openFileInput("hiscore")));
			GameConfig.bestScore = LevelLoader.readInt(stream);
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException ex) {
			// No high score has been saved yet.
		}
		gameController = new MenuOverlay(this, this.uiHandler, width, height);
		gameController.initialize();
		this.lifecycleHelper = new LifecycleHelper(this.uiHandler);
		this.hudMessenger = new Toaster(this);
		setContentView(MenuOverlay.layoutResId);
		GLSurfaceView surfaceView = (GLSurfaceView) findViewById(R.id.glsurfaceview);
		this.renderer = new GameRenderer(this,this.uiHandler);
		surfaceView.setRenderer(this.renderer);
		this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Listening starts in onResume, not here.
		this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		surfaceView.setOnTouchListener(new TouchController(this));
		GameState.loadProgress = 0;
		gameController.attachOverlay();
		gameController.showLoading();
		GameConfig.hiQualityShadows = false;
		GameConfig.hiQualityLighting = false;
		// Starts with the intro level. Because firstLoadPending is set above, the first message 8 for
		// it calls returnToMenu once.
		loadLevel(introLevelResId,R.raw.titel_avatar,introColorResId);
	}

	@Override
	public void onDestroy() {
		AdBanner.destroyAd();
		super.onDestroy();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	/**
	 * Unregister accelerometer on pause.
	 */
	protected void onPause() {
		super.onPause();
		// No sensor events arrive while paused; onResume registers the listener again.
		this.sensorManager.unregisterListener(this);
		if (GameState.musicMode == GameState.musicOn) {
			if (leaderboardClient != null) {
				LeaderboardClient.submitScores();
			}
		}
		GameState.inMenu = true;
	}

	@Override
	/**
	 * Register accelerometer on resume.
	 */
	protected void onResume() {
		super.onResume();
		this.sensorManager.registerListener(this, this.accelerometer,
				SensorManager.SENSOR_DELAY_GAME);
		if (GameState.musicMode == GameState.musicOn) {
			// New clients are created on every resume while musicMode is on.
			leaderboardClient = new LeaderboardClient(this);
			achievementClient = new AchievementClient(this);
		}		
		GlRenderer.perspectiveRemaining = 50;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float tiltAngle = 0;
		// screenRotation holds Display.getRotation, set by message 0, and is 0 until then.
		// Rotations 0 and 2 read the x axis, 1 and 3 the y axis, and any other value falls to the
		// rotation-1 mapping.
		switch (this.screenRotation) {
		case 0:
			tiltAngle = -event.values[0] * GameConfig.tiltSensitivity;
			break;
		case 2:
			tiltAngle = event.values[0] * GameConfig.tiltSensitivity;
			break;
		case 3:
			tiltAngle = -event.values[1] * GameConfig.tiltSensitivity;
			break;
		case 1:
		default:
			tiltAngle = event.values[1] * GameConfig.tiltSensitivity;
		}
		// Tilt is clamped to [-4, 4] after scaling. With tiltSensitivity 0.5, a reading of 9.8 gives 4.9,
		// clamped to 4.
		if (tiltAngle > 4) {
			tiltAngle = 4;
		}
		if (tiltAngle < -4) {
			tiltAngle = -4;
		}
		this.tiltVector.set(-tiltAngle, 0.0F, 0.0F);
		if ((this.renderer != null) && (this.renderer.getWorld() != null)
				&& (this.renderer.getWorld().body != null)) {
			if (GameConfig.onRope) {
				// In onRope mode the physics is pushed by tilt × 0.0025 instead of tilting the
				// actor; tilt 4 gives 0.01.
				this.renderer.getWorld().ropes.setDrive(tiltAngle * 0.01F * 0.5F
						* 0.5F);
			} else {
				this.renderer.getWorld().body.setExternalForce(tiltVector);
			}
		}
		renderer.touchX = 0;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
