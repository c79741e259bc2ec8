/*
 * Projectile sprite driven by a dynamic box body tagged "bullet" that starts hidden and inactive.
 * Each frame it runs the subclass's update and, while the body's Y velocity is negative, makes
 * that velocity 1.5 more negative; for example, -4 becomes -5.5 and then -7 over the next frames.
 * deactivateBullet turns the body off and plays a one-pass burst, during which canUpdate is false.
 */
package com.selravo.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class FlameBullet extends AnimatedSprite {

	private boolean canUpdate = true;
	public Body body;
	public float initVelocity;

	public FlameBullet(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager vbo, PhysicsWorld mPhysicsWorld,
			FixtureDef pFIXTURE_DEF) {
		super(pX, pY, pTiledTextureRegion, vbo);
		setCullingEnabled(true);
		setVisible(false);
		body = PhysicsFactory.createBoxBody(mPhysicsWorld,
				this, BodyDef.BodyType.DynamicBody, pFIXTURE_DEF);
		body.setUserData("bullet");
		body.setActive(false);
		// The connector copies the body's position to the sprite but not its rotation.
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this,
				body, true, false));
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		update();
		// The change is applied per frame and is not scaled by pSecondsElapsed, so the extra pull
		// depends on the frame rate.
		if (body.getLinearVelocity().y < 0)
			body.setLinearVelocity(body.getLinearVelocity().x, body
					.getLinearVelocity().y - 1.5f);
	}

	public void startRotation(float ang) {
	}

	public void deactivateBullet() {
		// The first frame lasts 0 ms, so the burst shows the last three frames for 100 ms each.
		final long[] frameDuration = { 0, 100, 100, 100 };
		body.setActive(false);
		clearEntityModifiers();
		animate(frameDuration, new IAnimationListener() {

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
				canUpdate = false;
				setScale(2);
			}

			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount, int pInitialLoopCount) {
				// The animation loops, so it is stopped here after its first pass, and the sprite
				// goes back to frame 0, hidden and at scale 1.
				stopAnimation();
				setCurrentTileIndex(0);
				setVisible(false);
				setScale(1);
				canUpdate = true;
			}

			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
					int pOldFrameIndex, int pNewFrameIndex) {
			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
			}
		});
	}

	public boolean canUpdate() {
		return canUpdate;
	}

	public void setCanUpdate() {
		canUpdate = true;
	}

	public abstract void update();

}
