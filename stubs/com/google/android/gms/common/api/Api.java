// Stand-in for Play services' Api: a named API the client is built with.
package com.google.android.gms.common.api;

public class Api {
	private final String mName;

	public Api(String name) {
		this.mName = name;
	}

	public String getName() {
		return this.mName;
	}
}
