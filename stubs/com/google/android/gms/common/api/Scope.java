// Stand-in for Play services' Scope: a named OAuth scope.
package com.google.android.gms.common.api;

public class Scope {
	private final String mUri;

	public Scope(String uri) {
		this.mUri = uri;
	}

	public String getScopeUri() {
		return this.mUri;
	}
}
