/*
 * Holds the static main-menu bars and buttons and updates them from GameConfig and GameState;
 * every field must be assigned before hideBars or refreshStatus runs.
 */
package com.bravalix.lunaticfree.levels;

import android.view.View;
import android.widget.LinearLayout;

import com.bravalix.lunaticfree.engine.GameConfig;

public final class MenuButtons {
	static LinearLayout topBar;
	static LinearLayout bottomBar;
	
	static MessageView hiScoreLabel;
	
	static MessageView musicOnButton;
	static MessageView musicOffButton;
	static MessageView controlsOnButton;
	static MessageView controlsOffButton;
	
	static MessageView hiQualityButton;
	static MessageView lowQualityButton;
	
	static ButtonGroup setupGroup;
	
	/**
	 * GONE removes both bars from the layout.
	 */
	static void hideBars() {
		topBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
	}

	/**
	 * Refreshes the hi-score label, always hides both quality buttons, and shows exactly one
	 * button of the music pair and of the controls pair, the one matching the current GameState
	 * mode.
	 */
	static void refreshStatus() {
		String label = "Hi-Score: " + GameConfig.bestScore;
		hiScoreLabel.view.setText(label);

		lowQualityButton.view.setVisibility(View.GONE);
		hiQualityButton.view.setVisibility(View.GONE);

		if (GameState.musicMode == GameState.musicOn) {
			musicOffButton.view.setVisibility(View.GONE);
			musicOnButton.view.setVisibility(View.VISIBLE);
		} else {
			musicOffButton.view.setVisibility(View.VISIBLE);
			musicOnButton.view.setVisibility(View.GONE);
		}

		if (GameState.controlsMode == GameState.controlsOn) {
			controlsOffButton.view.setVisibility(View.GONE);
			controlsOnButton.view.setVisibility(View.VISIBLE);
		} else {
			controlsOffButton.view.setVisibility(View.VISIBLE);
			controlsOnButton.view.setVisibility(View.GONE);
		}
	}

	public MenuButtons() {
		super();
	}
	

}
