// Stand-in for Google Mobile Ads' AdListener: callbacks the game overrides; they do nothing here.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
