// Stand-in for AndEngine's TMXObject: position and size in map pixels (y down from the map's top) and
// its properties in file order.
package org.andengine.extension.tmx;

public class TMXObject {
	private final int mX, mY, mWidth, mHeight;
	private final TMXProperties<TMXObjectProperty> mTMXObjectProperties = new TMXProperties<TMXObjectProperty>();

	public TMXObject(int pX, int pY, int pWidth, int pHeight) {
		this.mX = pX;
		this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getX() { return this.mX; }
	public int getY() { return this.mY; }
	public int getWidth() { return this.mWidth; }
	public int getHeight() { return this.mHeight; }
	public TMXProperties<TMXObjectProperty> getTMXObjectProperties() { return this.mTMXObjectProperties; }
}
