// Stand-in for AndEngine's GLState: there is no GL here, so it does nothing.
package org.andengine.opengl.util;

public class GLState {
	/**
	 * AndEngine's enables GL dithering; here nothing happens.
	 */
	public void enableDither() {
	}
}
