package com.google.ads;

import android.app.Activity;
import android.view.View;

/** Plain stand-in for the ad SDK's banner view (an online ad service, not rebuilt here): an empty view. */
public class AdView extends View {

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	/** Destroys the banner. */
	public void a() {
	}
}
