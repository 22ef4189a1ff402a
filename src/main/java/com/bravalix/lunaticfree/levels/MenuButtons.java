package com.bravalix.lunaticfree.levels;

import android.view.View;
import android.widget.LinearLayout;

import com.bravalix.lunaticfree.engine.GameConfig;

/**
 * All fields are static and must be assigned before hideBars or refreshStatus runs.
 */
public final class MenuButtons {
	static LinearLayout topBar;
	static LinearLayout bottomBar;
	
	static MessageView hiScoreLabel;
	
	static MessageView modeAButton;
	static MessageView modeBButton;
	static MessageView statusButtonA;
	static MessageView statusButtonB;
	
	static MessageView extraButtonA;
	static MessageView extraButtonB;
	
	static ButtonGroup buttonGroup;
	
	static void hideBars() {
		topBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
	}

	static void refreshStatus() {
		String label = "Hi-Score: " + GameConfig.bestScore;
		hiScoreLabel.view.setText(label);
		int qualityMode = GameState.qualityMode;
		int hiQuality = GameState.hiQuality;

		// The extra buttons are always hidden here.
		extraButtonB.view.setVisibility(View.GONE);
		extraButtonA.view.setVisibility(View.GONE);

		// Each pair is a toggle: exactly one of its two views is visible afterwards.
		if (GameState.musicMode == GameState.musicOn) {
			modeBButton.view.setVisibility(View.GONE);
			modeAButton.view.setVisibility(View.VISIBLE);
		} else {
			modeBButton.view.setVisibility(View.VISIBLE);
			modeAButton.view.setVisibility(View.GONE);
		}

		if (GameState.controlsMode == GameState.controlsOn) {
			statusButtonB.view.setVisibility(View.GONE);
			statusButtonA.view.setVisibility(View.VISIBLE);
		} else {
			statusButtonB.view.setVisibility(View.VISIBLE);
			statusButtonA.view.setVisibility(View.GONE);
		}
	}

	public MenuButtons() {
		super();
	}
	

}
