// Stand-in for Facebook Audience Network's AdError.
package com.facebook.ads;

public class AdError {
	public static final AdError NO_FILL = new AdError(1001, "No fill");

	private final int mErrorCode;
	private final String mErrorMessage;

	public AdError(int errorCode, String errorMessage) {
		this.mErrorCode = errorCode;
		this.mErrorMessage = errorMessage;
	}

	public int getErrorCode() {
		return this.mErrorCode;
	}

	public String getErrorMessage() {
		return this.mErrorMessage;
	}
}
