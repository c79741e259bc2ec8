// Stand-in for AndEngine's Font: keeps the typeface, size and colours; nothing is rasterised.
package org.andengine.opengl.font;

import android.graphics.Typeface;

public class Font {
	private final Typeface mTypeface;
	private final float mSize;
	private final int mColor, mStrokeColor;
	private boolean mLoaded;

	public Font(Typeface pTypeface, float pSize, int pColor, int pStrokeColor) {
		this.mTypeface = pTypeface;
		this.mSize = pSize;
		this.mColor = pColor;
		this.mStrokeColor = pStrokeColor;
	}

	/**
	 * Only sets a flag; AndEngine's load also loads the font's texture.
	 */
	public void load() { this.mLoaded = true; }
	public float getSize() { return this.mSize; }
}
