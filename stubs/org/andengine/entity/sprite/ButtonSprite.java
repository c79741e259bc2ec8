// Stand-in for AndEngine's ButtonSprite: tile 0 normal, 1 pressed, 2 disabled; a touch presses and releases it.
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends TiledSprite {
	private boolean mPressed;

	public ButtonSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	private void changeState(boolean pPressed) {
		if (pPressed != this.mPressed) {
			this.mPressed = pPressed;
			setCurrentTileIndex(pPressed && getTileCount() > 1 ? 1 : 0);
		}
	}

	/**
	 * This stub has no click listener and no enabled flag, unlike AndEngine's ButtonSprite, so
	 * releasing calls nothing and tile 2 is never shown.
	 */
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (pSceneTouchEvent.isActionDown()) {
			changeState(true);
		} else if (pSceneTouchEvent.isActionCancel() || pSceneTouchEvent.isActionUp() || !contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
			changeState(false);
		}
		return true;
	}
}
