/*
 * Builds and updates the in-game heads-up display: pause button, level counter, shots and score
 * texts, feedback lines and a speed bar. The constructor creates every view, then refresh fills
 * the texts. showFeedback writes one line and showFeedbackLines adds gold and best lines; the
 * static feedbackShown flag makes the next call clear old lines first. requestCounterUpdate and
 * HudUpdater share GameState.segmentCounterDue to update the round counter.
 */
package com.bravalix.lunaticfree.levels;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravalix.lunaticfree.ball.MeshBuilder;
import com.bravalix.lunaticfree.engine.GameConfig;

public final class HudPanel {

	/**
	 * The no-argument Handler binds to the looper of the thread that first loads this class.
	 */
	public static Handler handler = new Handler();
	
	static boolean feedbackShown = false;
	TextView shotsText;
	TextView scoreText;
	TextView levelCounter;
	TextView feedbackText;
	/**
	 * Slots 0 and 3 hold the fixed labels set in refresh; 1 and 4 use text style 3, 2 and 5 style
	 * 4, and showFeedbackLines picks between them.
	 */
	TextView[] feedbackViews = new TextView[6];
	Context context;
	LinearLayout statusRow;
	LinearLayout pauseRow;
	
	ProgressBar speedBar;
	
	public static Button pauseButton;
	Thread updateThread;
	
	Runnable updater = new HudUpdater(this);
	public static boolean ready = true;
	
	
	/**
	 * Shows one less than GameConfig.ammoCount, never below zero: 3 gives "2 ", and both 1 and 0
	 * give "0 ".
	 */
	public void updateShots()
	{
		if (GameConfig.ammoCount >0) {
			shotsText.setText(""
					+ (GameConfig.ammoCount -1) + " ");
    	} else {
			shotsText.setText("0 ");
    	}
	}

	
    public HudPanel(Context ct, LinearLayout topPanel, LinearLayout bottomPanel,
			
			LinearLayout sidePanel, View.OnClickListener listener) {
    	
    	
		super();
		this.context = ct;
		this.statusRow = topPanel;
		this.pauseRow = bottomPanel;
		
		MessageView pause = new MessageView(ct, "||", 999,false, 0);
		
		pause.view.setGravity(Gravity.CENTER);
		pause.view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		pause.view.setMinWidth(80);
		pause.view.setOnClickListener(listener);
		bottomPanel.addView(pause.view);
		pauseButton = pause.view;

		
		HudText t1 = new HudText(ct, "-/- ", 2);
		
		topPanel.addView(t1.view);
		levelCounter = t1.view;
		
		HudText t2 = new HudText(ct, " Gold: --:--:--  ", 2);
		topPanel.addView(t2.view);
		shotsText = t2.view;		
		
		HudText t3 = new HudText(ct, "PB: " + GameState.getBestTime()+ "  ", 2);
		t3.view.setTextColor(Color.rgb(229,11,0));
		topPanel.addView(t3.view);
		scoreText = t3.view;		
		
		
		// Stays INVISIBLE, so it only reserves one line of space above the feedback text.
		HudText t5 = new HudText(ct, "Action Feedback123", 2);
		sidePanel.addView(t5.view);
		t5.view.setVisibility(View.INVISIBLE);
		
		
		// feed back
		HudText t6 = new HudText(ct, "Action Feedback", 2);
		sidePanel.addView(t6.view);
		feedbackText = t6.view;
		feedbackText.setVisibility(View.INVISIBLE);

		for (int i = 0; i < 6; ++i) {
			HudText text;
			switch (i) {
			case 1:
			case 4:
				text = new HudText(ct, "ActionFeedback", 3);
				break;
			case 2:
			case 5:
				text = new HudText(ct, "ActionFeedback", 4);
				break;
			case 0:
			default:
				text = new HudText(ct, "ActionFeedback", 2);
				break;
			}

			sidePanel.addView(text.view);

			feedbackViews[i] = text.view;
			feedbackViews[i].setVisibility(View.GONE);
		}

		speedBar = new ProgressBar(ct, null,
				android.R.attr.progressBarStyleHorizontal);
		speedBar.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		MenuOverlay.styleProgressBar(ct, this.speedBar);
		sidePanel.addView(speedBar);

		// Must come last, since refresh writes to the text views and feedback slots made above; it
		// replaces the placeholder texts of the top row.
		this.refresh(); 
	}
	
		

	private void hideFeedback() {
		feedbackShown = false;

		for (int i = 0; i < 6; ++i) {
			feedbackViews[i].setVisibility(View.GONE);
		}
	}

		public void showPanels(Animation showAnim) {

		this.statusRow.startAnimation(showAnim);
		this.pauseRow.startAnimation(showAnim);

		this.statusRow.setVisibility(View.VISIBLE);
		this.pauseRow.setVisibility(View.VISIBLE);
		// Shows the current round out of the total, e.g. 3 total and 3 left gives "1/3 ", 1 left
		// gives "3/3 ".
		levelCounter.setText((MeshBuilder.hudTotalRounds - MeshBuilder.hudRoundsLeft + 1) + "/" + MeshBuilder.hudTotalRounds + " ");
	}

	
	public void showFeedback(String txt) {

		// Hides the gold and best lines of an earlier showFeedbackLines call so a single line is
		// not shown next to stale ones.
		if (feedbackShown) {
			hideFeedback();
		}

		this.feedbackText.setText(txt);// feedback diff.
		this.feedbackText.setVisibility(View.VISIBLE);
	}
	
	public void showFeedbackLines(boolean goldAhead, boolean bestAhead,
			String timeLine, String goldLine, String bestLine, boolean bestShown) {

		showFeedback(timeLine);
		// Set after showFeedback, so this call's own lines are not hidden; the next feedback call
		// clears them.
		feedbackShown = true;

		// goldLine goes to view 2 when goldAhead, else to view 1. bestLine, only with bestShown,
		// goes to view 5 or view 4 depending on bestAhead.
		if (!goldAhead)	{
			feedbackViews[1].setVisibility(View.VISIBLE);
			feedbackViews[1].setText(goldLine);
		} else {
			feedbackViews[2].setVisibility(View.VISIBLE);
			feedbackViews[2].setText(goldLine);
		}

		if (bestShown) {
			if (!bestAhead) {
				feedbackViews[4].setVisibility(View.VISIBLE);
				feedbackViews[4].setText(bestLine);
			} else {
				feedbackViews[5].setVisibility(View.VISIBLE);
				feedbackViews[5].setText(bestLine);
			}
		}

		feedbackViews[0].setVisibility(View.VISIBLE);

		if (bestShown) {
			feedbackViews[3].setVisibility(View.VISIBLE);
		}
	}

	public void refresh() {
		// Side effect: zeroes the level tick counter each time refresh is called.
		GameConfig.levelTicks = 0;

		updateShots();
		scoreText.setText("   Score: " + GameConfig.score + " ");
		levelCounter.setText("Level: " + (GameConfig.playedLevelIndex + 1) + "    Lives: " + GameConfig.lives + "    Shots: ");

		feedbackViews[0].setText(LevelData.getTargetLabel());
		feedbackViews[3].setText("to PB");
	}

	public void hidePanels(Animation hideAnim) {

		this.statusRow.startAnimation(hideAnim);

		if (pauseRow.getVisibility() != View.GONE) {
			this.pauseRow.startAnimation(hideAnim);
		}

		this.statusRow.setVisibility(View.GONE);
		this.pauseRow.setVisibility(View.GONE);
	}

	public void requestCounterUpdate() {
		// Only sets the flag; the counter text changes on the next HudUpdater run, which clears
		// it. The started thread runs NoOpRunnable, whose run is empty.
		GameState.segmentCounterDue = true;
		updateThread = new Thread(new NoOpRunnable(this));
		updateThread.start();
	}

	public void updateLevelCounter() {
			levelCounter.setText((MeshBuilder.hudTotalRounds - MeshBuilder.hudRoundsLeft + 1)+ "/" + MeshBuilder.hudTotalRounds + " ");
	}

	public void hideFeedbackText() {
		// INVISIBLE keeps the line's space, unlike the GONE used for the six extra lines.
		this.feedbackText.setVisibility(View.INVISIBLE);// drop feedback
		if (feedbackShown) {
			hideFeedback();
		}
	}
	
}
