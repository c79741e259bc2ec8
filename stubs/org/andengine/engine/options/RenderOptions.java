// Stand-in for AndEngine's RenderOptions: the settings are kept; nothing here needs them.
package org.andengine.engine.options;

public class RenderOptions {
	private boolean mDithering;

	public RenderOptions setDithering(boolean pDithering) {
		this.mDithering = pDithering;
		return this;
	}
}
