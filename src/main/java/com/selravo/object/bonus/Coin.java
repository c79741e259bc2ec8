/*
 * A stationary animated coin that adds itself to the game scene's coin count when collected. The
 * subclass's Collided is polled every frame and calls collidedStart, which counts the coin and
 * retires the sprite.
 */
package com.selravo.object.bonus;

import com.selravo.manager.ResourcesManager;
import com.selravo.scene.GameScene;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Coin extends AnimatedSprite {

	GameScene gs;
	private boolean bounce;

	public Coin(final float pX, final float pY, final ITiledTextureRegion pTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager, boolean bounce) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		setCullingEnabled(true);

		// There is one duration per frame: four frames of 200 ms, then four entries of 0 ms.
		animate(new long[] { 200, 200, 200, 200, 0, 0, 0, 0 });

		// The scene is read once here, so ResourcesManager must already hold it, or collidedStart
		// fails on a null gs.
		gs = ResourcesManager.getInstance().gameScene;
	}

	@Override
	protected void preDraw(final GLState pGLState, final Camera pCamera) {
		super.preDraw(pGLState, pCamera);
		pGLState.enableDither();
	}

	public abstract void Collided();

	public void collidedStart() {
		// This call is not guarded, so each call counts again; setIgnoreUpdate below stops further
		// Collided polling.
		gs.coinsCollected++;
		gs.addToCoin();

		clearEntityModifiers();
		setVisible(false);
		setIgnoreUpdate(true);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		Collided();
	}

}
