// Stand-in for AndEngine's ITextureRegion: an image's place on an atlas; only its size is kept.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();

	void setTextureSize(float pWidth, float pHeight);
}
