/*
 * Defines an abstract enemy that walks left at 4 m/s while looping its animation. Its body is a
 * peaked polygon plus a circle fixture near the bottom, both on one body linked to the sprite.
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

public abstract class Hedgehog extends EnemyBase {

	public Hedgehog(float pX, float pY, ITiledTextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life,
			PhysicsWorld pPhysicsWorld, BodyDef.BodyType type, FixtureDef pFixtureDef,
			BoundCamera camera) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life,
				pPhysicsWorld, type, pFixtureDef, camera);
		// Field initializers run right after super returns, so vel is already 4 here.
		setVelocity(vel);
	}

	@Override
	public void createPhysicsBody(PhysicsWorld pPhysicsWorld,
			FixtureDef pFixtureDef) {
		// The outline uses 35% of the sprite size per side instead of half, so the body is
		// narrower than the image.
		float halfW = (getWidth() * 0.35f) / 32f;
		float halfH = (getHeight() * 0.35f) / 32f;

		float upper = (halfH / 5f) * 3.5f;
		float bottom = -(halfH / 5f) * 6.5f;
		float left = -halfW;
		float right = halfW;

		float upperRight = upper * 2.5f / 5f;

		Vector2[] VERTICES = { new Vector2(right, bottom),
				new Vector2(right, upperRight), new Vector2(0.0f, upper),
				new Vector2(left, upperRight), new Vector2(left, bottom) };

		body = PhysicsFactory.createPolygonBody(pPhysicsWorld, this, VERTICES,
				BodyDef.BodyType.StaticBody, pFixtureDef);

		pPhysicsWorld
				.registerPhysicsConnector(new PhysicsConnector(this, body));

		CircleShape cirleShape = new CircleShape();
		cirleShape.setRadius(0.5f);
		cirleShape.setPosition(new Vector2(0, -0.3f));

		// The caller's FixtureDef is reused and still holds this circle and isSensor=false after
		// return.
		pFixtureDef.shape = cirleShape;
		pFixtureDef.isSensor = false;
		body.createFixture(pFixtureDef);
		// Box2D copies the shape into the fixture, so the native shape can be freed right after
		// createFixture.
		cirleShape.dispose();

	}

	private float vel = 4f;

	@Override
	public void startMovement() {
		body.setLinearVelocity(new Vector2(-vel, 0));
		animate(150);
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
