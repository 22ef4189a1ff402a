package com.google.ads;

/** Plain stand-in for the ad SDK's banner size (an online ad service, not rebuilt here). */
public final class AdSize {

	/** The standard banner. */
	public static final AdSize a = new AdSize();
}
