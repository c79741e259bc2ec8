/*
 * Block sprite backed by two static box bodies, both tagged "ground", that plays a short bounce
 * when afterCollision is called. The main body stays where it is; body2 starts inactive and is
 * switched on, raised and then reset only during the bounce. Subclasses supply Collided, which
 * runs once per frame until the bounce ends.
 */
package com.selravo.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class BlockBonus extends BlockBase {

	public Body body;
	public Body body2;
	/**
	 * The main body's starting Y in physics units, used to put body2 back after each bounce; both
	 * bodies are built from the same sprite, so they share this value.
	 */
	public float initPos;

	public BlockBonus(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager,
			PhysicsWorld mPhysicsWorld, FixtureDef FIXTURE_DEF) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		setCullingEnabled(true);
		// Loops six frames: four of 110 ms, one held for 1000 ms, and a last frame with zero
		// duration.
		animate(new long[] { 110, 110, 110, 110, 1000, 0 });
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

	/**
	 * Moves the sprite 20 px in Y over 0.1 s and back over 0.1 s. The listener is attached to the
	 * second move, so its start callback fires 0.1 s in, showing frame 5 and activating the main
	 * body.
	 */
	public void afterCollision() {
		float iPosY = getY();
		body2.setActive(true);
		IEntityModifier.IEntityModifierListener modifierListener = new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(
					IModifier<IEntity> pModifier, IEntity pItem) {
				stopAnimation();
				body.setActive(true);
				setVisible(true);
				setCurrentTileIndex(5);
			}

			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier, IEntity pItem) {
				// Ignoring updates stops onManagedUpdate, so Collided and the animation no longer
				// run for this block after its bounce.
				pItem.setIgnoreUpdate(true);
				body2.setTransform(body2.getPosition().x, initPos, 0);
				body2.setActive(false);
			}
		};
		// Lift the helper body 15 pixels (in physics units) while the block bounces
		body2.setTransform(body2.getPosition().x,
				body2.getPosition().y + 15f / 32f, 0);
		registerEntityModifier(new SequenceEntityModifier(
				new MoveYModifier(0.1f, iPosY, iPosY + 20),
				new MoveYModifier(0.1f, iPosY + 20, iPosY,
						modifierListener)));

	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		Collided();
	}

	public abstract void Collided();

}
