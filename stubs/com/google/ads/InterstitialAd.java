/*
 * Stand-in for the ad service's interstitial ad, which can't be had here: no ad is ever ready, and
 * each load reports onFailedToReceiveAd with NO_FILL to its listener.
 */
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			// The failure is reported before loadAd returns, whereas the real SDK reports it
			// asynchronously.
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}
}
