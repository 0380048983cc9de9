/*
 * isLoaded always returns false and show does nothing, unlike the SDK once an ad has loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' interstitial, which no reachable registry serves. With no ad
 * network a request never loads, so isLoaded stays false and the ad is never shown.
 */
public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
