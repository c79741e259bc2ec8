/*
 * Defines a ground enemy, scaled to 85% and flipped horizontally, whose single static body holds a
 * five-point polygon plus a circular head fixture. Starting it sets a linear velocity of -3.5
 * along X and plays an eight-frame animation. A collision costs one life and picks a finish path
 * from isKilledByBullet.
 */
package com.selravo.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Beetle extends EnemyBase {

	float vel = 3.5f;
	
	public Beetle(final float x, final float y, final ITiledTextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, int _gid_on_map, PhysicsWorld physicsWorld, BodyDef.BodyType type, FixtureDef object_fixture_def, BoundCamera camera) 
    {
        super(x, y, pTextureRegion, pVertexBufferObjectManager, _gid_on_map, physicsWorld, type, object_fixture_def, camera);
		
        setScale(0.85f);
		
        setFlippedHorizontal(true);

        setVelocity(vel);
        
    }

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef object_fixture_def){
		
		
		// Sizes are 48% of the sprite's width and height, divided by 32 to give physics units. A
		// 64x64 sprite gives w = h = 0.96, which puts the sides at ±0.576, the bottom at -0.672
		// and the peak at 0.576.
		float w = (this.getWidth()*0.48f) / 32.0f;
		float h = (this.getHeight()*0.48f) / 32.0f;
		
		final float spawnY = -(h * 3.5f / 5.f);
		float backPoly = -(w * 3 / 5.f);
		float frontPoly = (w * 3 / 5.f);
		float poly_height = (h * 3 / 5.f);

		Vector2[] points = {
				new Vector2(frontPoly, spawnY),//BOTTOM - RIGHT
				new Vector2(frontPoly, 0),//TOP - RIGHT
				new Vector2(0, poly_height),//TOP - MIDDLE
				new Vector2(backPoly, 0),//TOP - LEFT
				new Vector2(backPoly, spawnY),//BOTTOM - LEFT
		};
		
		this.body = PhysicsFactory
				.createPolygonBody(physicsWorld, this, points,
						BodyDef.BodyType.StaticBody, object_fixture_def);
				
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this,body));
		
		CircleShape headShape = new CircleShape();
		headShape.setRadius(0.5f);
		headShape.setPosition(new Vector2(0f, -0.26f));
		// The caller's fixture def is reused for the head, so its shape and isSensor stay changed
		// after this method returns. The shape can be disposed once createFixture has copied it
		// into the new fixture.
		object_fixture_def.shape = headShape;
		object_fixture_def.isSensor = false;
		body.createFixture(object_fixture_def);
		headShape.dispose();
	}
	
	@Override
	public void startMovement(){
		
		// vel is 3.5 from its initializer, so the beetle heads toward negative X.
		body.setLinearVelocity(new Vector2(-vel,0));
		
		long[] animationdata = {60,60,60,60,60,60,60,60,0};
        
        animate(animationdata);

	}
	
	@Override
	public void ManageCollision(){
		
		super.ManageCollision();
		
		if(isKilledByBullet != 0){
			decreaseLife(1);
			FinishCollidedFromDestroyableBlock(isKilledByBullet);
		}
		else
		{
			decreaseLife(1);
			FinishCollided();
		}
        
	}

	
}
