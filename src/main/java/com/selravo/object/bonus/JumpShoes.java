/*
 * A bonus whose position and angle follow a dynamic Box2D box body that starts with a velocity. It
 * expires through collidedStart after 7 seconds if nothing collects it. The subclass's Collided is
 * polled every frame and is expected to call collidedStart on pickup.
 */
package com.selravo.object.bonus;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class JumpShoes extends AnimatedSprite {
	private Body body;

	public JumpShoes(final float pX, final float pY, final ITiledTextureRegion pTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager, PhysicsWorld physicsWorld,
			final FixtureDef fixture) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		setCullingEnabled(true);
		body = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.DynamicBody, fixture);
		// The two-argument connector updates both position and rotation, so the sprite turns as
		// the body turns.
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));
		// The initial velocity is in physics units, 15 along y with no horizontal part; gravity
		// then takes over.
		body.setLinearVelocity(new Vector2(0, 15));
		registerUpdateHandler(new TimerHandler(7f, new ITimerCallback() {
			
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// collidedStart clears the update handlers, which removes this timer as well.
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
		Collided();
	}

	public abstract void Collided();

	public void collidedStart() {
		setVisible(false);
		// The body stays in the world but no longer simulates or collides.
		body.setActive(false);
		clearEntityModifiers();
		clearUpdateHandlers();
		setIgnoreUpdate(true);
	}
}
