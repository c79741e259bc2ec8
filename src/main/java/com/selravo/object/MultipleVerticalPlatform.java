/*
 * Abstract platform sprite backed by a Box2D box body tagged "ground", whose sprite follows the
 * body through a physics connector. The body starts with the type given to the constructor. On the
 * first frame after the game has started in which the sprite is less than 600 px left and 704 px
 * right of the camera center, it switches to the stored bodyType and gets a downward speed of 6
 * m/s. Subclasses supply Collided, which runs every frame.
 */
package com.selravo.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.selravo.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class MultipleVerticalPlatform extends AnimatedSprite{

	private int type;
	private BoundCamera camera;
	private BodyDef.BodyType bodyType;
	private boolean startedMovement;
	public boolean started;
	private Player player;
	private float moveX;
	private float x_init,y_init;
	public float vel;
	public Body body;

	
	public MultipleVerticalPlatform(float x, float y,ITiledTextureRegion tiledTextureRegion,
			VertexBufferObjectManager vbo, int pLayerID ,final PhysicsWorld physicsWorld,BodyDef.BodyType type,FixtureDef fixtureDef,BoundCamera camera,int pZIndex,final Player player,float length) {
		
		super(x, y, tiledTextureRegion, vbo);
		this.type=pZIndex;
		this.camera=camera;
		bodyType=type;
		startedMovement=false;
		started=false;
	
		stopAnimation();
		setCurrentTileIndex(0);
		
		x_init=x;
		y_init=y;
		
		body=PhysicsFactory.createBoxBody(physicsWorld, this, type, fixtureDef);
		setCullingEnabled(true); 
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));
		body.setUserData("ground");
		
		this.player=player;
		// length is in tiles; moveX holds it in pixels.
		this.moveX=length*32f;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		
		// startedMovement makes this happen once; later camera moves never trigger it again.
		if(ResourcesManager.getInstance().gameScene.gameStarted&&!startedMovement&&(this.getX()-camera.getCenterX()<704)){
			if((this.getX()-camera.getCenterX()>-600)){

			startedMovement=true;
			body.setType(this.bodyType);	
			this.startMovement();
		}}
		
		
	
		// Runs every frame, whether or not movement has started.
		Collided();
	}

	public  void startMovement(){
		if(ResourcesManager.getInstance().gameScene.underground_level) setCurrentTileIndex(3);
		started=true;
		// Negative y velocity moves the body down; 6 m/s is 192 px/s at 32 px per metre.
		body.setLinearVelocity(new Vector2(0, -6));
	}
	

	
	// Collision 
	public abstract void Collided();
	
}
