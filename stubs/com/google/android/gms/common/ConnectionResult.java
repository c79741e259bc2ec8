// Stand-in for Play services' ConnectionResult: a failed sign-in with no resolution.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SIGN_IN_REQUIRED = 4;

	private final int mErrorCode;

	public ConnectionResult(int errorCode) {
		this.mErrorCode = errorCode;
	}

	public boolean hasResolution() {
		// Always false here; Play services' is true when a resolution intent exists.
		return false;
	}

	@Override
	public String toString() {
		return "ConnectionResult{statusCode=" + this.mErrorCode + ", resolution=null}";
	}
}
