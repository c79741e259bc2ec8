// Stand-in for AndEngine's TextureOptions: named constants only.
package org.andengine.opengl.texture;

public class TextureOptions {
	/**
	 * These carry no filter or wrap settings.
	 */
	public static final TextureOptions DEFAULT = new TextureOptions();
	public static final TextureOptions BILINEAR = new TextureOptions();
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
	public static final TextureOptions REPEATING_BILINEAR = new TextureOptions();
}
