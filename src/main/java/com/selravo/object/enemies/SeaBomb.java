/*
 * Defines an abstract mine that bobs up and down and explodes on contact. The kinematic body has
 * no physics connector, so the looping Y modifier moves only the sprite. ManageCollision plays the
 * explosion once and finishes the enemy when the animation ends.
 */
package com.selravo.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.selravo.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class SeaBomb extends EnemyBase {

	public SeaBomb(float pX, float pY, ITiledTextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life,
			PhysicsWorld pPhysicsWorld, BodyDef.BodyType bodyType, FixtureDef pFixtureDef,
			BoundCamera camera) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life,
				pPhysicsWorld, bodyType, pFixtureDef, camera);
		playSound = false;
	}
	
	float vel = 3.5f;

	@Override
	public void createPhysicsBody(PhysicsWorld pPhysicsWorld, FixtureDef pFixtureDef) {
		body = PhysicsFactory.createCircleBody(pPhysicsWorld, this, BodyDef.BodyType.KinematicBody, pFixtureDef);
	}

	@Override
	public void startMovement() {
		// Positions are fixed from getY() at start: the mine moves 20 px up in 1 s and back in 1
		// s, repeating every 2 s.
		registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveYModifier(1, getY(), getY() + 20), new MoveYModifier(1, getY()+20, getY()))));		
		
	}
	
	@Override
	public void ManageCollision() {
		super.ManageCollision();
		decreaseLife(1);
		// The first frame shows for 0 ms, then four frames run at 100 ms each, so the explosion
		// lasts 400 ms and plays once.
		long[] durations = new long[] { 0,100,100,100,100 };
		if(ResourcesManager.getInstance().expolosion_sound!=null)
			ResourcesManager.getInstance().expolosion_sound.play();
		animate(durations, false, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationStarted(AnimatedSprite arg0, int arg1) {	
			}
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite arg0, int arg1, int arg2) {
			}
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite arg0, int arg1, int arg2) {
			}
			
			@Override
			public void onAnimationFinished(AnimatedSprite arg0) {
				// Hiding and finishing wait for the animation's end, so the explosion stays
				// visible until it is complete.
				setVisible(false);
				FinishCollided();				
			}
		});
	}
}
