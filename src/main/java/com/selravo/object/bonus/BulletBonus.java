/*
 * A falling, spinning bonus that a dynamic Box2D box body carries through the physics world. The
 * constructor builds and connects the body, gives it a starting velocity, starts an endless spin
 * and schedules collidedStart after 5 seconds, so a bonus nobody collects retires itself. Each
 * frame, onManagedUpdate calls the subclass's Collided to check for pickup, and that check is
 * expected to call collidedStart.
 */
package com.selravo.object.bonus;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BulletBonus extends AnimatedSprite {

	private Body body;

	public BulletBonus(final float pX, final float pY, final ITiledTextureRegion pTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager, PhysicsWorld physicsWorld,
			final FixtureDef fixture) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		setCullingEnabled(true);
		// The box's size comes from this sprite's current size and position.
		body = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.DynamicBody, fixture);
		// The flags make the sprite follow the body's position but not its angle, so the body's
		// rotation cannot overwrite the looping RotationByModifier spin.
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, false));
		body.setLinearVelocity(new Vector2(0, 15));
		// Each 0.03 s step adds 30 degrees, about 1000 degrees per second, and the loop never ends
		// on its own.
		registerEntityModifier(new LoopEntityModifier(new RotationByModifier(0.03f, 30)));
		registerUpdateHandler(new TimerHandler(5f, new ITimerCallback() {
			
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				collidedStart();
			}
		}));
	}

	@Override
	protected void preDraw(final GLState pGLState, final Camera pCamera) {
		super.preDraw(pGLState, pCamera);
		pGLState.enableDither();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Collided runs after the base update every frame until setIgnoreUpdate(true) stops
		// onManagedUpdate.
		Collided();
	}

	public abstract void Collided();

	/**
	 * Deactivating the body stops it colliding without destroying it, clearing the handlers drops
	 * the pending 5 s timer, and ignoring updates ends the per-frame Collided calls.
	 */
	public void collidedStart() {
		setVisible(false);
		body.setActive(false);
		clearEntityModifiers();
		clearUpdateHandlers();
		setIgnoreUpdate(true);
	}

}
