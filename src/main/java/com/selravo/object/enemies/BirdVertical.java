/*
 * Defines a flying enemy that bobs along Y between its start Y and 200 pixels more, taking 1.8 s
 * each way and looping. Entity modifiers drive the sprite, and while the enemy is alive its static
 * circular body is moved to the sprite each frame. A collision stops the bobbing, costs one life,
 * turns the fixtures into sensors and makes the body dynamic before finishing.
 */
package com.selravo.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BirdVertical extends EnemyBase {

    public boolean started = false;
	private float x_init;
	
	public BirdVertical(final float x, final float y, final ITiledTextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, int _gid_on_map, PhysicsWorld physicsWorld, BodyDef.BodyType type, FixtureDef object_fixture_def, BoundCamera camera) 
    {
        super(x, y, pTextureRegion, pVertexBufferObjectManager, _gid_on_map, physicsWorld, type, object_fixture_def, camera);
        
        x_init = x;

    }
	
	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef object_fixture_def){
		
		float radius = this.getWidth() / 2;
		// The radius is 80% of half the width: a 64-pixel-wide sprite gives 32 * 4 / 5 = 25.6.
		radius = radius * 4.0f / 5.0f;
		
		this.body = PhysicsFactory
				.createCircleBody(physicsWorld, getX(), getY(), radius,
						BodyDef.BodyType.StaticBody, object_fixture_def);
				
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this,body, true, true));
		
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		
	    super.onManagedUpdate(pSecondsElapsed);
		
	    // This step is skipped once dead, which leaves the body's position to physics from then
	    // on.
	    if(!isDead())
	        body.setTransform(getX()/32, getY()/32, 0);
		
    }
	
    @Override
	public void startMovement(){
		
		started = true;

		long[] animationdata = {120,120,120};
		
		 animate(animationdata);
		 
		 // The Y values are read once here, so each pass returns to the Y the enemy had at start.
		 // One full up-and-down pass takes 3.6 s.
		 registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveYModifier(1.8f, getY(), getY() + 200), new MoveYModifier(1.8f, getY() + 200, getY()))));
		
	}
	
	@Override
	public void ManageCollision(){
		
		super.ManageCollision();
		// Clearing the modifiers first stops the loop from moving the sprite, and with it the
		// body, during death.
		clearEntityModifiers();

		decreaseLife(1);
		
		for(int i=0; i<this.body.getFixtureList().size; i++)
		    this.body.getFixtureList().get(i).setSensor(true);
		
		this.body.setTransform(this.body.getPosition().x, getY()/32, 0);
		
		this.body.setType(BodyDef.BodyType.DynamicBody);
		
        if(isKilledByBullet != 0)
            FinishCollidedFromDestroyableBlock(isKilledByBullet);
        else
            FinishCollided();

	}

}
