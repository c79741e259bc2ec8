// Stand-in for AndEngine's PhysicsFactory on the real gdx-box2d: fixture definitions, and box, circle,
// polygon and line (edge) bodies from pixels at 32 px a metre.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;

public class PhysicsFactory {
	public static final float PIXEL_TO_METER_RATIO = 32;

	public static FixtureDef createFixtureDef(float pDensity, float pElasticity, float pFriction) {
		return createFixtureDef(pDensity, pElasticity, pFriction, false, (short) 1, (short) -1, (short) 0);
	}

	public static FixtureDef createFixtureDef(float pDensity, float pElasticity, float pFriction, boolean pSensor, short pCategoryBits, short pMaskBits, short pGroupIndex) {
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = pDensity;
		fixtureDef.restitution = pElasticity;
		fixtureDef.friction = pFriction;
		fixtureDef.isSensor = pSensor;
		fixtureDef.filter.categoryBits = pCategoryBits;
		fixtureDef.filter.maskBits = pMaskBits;
		fixtureDef.filter.groupIndex = pGroupIndex;
		return fixtureDef;
	}

	private static Body createBody(PhysicsWorld pPhysicsWorld, float pX, float pY, float pAngle, BodyType pBodyType, Shape pShape, FixtureDef pFixtureDef) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = pBodyType;
		bodyDef.position.set(pX / PIXEL_TO_METER_RATIO, pY / PIXEL_TO_METER_RATIO);
		bodyDef.angle = pAngle;
		final Body body = pPhysicsWorld.createBody(bodyDef);
		pFixtureDef.shape = pShape;
		body.createFixture(pFixtureDef);
		pFixtureDef.shape = null;
		pShape.dispose();
		return body;
	}

	private static float[] center(IEntity pEntity) {
		return ((Entity) pEntity).getSceneCenterCoordinates();
	}

	private static float angle(IEntity pEntity) {
		return (float) Math.toRadians(-((Entity) pEntity).getRotation());
	}

	public static Body createBoxBody(PhysicsWorld pPhysicsWorld, IEntity pEntity, BodyType pBodyType, FixtureDef pFixtureDef) {
		final float[] center = center(pEntity);
		final Entity entity = (Entity) pEntity;
		return createBoxBody(pPhysicsWorld, center[0], center[1], entity.getWidth() * entity.getScaleX(), entity.getHeight() * entity.getScaleY(), angle(pEntity), pBodyType, pFixtureDef);
	}

	public static Body createBoxBody(PhysicsWorld pPhysicsWorld, float pCenterX, float pCenterY, float pWidth, float pHeight, BodyType pBodyType, FixtureDef pFixtureDef) {
		return createBoxBody(pPhysicsWorld, pCenterX, pCenterY, pWidth, pHeight, 0, pBodyType, pFixtureDef);
	}

	private static Body createBoxBody(PhysicsWorld pPhysicsWorld, float pCenterX, float pCenterY, float pWidth, float pHeight, float pAngle, BodyType pBodyType, FixtureDef pFixtureDef) {
		final PolygonShape shape = new PolygonShape();
		shape.setAsBox(pWidth / 2 / PIXEL_TO_METER_RATIO, pHeight / 2 / PIXEL_TO_METER_RATIO);
		return createBody(pPhysicsWorld, pCenterX, pCenterY, pAngle, pBodyType, shape, pFixtureDef);
	}

	public static Body createCircleBody(PhysicsWorld pPhysicsWorld, IEntity pEntity, BodyType pBodyType, FixtureDef pFixtureDef) {
		final float[] center = center(pEntity);
		final Entity entity = (Entity) pEntity;
		return createCircleBody(pPhysicsWorld, center[0], center[1], entity.getWidth() * entity.getScaleX() / 2, pBodyType, pFixtureDef);
	}

	public static Body createCircleBody(PhysicsWorld pPhysicsWorld, float pCenterX, float pCenterY, float pRadius, BodyType pBodyType, FixtureDef pFixtureDef) {
		final CircleShape shape = new CircleShape();
		shape.setRadius(pRadius / PIXEL_TO_METER_RATIO);
		return createBody(pPhysicsWorld, pCenterX, pCenterY, 0, pBodyType, shape, pFixtureDef);
	}

	public static Body createPolygonBody(PhysicsWorld pPhysicsWorld, IEntity pEntity, Vector2[] pVertices, BodyType pBodyType, FixtureDef pFixtureDef) {
		final float[] center = center(pEntity);
		final PolygonShape shape = new PolygonShape();
		shape.set(pVertices);
		return createBody(pPhysicsWorld, center[0], center[1], angle(pEntity), pBodyType, shape, pFixtureDef);
	}

	public static Body createLineBody(PhysicsWorld pPhysicsWorld, float pX1, float pY1, float pX2, float pY2, FixtureDef pFixtureDef) {
		final EdgeShape shape = new EdgeShape();
		shape.set(pX1 / PIXEL_TO_METER_RATIO, pY1 / PIXEL_TO_METER_RATIO, pX2 / PIXEL_TO_METER_RATIO, pY2 / PIXEL_TO_METER_RATIO);
		return createBody(pPhysicsWorld, 0, 0, 0, BodyType.StaticBody, shape, pFixtureDef);
	}
}
