// Stand-in for AndEngine's TMXTileSet: a tile set and its texture; the levels name none.
package org.andengine.extension.tmx;

import org.andengine.opengl.texture.ITexture;

public class TMXTileSet {
	private final ITexture mTexture;

	public TMXTileSet(ITexture pTexture) {
		this.mTexture = pTexture;
	}

	public ITexture getTexture() { return this.mTexture; }
}
