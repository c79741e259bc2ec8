// Stand-in for Google Mobile Ads' InterstitialAd: no ad service here, so every load answers no fill and
// nothing is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener mAdListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.mAdListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		if (this.mAdListener != null) {
			// onAdFailedToLoad fires inside loadAd here, not after a network reply.
			this.mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
