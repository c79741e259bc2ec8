/*
 * Abstract platform that tilts on a pivot: its box body is joined by a revolute joint to a hidden
 * 5x5 static anchor at its center, limited to 30 degrees each way, and the physics connector
 * copies both position and rotation onto the sprite. A circle sprite is attached as a child over
 * the pivot. The constructor sets the body type and calls startMovement itself, with no camera
 * check, so afterwards each frame only calls the subclass's Collided.
 */
package com.selravo.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.selravo.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class PlatformMotor extends AnimatedSprite{

	private int type;
	private BoundCamera camera;
	private BodyDef.BodyType bodyType;
	private boolean startedMovement;
	public boolean started;
	public boolean goUp=true;
	private Player player;
	private float moveX;
	private float x_init,y_init;
	public float vel;
	public Body body;
	float distance1=200,distance2=130;
	int direction=0;
	
	public PlatformMotor(float x, float y,ITiledTextureRegion tiledTextureRegion,
			VertexBufferObjectManager vbo, int pLayerID ,final PhysicsWorld physicsWorld,BodyDef.BodyType type,FixtureDef fixtureDef,BoundCamera camera,int pZIndex,final Player player,float length, 
			int lvl) {
		
		super(x, y, tiledTextureRegion, vbo);
		this.type=pZIndex;
		this.camera=camera;
		bodyType=type;
		startedMovement=false;
		started=false;
		goUp=true;
		this.setScaleX(1.4f);
	
		stopAnimation();

		// Skin by level: underground uses tile 3, multiples of 10 use tile 4, others lvl/20, e.g.
		// lvl 45 gives tile 2.
		if(lvl>0){
			if(ResourcesManager.getInstance().gameScene.underground_level){
				this.setCurrentTileIndex(3);
			}
			else{
			if(lvl%10==0) {
				this.setCurrentTileIndex(4);
			}	
			else
				this.setCurrentTileIndex(lvl/20);
		}
		}
		
		x_init=x;
		y_init=y;
		
		body=PhysicsFactory.createBoxBody(physicsWorld, this, type, fixtureDef);
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body,true,true));
		
		// Rect coordinates are relative to this sprite, placing it at the platform's center; it
		// serves only as the shape for the anchor body.
		Rectangle rect = new Rectangle(this.getWidth()/2, this.getHeight()/2, 5, 5, this.getVertexBufferObjectManager());	
		rect.setVisible(false);
		this.attachChild(rect);
		
		Sprite spr = new Sprite(this.getWidth()/2, this.getHeight()/2, ResourcesManager.getInstance().platform_circle_region, vbo);
		this.attachChild(spr);
		spr.setScaleX(0.61f);
		spr.setScaleY(0.9f);
		
		// This local body shadows the field, which is why the platform's own body is reached
		// through this.body below.
		Body body=PhysicsFactory.createBoxBody(physicsWorld, rect, BodyDef.BodyType.StaticBody, PhysicsFactory.createFixtureDef(0.0f, 0.0f, 0.0f));
		
		setCullingEnabled(true); 
		this.body.setUserData("ground");
		// pivot the platform around its center, tilting at most 30 degrees each way
		RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
		// The anchor is bodyA and the platform bodyB, pivoting at the anchor's world center.
		revoluteJointDef.initialize(body, this.body, body.getWorldCenter());
		revoluteJointDef.enableLimit = true;
		revoluteJointDef.lowerAngle = (float) Math.toRadians(-30);
		revoluteJointDef.upperAngle = (float) Math.toRadians(+30);
		physicsWorld.createJoint(revoluteJointDef);
		
		this.player=player;
		this.moveX=length*32f;
		
		// Shifts the sprite left by half of distance2, 65 px.
		this.setX(this.getX()-distance2/2);
		startedMovement=true;
		this.body.setType(this.bodyType);	
		startMovement();
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		Collided();
	}

	/**
	 * Places the body at x_init, or distance2 (130 px) to its right, keeping the sprite's current
	 * y; values are divided by 32 to get metres.
	 */
	private void update(boolean here){
		if(here)
			body.setTransform(x_init/32f,
				getY()/32f, 0); 
		else
			body.setTransform((x_init+distance2)/32f,
					getY()/32f, 0);
		
	}
	
	public  void startMovement(){
		if(ResourcesManager.getInstance().gameScene.underground_level) setCurrentTileIndex(3);
		started=true;
	}
	

	public abstract void Collided();
	
}
