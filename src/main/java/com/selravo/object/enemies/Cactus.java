/*
 * Defines an enemy that pops up 105 pixels from its spawn Y, holds, and sinks back, repeating
 * while the player is more than 86 pixels away along X. Its static circular body is connected
 * without position or rotation updates. The sprite leads, and while the enemy is alive its Y is
 * copied to the body each frame. A hit costs one life, freezes the animation, deactivates the
 * body, stops every modifier and handler, and fades the sprite out.
 */
package com.selravo.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.selravo.manager.ResourcesManager;
import com.selravo.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Cactus extends EnemyBase {

    private SequenceEntityModifier moveY = null;
	private TimerHandler timer = null;
	private float init_y;
    
    GameScene gameScene;
	
	public Cactus(final float x, final float y, final ITiledTextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, int _gid_on_map, PhysicsWorld physicsWorld, BodyDef.BodyType type, FixtureDef object_fixture_def, BoundCamera camera, GameScene game_scene) 
    {
        super(x, y, pTextureRegion, pVertexBufferObjectManager, _gid_on_map, physicsWorld, type, object_fixture_def, camera);
	
        setScale(0.9f);
        
        init_y = y;
        
        gameScene = game_scene;
        
    }


	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef object_fixture_def){
		
		float radius = this.getWidth();
		// The radius is 30% of the full width: a 100-pixel-wide sprite gives 30.
		radius = radius * 3.f / 10.0f;
		
		this.body = PhysicsFactory
				.createCircleBody(physicsWorld, getX(), getY(), radius,
						BodyDef.BodyType.StaticBody, object_fixture_def);
				
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this,body,false,false));
		
	}
	
	@Override
	public void startMovement(){
		
		animate(150);


		// A random first delay in [0, 0.5) s staggers cacti that start together, so they do not
		// pop in step.
		registerUpdateHandler(new TimerHandler(ResourcesManager.getInstance().random.nextFloat()/2, new ITimerCallback() 
		{

		    public void onTimePassed(TimerHandler pTimerHandler) 
		    {

		    	
		    	registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() 
		        {
		            public void onTimePassed(TimerHandler pTimerHandler) 
		            {
		            	// When the player is within 86 pixels the pop is skipped, and the check
		            	// repeats after the current interval.
		            	if(Math.abs(gameScene.player.getX() - getX()) > 86)
		            	{
		            		clearEntityModifiers();
		            		// The pop rises for 1 s, holds for 2 s and falls for 1 s, four seconds
		            		// in all. It is measured from init_y, so a new pop always starts from
		            		// the spawn height.
		            		moveY = new SequenceEntityModifier(new MoveYModifier(1.0f, init_y, init_y + 105), new DelayModifier(2.0f), new MoveYModifier(1.0f, init_y+105 , init_y));
			            	
			            	registerEntityModifier(moveY);
			            	
			            	// After the first pop the interval stays at 6 s, which leaves 2 s at
			            	// the spawn height between 4-second pops.
			            	pTimerHandler.setTimerSeconds(6);
		            	}
		           
		            }
		        }));
		    }
		}));
		
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		
	    super.onManagedUpdate(pSecondsElapsed);
	    
	    // Only Y follows the sprite, and the body's X stays where it was created.
	    if(!isDead())
	        body.setTransform(new Vector2(body.getPosition().x, getY()/32), 0f);
	    
	    
    }
	
	@Override
	public void ManageCollision(){

		super.ManageCollision();
            
		decreaseLife(1);
		stopAnimation(0);
		// Deactivating the body takes it out of the simulation during the fade.
		body.setActive(false);

		clearEntityModifiers();
		clearUpdateHandlers();

		// The fade takes alpha from 1 to 0 over 0.2 s.
		registerEntityModifier(new AlphaModifier(0.2f,1.f,0.f));
		
	}

	@Override
	public void FinishCollidedFromDestroyableBlock(int bulletType){
		
		super.FinishCollidedFromDestroyableBlock(bulletType);
		
		// This runs the full hit handling after the base class's bullet path.
		ManageCollision();
		
    }

}
