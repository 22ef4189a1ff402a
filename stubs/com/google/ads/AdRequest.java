package com.google.ads;

/** Plain stand-in for the ad SDK's ad request (an online ad service, not rebuilt here). */
public class AdRequest {
}
