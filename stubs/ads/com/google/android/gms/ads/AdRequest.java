/*
 * addTestDevice ignores its id here, whereas the SDK records that device for test ads.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest, which no reachable registry serves. It only lets the
 * app build its requests; there is no ad network here, so nothing is ever fetched.
 */
public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
