/*
 * Defines a flying enemy on a circular body that, once started, patrols along X between its spawn
 * X and 600 pixels less. It moves at a random speed and flips the sign of its velocity at each
 * end. The physics connector moves the sprite with the body. A collision costs one life, makes the
 * fixtures sensors and the body dynamic, then finishes by the bullet or plain path.
 */
package com.selravo.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Bird extends EnemyBase {

    public boolean started = false;
    private float x_init;
    
	public Bird(final float x, final float y, final ITiledTextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, int _gid_on_map, PhysicsWorld physicsWorld, BodyDef.BodyType type, FixtureDef object_fixture_def, BoundCamera camera) 
    {
        super(x, y, pTextureRegion, pVertexBufferObjectManager, _gid_on_map, physicsWorld, type, object_fixture_def, camera);
        
        x_init = x;

    }

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef object_fixture_def){
		
		// The radius is 60% of half the width: a 64-pixel-wide sprite gives 32 * 3 / 5 = 19.2.
		float radius = this.getWidth() / 2;
		radius = radius * 3.0f / 5.0f;
		
		this.body = PhysicsFactory
				.createCircleBody(physicsWorld, getX(), getY(), radius,
						BodyDef.BodyType.StaticBody, object_fixture_def);
				
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this,body, true, true));
		
	}
	
	@Override
	public void startMovement(){
		
		started = true;
		
		// nextFloat() is in [0, 1), so vel lies in (-6, -4]. A draw of 0.5 gives -(1 + 4) = -5,
		// which moves toward negative X.
		float vel = -(new Random().nextFloat() * 2 + 4);
		
		body.setLinearVelocity(new Vector2(vel, 0));
		
		long[] animationdata = {100,100,100,100};
		
		animate(animationdata);
		
		registerUpdateHandler(new IUpdateHandler() {
            @Override
            public void reset() {
            }

            @Override
            public void onUpdate(float pSecondsElapsed) {

                // At or past the lower bound the velocity becomes -vel, which is positive, and at
                // or past the spawn X it becomes vel again. Between the bounds the velocity is
                // left as it is.
                if(getX() <= (x_init - 600)){
                	
                	body.setLinearVelocity(new Vector2(-vel, 0));
                	
                }else{
					if(getX() >= (x_init)){
						
	                	body.setLinearVelocity(new Vector2(vel, 0));
						
					}
							
                }
            }
        });

	}
	
	@Override
	public void ManageCollision(){
		
		super.ManageCollision();

		decreaseLife(1);
		
		for(int i=0; i< this.body.getFixtureList().size; i++)
		    this.body.getFixtureList().get(i).setSensor(true);
		
		// The body keeps its current X but takes the sprite's Y, divided by 32, before it becomes
		// dynamic.
		this.body.setTransform(this.body.getPosition().x, getY()/32, 0);
		
		this.body.setType(BodyDef.BodyType.DynamicBody);

        if(isKilledByBullet != 0)
            FinishCollidedFromDestroyableBlock(isKilledByBullet);
        else
            FinishCollided();
        
	}

}
