// Stand-in for Play services' GoogleApiClient: there is no sign-in service here, so it never connects;
// connect() reports a failure with no resolution to its listeners.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

public class GoogleApiClient {
	private final ArrayList<OnConnectionFailedListener> mFailedListeners;

	private GoogleApiClient(ArrayList<OnConnectionFailedListener> failedListeners) {
		this.mFailedListeners = failedListeners;
	}

	/**
	 * Each failure listener is called at once, inside connect(); the real client connects
	 * asynchronously and reports the result later.
	 */
	public void connect() {
		for (OnConnectionFailedListener listener : this.mFailedListeners) {
			listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
		}
	}

	public boolean isConnected() {
		return false;
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final ArrayList<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
		}

		/**
		 * The callbacks are dropped, so onConnected is never called; the real builder registers
		 * them.
		 */
		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			this.mFailedListeners.add(listener);
			return this;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this.mFailedListeners);
		}
	}
}
