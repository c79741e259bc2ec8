/*
 * Defines an abstract enemy that leaps straight up from its start height to y=650 and drops back,
 * in a repeating cycle. The constructor stores the start height and starts a 120 ms frame
 * animation. startMovement chains a rise, a half-second hover, a 3.5 s descent and a one-second
 * wait, then calls resetStarted. The Y modifiers move the sprite rather than the body, so
 * onManagedUpdate copies the sprite's height into the kinematic body every frame while it is
 * started and alive.
 */
package com.selravo.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.selravo.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class FlyingFish extends EnemyBase	{

	/**
	 * Start height, used as the target of the descent; set once in the constructor.
	 */
	private float y_init;
	
	short MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING;
	public FlyingFish(float pX, float pY, ITiledTextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld pPhysicsWorld, BodyDef.BodyType bodyType,
			FixtureDef pFixtureDef, BoundCamera camera, short MASKBITS_ENEMY_SLIDING, short CATEGORYBIT_ENEMY_SLIDING) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, pPhysicsWorld, bodyType, pFixtureDef,
				camera);
		this.MASKBITS_ENEMY_SLIDING = MASKBITS_ENEMY_SLIDING;
		this.CATEGORYBIT_ENEMY_SLIDING = CATEGORYBIT_ENEMY_SLIDING;
		startDelayed = true;
		 this.y_init = pY;
		setScale(0.85f);
		animate(120);
	}

	@Override
	public void createPhysicsBody(PhysicsWorld pPhysicsWorld, FixtureDef pFixtureDef) {
		// The circle radius is 70% of half the sprite width, so a width of 100 gives 35.
		float radius = (getWidth()/2) *3.5f/5f;
		// The body is kinematic whatever bodyType the constructor received, so gravity does not
		// pull it.
		body = PhysicsFactory.createCircleBody(pPhysicsWorld, getX(), getY(), radius, BodyDef.BodyType.KinematicBody, pFixtureDef);
		pPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true , true));
		
	}

	@Override
	public void startMovement() {
		// rise to y=650, pause, sink back to the start height, then wait before restarting
		float calculatedY = 650f - getY();
		// Rise time scales with distance at 1.5 s per 600 px: from y=50 the fish travels 600 px in
		// 1.5 s, and from y=350 it travels 300 px in 0.75 s.
		float value_of_1px_y =  1.5f /600f;
		float x = calculatedY * value_of_1px_y;
		
		registerEntityModifier(new MoveYModifier(x, getY(), 650, new IEntityModifier.IEntityModifierListener(){

			@Override
			public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
				if(ResourcesManager.getInstance().flying_fish_sound!=null)
					ResourcesManager.getInstance().flying_fish_sound.play();
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
				registerEntityModifier(new DelayModifier(0.5f, new IEntityModifier.IEntityModifierListener(){
					@Override
					public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
					}
					@Override
					public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
						registerEntityModifier(new MoveYModifier(3.5f, getY(), y_init, new IEntityModifier.IEntityModifierListener() {
							
							@Override
							public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
							}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
								// A one-shot 1 s timer runs before resetStarted, so each cycle
								// ends with a pause at the start height.
								registerUpdateHandler(new TimerHandler(1, new ITimerCallback() {						
									@Override
									public void onTimePassed(TimerHandler arg0) {
										resetStarted();
									}
								}));
								
							}
						}));
					}
					
				}));
			}
			
		}));
		
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(isStarted() && !isDead()){  
			// Box2D works in meters at 32 px each, so the sprite's Y is divided by 32; the body
			// keeps its own x and its angle is forced to 0.
			body.setTransform(body.getPosition().x, getY()/32f, 0);
		}
	}

	@Override
	public void FinishCollidedFromDestroyableBlock(int id_collision) {
		super.FinishCollidedFromDestroyableBlock(id_collision);
	}
	
	@Override
	public void ManageCollision() {
		super.ManageCollision();
		// Both branches take one life point; a nonzero isKilledByBullet is passed on as the id for
		// the destroyable-block finish.
		if(isKilledByBullet!=0){
			decreaseLife(1);
			FinishCollidedFromDestroyableBlock(isKilledByBullet);
		}
		else{
			decreaseLife(1);
			FinishCollided();
		}
	}
	
}
