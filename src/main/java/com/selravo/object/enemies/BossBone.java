/*
 * Defines an enemy that, once started, spins by -30 degrees every 0.1 s and moves 10 pixels toward
 * negative X every 0.03 s, about 333 pixels per second. Its static circular body has no physics
 * connector. Each frame the body is placed at the sprite's X minus half its width, and Collided()
 * is called for subclasses. When hit it plays a sound, stops its motion, loses one life and moves
 * 800 pixels toward lower Y over 1.5 s.
 */
package com.selravo.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.selravo.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BossBone extends EnemyBase {

	private boolean startedMovement = false;
    private BoundCamera camera;
    private PhysicsWorld physicsWorld;
    
    public BossBone(final float pX, final float pY, final ITiledTextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, int _gid_on_map, PhysicsWorld physicsWorld, BodyDef.BodyType type, FixtureDef object_fixture_def, BoundCamera camera) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, _gid_on_map, physicsWorld, type, object_fixture_def, camera);
        
        this.camera = camera;
        this.physicsWorld = physicsWorld;
        
        this.distanceStart = 1200;
        
        this.playSound = false;

    }
    
	public void startMovement(){
		registerEntityModifier(new LoopEntityModifier(new RotationByModifier(0.1f,-30)));

		// This timer repeats and stops only when the update handlers are cleared.
		registerUpdateHandler(new TimerHandler(0.03f, true, new ITimerCallback() 
		{
		    public void onTimePassed(TimerHandler pTimerHandler) 
		    {
		        setX(getX() - 10.f);

		    }
		}));		
		
	}
	
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef object_fixture_def){
		
		float radius = this.getWidth() / 2;
		radius = radius * 4.5f / 5.0f;
		
		this.body = PhysicsFactory
				.createCircleBody(physicsWorld, getX(), getY(), radius,
						BodyDef.BodyType.StaticBody, object_fixture_def);

	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		
	    super.onManagedUpdate(pSecondsElapsed);

	    // Subtracting half the width offsets the body from the sprite's X, and dividing by 32
	    // converts pixels to physics units.
	    body.setTransform((getX() - getWidth()/2)/32, getY()/32, 0);
	    
	    Collided();
	    
        // Only after it has passed the camera's center toward negative X and left the view does it
        // drop all modifiers, handlers and updates. This also ends the per-frame Collided() calls.
        if(getX() < camera.getCenterX()){
        	
        	if(isCulled(this.camera)){
        		
        		clearEntityModifiers();
				clearUpdateHandlers();
				
				setIgnoreUpdate(true);
        	}
        }
            
		
    }
	
	public abstract void Collided();
	
	@Override
	public void ManageCollision(){
		
		super.ManageCollision();

        // Bullet kills and ordinary hits use different sounds, and either is skipped if it is not
        // loaded.
        if(isKilledByBullet != 0)
        {
            if(ResourcesManager.getInstance().killed_by_bullet_sound != null)
                ResourcesManager.getInstance().killed_by_bullet_sound.play();
        }
        else
        {
            if(ResourcesManager.getInstance().hit_sound != null)
                ResourcesManager.getInstance().hit_sound.play();
        }
		
		// Clearing first stops the spin and the X timer, so the fall below is the only motion.
		clearEntityModifiers();
		clearUpdateHandlers();
		
		decreaseLife(1);
		
		registerEntityModifier(new MoveYModifier(1.5f, getY(), getY() - 800.f));
		
		FinishCollided();
		
	}
	
	@Override
	public void FinishCollidedFromDestroyableBlock(int bulletType){
		
		super.FinishCollidedFromDestroyableBlock(bulletType);
		
		clearEntityModifiers();
		clearUpdateHandlers();
		
		decreaseLife(1);
		
		// This is the same fall as in ManageCollision, reached through the bullet path.
		registerEntityModifier(new MoveYModifier(1.5f, getY(), getY() - 800.f));
		
		FinishCollided();
		
    }

}
