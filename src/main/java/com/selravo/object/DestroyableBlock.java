/*
 * Block sprite with two static "ground" box bodies whose afterCollision either bounces the block
 * or removes it. On a bounce, the inactive helper body2 is switched on and raised 10/32 m while
 * the sprite moves 20 px in Y and back; body2 then returns to its start and turns off. On destroy,
 * the sprite is hidden and body2 is raised 15/32 m for 0.1 s, and the main body is switched off
 * 0.2 s after that. Subclasses supply Collided, which is called each frame.
 */
package com.selravo.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class DestroyableBlock extends BlockBase {

	public Body body;
	public Body body2;
	public int type;
	/**
	 * -999 marks that no hit has happened yet; afterCollision stores the sprite's Y here on the
	 * first hit only.
	 */
	public float py = -999;
	public float initPos;

	public DestroyableBlock(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager,
			PhysicsWorld mPhysicsWorld, FixtureDef FIXTURE_DEF) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		setCullingEnabled(true);
		this.py = py;
		createPhysicsBody(mPhysicsWorld, FIXTURE_DEF);
		initPos = body.getPosition().y;
	}

	public void createPhysicsBody(PhysicsWorld mPhysicsWorld,
			FixtureDef FIXTURE_DEF) {
		body = PhysicsFactory.createBoxBody(mPhysicsWorld,
				this, BodyDef.BodyType.StaticBody, FIXTURE_DEF);
		body.setUserData("ground");
		body2 = PhysicsFactory.createBoxBody(
				mPhysicsWorld, this, BodyDef.BodyType.StaticBody,
				FIXTURE_DEF);
		body2.setUserData("ground");
		body2.setActive(false);
	}

	public void afterCollision(boolean destroy) {
		// Reusing the first-hit Y keeps later bounces anchored to the rest position, even when a
		// hit lands mid-bounce while getY() is offset by up to 20 px.
		if (py == -999)
			py = getY();
		if (!destroy) {
			body2.setActive(true);
			// 10f/32f converts 10 pixels to physics units at 32 pixels per unit.
			body2.setTransform(body2.getPosition().x, body2.getPosition().y + 10f/32f, 0);
			registerEntityModifier(new SequenceEntityModifier(
					new MoveYModifier(0.1f, py, py + 20), new MoveYModifier(
							0.1f, py + 20, py, new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									body2.setTransform(body2.getPosition().x, initPos, 0);
									body2.setActive(false);
								}
							})));
		} else {
			setVisible(false);
			body2.setActive(true);
			body2.setTransform(body2.getPosition().x, body2.getPosition().y + 15f/32f, 0);
			registerEntityModifier(new DelayModifier(0.1f, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier,
							IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier,
							IEntity pItem) {
						body2.setTransform(body2.getPosition().x, initPos, 0);
						// This timer keeps the main body solid for 0.2 s after body2 is reset,
						// about 0.3 s after the hit in total.
						registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback() {
							@Override
							public void onTimePassed(
									TimerHandler pTimerHandler) {
								body.setActive(false);
							}
						}));
						body2.setActive(false);
					}
				}));
		}
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		Collided();
	}

	public abstract void Collided();

}
