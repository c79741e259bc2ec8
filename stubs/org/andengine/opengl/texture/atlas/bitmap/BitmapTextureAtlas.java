// Stand-in for AndEngine's BitmapTextureAtlas: records the images placed on it and whether it is loaded;
// loading fails, as AndEngine's does, when an image is missing.
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas implements ITexture {
	final ArrayList<String> mMissingSources = new ArrayList<String>();
	private boolean mLoaded;

	/**
	 * Size and options are ignored; AndEngine's atlas gives its texture this size.
	 */
	public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, TextureOptions pTextureOptions) {
	}

	public void load() {
		if (!this.mMissingSources.isEmpty()) {
			throw new IllegalArgumentException("No bitmap for " + this.mMissingSources);
		}
		this.mLoaded = true;
	}

	public void unload() { this.mLoaded = false; }
}
