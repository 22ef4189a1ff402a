package com.google.ads;

import android.app.Activity;
import android.view.View;

/** Plain stand-in for the ad SDK's banner view (an online ad service, not rebuilt here): an empty view. */
public class AdView extends View {

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	/** The standard banner's 320 x 50 dp. */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (320 * density), (int) (50 * density));
	}

	/**
	 * Fetches nothing, unlike the SDK's AdView, which requests an ad.
	 */
	public void loadAd(AdRequest request) {
	}

	/** Destroys the banner. */
	public void a() {
	}
}
