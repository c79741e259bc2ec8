/*
 * A mushroom that slides 40 units in y over 0.7 s, then gets a dynamic circle body and walks
 * horizontally at a steady speed. Each frame, onManagedUpdate polls Collided once emergence is
 * over. It also picks a direction when the mushroom drops, keeps at least the walking speed and
 * reverses on obstacles. The body exists only after emergence, so all physics logic waits for it.
 */
package com.selravo.object.bonus;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.selravo.manager.ResourcesManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class Mushroom extends Sprite {

	private Body body;
	private float lastVel;
	/**
	 * The walking speed; lastVel keeps the sign of the last nonzero horizontal velocity.
	 */
	private float velocity = 5f;
	private boolean canCollide = false;
	/**
	 * This flag blocks a new direction choice for 1 s after a drop is detected.
	 */
	boolean canChange = true;
	private float initPosX;
	private float lastYPos;
	public Mushroom(final float pX, final float pY, final ITextureRegion pTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager,
			final PhysicsWorld physicsWorld,final FixtureDef fixture) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		setScale(0.8f);
		registerEntityModifier(new MoveYModifier(0.7f, getY(), getY() + 40,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {

						// Z-index 3 and a re-sort set the draw order once it has emerged; the game
						// scene must already be set.
						setZIndex(3);
						ResourcesManager.getInstance().gameScene.sortChildren();
						canCollide = true;
						// The circle has a radius of 18. Creating it here means collidedStart,
						// which uses the body, must only run after emergence; Collided is gated on
						// canCollide, which is set just before.
						body = PhysicsFactory.createCircleBody(physicsWorld, getX(), getY(), 18, BodyDef.BodyType.DynamicBody, fixture);
						body.setFixedRotation(true);

						physicsWorld.registerPhysicsConnector(new PhysicsConnector(Mushroom.this, body));
						body.setActive(true);
						body.setLinearVelocity(velocity, 0);
				
					}
				}));
		initPosX = getX();
		lastYPos = getY();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (canCollide == true) {
			Collided();
		}
		if (body != null) {
			// A rise in y of more than 3 in one frame counts as a drop. The sprite's horizontal
			// center minus its start X, taken modulo 64, picks the direction. For example, an
			// offset of 20 gives -velocity. An offset of 40 gives +velocity. An offset of -40
			// gives -40 in Java, so also -velocity.
			if (getY() > lastYPos + 3) {
				if (((getX() + getWidth() / 2) - initPosX) % 64 < 32) {
					if (canChange) {
						body.setLinearVelocity(-velocity, 9);
					}
				} else if (canChange) {
					body.setLinearVelocity(velocity, 9);
				}
				canChange = false;
				// Each frame that counts as a drop registers another 1 s timer that re-enables
				// canChange.
				registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						canChange = true;
					}
				}));
			}

			// A slowed walk is pushed back up to the full speed, keeping the vertical speed; for
			// example, 3.2 becomes 5 and -1 becomes -5.
			if (lastVel > 0 && lastVel < velocity) {
				lastVel = velocity;
				body.setLinearVelocity(lastVel, body.getLinearVelocity().y);
			} else if (lastVel < 0 && lastVel > -velocity) {
				lastVel = -velocity;
				body.setLinearVelocity(lastVel, body.getLinearVelocity().y);
			}

			// reverse shrooms direction when it hits obstacle
			if (body.getLinearVelocity().x == 0 && lastVel != 0) {
				// With lastVel at 5, this gives -5 * 5 / 5 = -5, the same speed in the opposite
				// direction.
				body.setLinearVelocity(-velocity * lastVel / Math.abs(lastVel),body.getLinearVelocity().y);
			}
			if (body.getLinearVelocity().x != 0) {
				// lastVel is only updated while moving, so its sign survives a stop and drives the
				// reversal above.
				lastVel = body.getLinearVelocity().x;
			}
		}
	// This runs every frame, even before the body exists, so the drop test compares against the
	// previous frame.
	lastYPos = getY();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public abstract void Collided();

	public void collidedStart() {
		setVisible(false);
		body.setActive(false);
		clearEntityModifiers();
		clearUpdateHandlers();
		setIgnoreUpdate(true);
	}
}
