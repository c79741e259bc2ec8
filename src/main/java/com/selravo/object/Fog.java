/*
 * Sprite kept hidden until show places it at the given X with Y offset by +10, moves it by -25 in
 * Y over 0.4 s, and plays its frames once at 100 ms each, hiding again when the animation ends.
 * For example, show(100, 200) starts at y 210 and ends at y 185.
 */
package com.selravo.object;

import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Fog extends AnimatedSprite {

	public Fog(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		setVisible(false);
	}
	
	public void show(float posX, float posY) {
		setVisible(true);
		setPosition(posX, posY + 10);
		registerEntityModifier(new MoveYModifier(0.4f, getY(), getY() - 25));
		animate(100, false, new IAnimationListener() {
			
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
			}
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount, int pInitialLoopCount) {
			}
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
					int pOldFrameIndex, int pNewFrameIndex) {
			}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				// Hiding depends only on the animation; if the animation ends before the 0.4 s
				// move finishes, the fog disappears mid-drift.
				setVisible(false);
				
			}
		});
	} 

}
