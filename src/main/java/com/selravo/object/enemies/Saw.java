/*
 * Defines an abstract enemy that spins in place and cannot be killed.
 */
package com.selravo.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Saw extends EnemyBase {

	public Saw(float pX, float pY, ITiledTextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life,
			PhysicsWorld pPhysicsWorld, BodyDef.BodyType bodyType, FixtureDef pFixtureDef,
			BoundCamera camera) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life,
				pPhysicsWorld, bodyType, pFixtureDef, camera);
		isKillable = false;
		
	}

	@Override
	public void createPhysicsBody(PhysicsWorld pPhysicsWorld, FixtureDef pFixtureDef) {
		// The radius is 40% of the width, so a width of 50 gives 20.
		float radius = getWidth() * 4f/10f;
		body = PhysicsFactory.createCircleBody(pPhysicsWorld, getX(), getY(), radius, BodyDef.BodyType.StaticBody, pFixtureDef);
		// Both update flags are false, so the connector copies neither position nor angle from the
		// body, and the modifier's rotation is not overwritten.
		pPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body,false,false));
	}

	

	@Override
	public void startMovement() {
		// Turns -20 degrees every 0.15 s, about 133 degrees per second, without end.
		registerEntityModifier(new LoopEntityModifier(new RotationByModifier(0.15f, -20)));		
	}
	

	@Override
	public void ManageCollision() {
		// Adds nothing to the base collision handling, so life is not reduced here.
		super.ManageCollision();
    }
}
