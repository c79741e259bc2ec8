// Stand-in for Facebook Audience Network's InterstitialAd: no ad service here, so every load answers
// onError with no fill and nothing is ever loaded or shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
	private InterstitialAdListener mAdListener;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener adListener) {
		this.mAdListener = adListener;
	}

	public void loadAd() {
		if (this.mAdListener != null) {
			// onError fires inside loadAd here, not after a network reply.
			this.mAdListener.onError(this, AdError.NO_FILL);
		}
	}

	public boolean isAdLoaded() {
		return false;
	}

	public boolean show() {
		return false;
	}
}
