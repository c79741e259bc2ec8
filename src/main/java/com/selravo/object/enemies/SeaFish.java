/*
 * Defines an abstract enemy that swims left at 3.5 m/s and removes itself once it passes a
 * horizontal limit read from ResourcesManager. The sprite is flipped at construction and follows
 * its body through a physics connector.
 */
package com.selravo.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.selravo.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class SeaFish extends EnemyBase {

	public SeaFish(float pX, float pY, ITiledTextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life,
			PhysicsWorld pPhysicsWorld, BodyDef.BodyType bodyType, FixtureDef pFixtureDef,
			BoundCamera camera) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life,
				pPhysicsWorld, bodyType, pFixtureDef, camera);
		
		setFlippedHorizontal(true);
		// vel is already 3.5 here because field initializers run right after super returns.
		setVelocity(vel);
	}
	
	float vel = 3.5f;

	@Override
	public void createPhysicsBody(PhysicsWorld pPhysicsWorld, FixtureDef pFixtureDef) {
		body = PhysicsFactory.createCircleBody(pPhysicsWorld, this, BodyDef.BodyType.StaticBody, pFixtureDef);
		pPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));
	}

	@Override
	public void startMovement() {
		body.setLinearVelocity(new Vector2(-vel, 0));
		// The fifth frame lasts 0 ms, so the loop in effect shows four frames at 100 ms each.
		long[] duration = new long[]{100,100,100,100,0};
		animate(duration);
		
	}


	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// This is checked every frame, whether or not the fish is alive; once x is below
		// maxXBounds, the fish is hidden and finished.
		if(getX()<ResourcesManager.getInstance().maxXBounds){
			setVisible(false);
			FinishCollided();
		}
	}
	

	@Override
	public void ManageCollision() {
		super.ManageCollision();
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
