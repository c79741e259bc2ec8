// Stand-in for AndEngine's TiledTextureRegion, also used for plain regions (one tile).
package org.andengine.opengl.texture.region;

public class TiledTextureRegion implements ITiledTextureRegion {
	private float mWidth, mHeight;
	private final int mTileCount;

	public TiledTextureRegion(float pImageWidth, float pImageHeight, int pTileColumns, int pTileRows) {
		this.mWidth = pImageWidth / pTileColumns;
		this.mHeight = pImageHeight / pTileRows;
		this.mTileCount = pTileColumns * pTileRows;
	}

	public float getWidth() { return this.mWidth; }
	public float getHeight() { return this.mHeight; }
	public int getTileCount() { return this.mTileCount; }

	public void setTextureSize(float pWidth, float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}
}
