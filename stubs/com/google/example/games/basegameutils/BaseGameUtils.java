// Stand-in for BaseGameUtils: a failure with no resolution can't be resolved, so it returns false.
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result, int requestCode, String fallbackErrorMessage) {
		// Unlike BaseGameUtils, this starts no resolution and shows no error dialog.
		return result.hasResolution();
	}
}
