// Stand-in for StartApp's StartAppAd: no ad service here, so it is never ready and nothing is shown.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
	public StartAppAd(Context context) {
	}

	public void loadAd() {
	}

	public boolean isReady() {
		return false;
	}

	public boolean showAd() {
		return false;
	}
}
