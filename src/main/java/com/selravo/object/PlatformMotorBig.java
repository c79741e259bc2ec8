/*
 * Abstract rotating platform group: this sprite plus three tiled sprites sit left, top, right and
 * bottom of a center point, 200 px away, joined to it by black lines around a spinning circle
 * sprite. Once the game starts and this sprite is in the camera window, startMovement sets each
 * body's type and speed. Each frame after that, all four travel left, top, right, bottom along an
 * octagon whose vertices are those four points and the four diagonals at 133.3 px per axis. At
 * each vertex a body is snapped exactly onto it and given the next edge's velocity, and
 * directions[i] records the edge.
 */
package com.selravo.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.selravo.manager.ResourcesManager;
import com.selravo.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

public abstract class PlatformMotorBig extends AnimatedSprite{

	private int type;
	private BoundCamera camera;
	private BodyDef.BodyType bodyType;
	private boolean startedMovement;
	public boolean started;
	public boolean goUp=true;
	private Player player;
	private float moveX;
	/**
	 * plat, bodies, lines and directions share one index; index 0 is this sprite and its body.
	 */
	private TiledSprite[] plat=new TiledSprite[4];
	private Body[] jointBodies=new Body[4];
	Body[] bodies=new Body[4];
	Line[] lines = new Line[4];
	public boolean[] goUp1=new boolean[4];
	private float x_init,y_init;
	public float vel;
	public Body body;
	float distance=200;
	private float velocity=7;
	int direction=0;
	int[] directions=new int[4];
	
	public PlatformMotorBig(float x, float y,ITiledTextureRegion tiledTextureRegion,
			VertexBufferObjectManager vbo, int pLayerID ,final PhysicsWorld physicsWorld,BodyDef.BodyType type,FixtureDef fixtureDef,BoundCamera camera,int pZIndex,final Player player,float length,GameScene scene, int lvl) {
		
		super(x, y, tiledTextureRegion, vbo);
		this.type=pZIndex;
		this.camera=camera;
		bodyType=type;
		startedMovement=false;
		started=false;
		goUp=true;
	
		stopAnimation();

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
		
		// This sprite becomes the left platform; x_init and y_init keep the center.
		this.setX(this.getX()-distance);
		this.setScale(0.8f);
		
		
		x_init=x;
		y_init=y;
		
		body=PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody, fixtureDef);
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body,true,false));
		// offsets of the other three platforms around the center
		float[] xxx={0,distance,0};
		float[] yyy={distance,0,-distance};
		bodies[0]=body;
		this.plat[0]=this;
		
		for(int i=0;i<3;i++){
			TiledSprite plat1=new TiledSprite(x+xxx[i], y+yyy[i], tiledTextureRegion, vbo)
			{
				boolean col=false;
				// Initialized after the super constructor, so it starts at the sprite's first x
				// and then holds last frame's x.
				float xx=getX();
				@Override
				protected void onManagedUpdate(final float pSecondsElapsed) {
					
					super.onManagedUpdate(pSecondsElapsed);
					// carry a standing player along with the platform's horizontal movement
					if(player.collidesWith(this)&&!player.runEnabled()&&player.getY()-player.getHeight()/2+getHeight()/2+5>getY()&&!player.dead){
						player.setX(player.getX()+(getX()-xx));
						player.getBody().setTransform(new Vector2(player.getX()/32,player.getY()/32), 0);
					}
					xx=getX();
					
				}
				
			};
			
			plat1.setCullingEnabled(true);
			plat1.setScale(0.8f);
			this.plat[i+1]=plat1;
			
			Body body=PhysicsFactory.createBoxBody(physicsWorld, plat1, BodyDef.BodyType.StaticBody, fixtureDef);
			physicsWorld.registerPhysicsConnector(new PhysicsConnector(plat1, body,true,false));
			body.setUserData("ground");
			bodies[i+1]=body;	
			if(lvl>0){
				if(ResourcesManager.getInstance().gameScene.underground_level){
				    plat1.setCurrentTileIndex(3);
				}
				else{
				if(lvl%10==0) {
					plat1.setCurrentTileIndex(4);
				}	
				else
					plat1.setCurrentTileIndex(lvl/20);
			}
			}
			
		}
		
		Sprite spr = new Sprite(x, y, ResourcesManager.getInstance().platform_circle_region, vbo);
		// Rotates the center sprite 3 degrees every 0.05 s, 60 degrees per second, without end.
		IEntityModifier tentacle_entity_join_modifier = new LoopEntityModifier(
				new RotationByModifier(0.05f, 3f));
		spr.registerEntityModifier(tentacle_entity_join_modifier);
		
		setCullingEnabled(true); 
		this.body.setUserData("ground");
		
		this.player=player;
		this.moveX=length*32f;
		
		
		// Only this body changes type here; the other three stay static until startMovement.
		body.setType(bodyType);	
		for(int i=0;i<4;i++){
			Line line=new Line(plat[i].getX(),plat[i].getY(),x_init,y_init,5, vbo);
			line.setColor(Color.BLACK);
			scene.attachChild(line);
			
			// Index 0 is this sprite, which is not attached here.
			if(i!=0)
				scene.attachChild(plat[i]);
			lines[i]=line;
		}
		scene.attachChild(spr);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		
		// Same camera window as the vertical platform, less than 600 px left and 704 px right of
		// center, triggered once.
		if((!startedMovement)&&ResourcesManager.getInstance().gameScene.gameStarted&&(this.getX()-camera.getCenterX()<704)){
			if((this.getX()-camera.getCenterX()>-600)){

			startedMovement=true;
			
			this.startMovement();
		}}
		
		Collided();
		
		// each platform follows an octagon around the center; directions[i] is its current edge
		if(started)
		for(int i=0;i<4;i++){
			lines[i].setPosition(plat[i].getX(),plat[i].getY(),x_init,y_init);
			// Direction 1 runs from the upper-left diagonal to the top; passing above y_init+200
			// snaps to the top point and starts edge 2 toward the upper-right diagonal. Positions
			// are divided by 32 for metres; speeds are m/s.
			if(plat[i].getY()>y_init+distance&&plat[i].getX()>x_init&&directions[i]==1) //1st
			{
				bodies[i].setTransform(x_init/32f, 
						(y_init+distance)/32f, 0);
				bodies[i].setLinearVelocity(velocity*2f/3f, velocity*-1/3f);
				// Gives the standing player the edge's downward speed so it stays on the platform
				// as it drops.
				if(player.collidesWith(plat[i])&&player.onGround&&!player.dead)
					player.getBody().setLinearVelocity(new Vector2(player.getBody().getLinearVelocity().x, velocity*-1/3f));
				directions[i]=2;
			}
			else if(plat[i].getY()<y_init&&plat[i].getX()>x_init+distance&&directions[i]==3) //2nd
			{
				bodies[i].setTransform((x_init+distance)/32f, y_init/32f, 0);
				bodies[i].setLinearVelocity(velocity*-1/3f, velocity*-2f/3f);
				if(player.collidesWith(plat[i])&&player.onGround&&!player.dead)
					player.getBody().setLinearVelocity(new Vector2(player.getBody().getLinearVelocity().x, velocity*-2f/3f));
				directions[i]=4;
			}
			else if(plat[i].getY()<y_init-distance&&plat[i].getX()<x_init&&directions[i]==5) //3rd
			{
				bodies[i].setTransform(x_init/32f, (y_init-distance)/32f, 0);
				bodies[i].setLinearVelocity(velocity*-2f/3f, velocity*1/3f);
				directions[i]=6;
			}
			else if(plat[i].getY()>y_init&&plat[i].getX()<x_init-distance&&directions[i]==7) //4th
			{
				bodies[i].setTransform((x_init-distance)/32f, y_init/32f, 0);
				bodies[i].setLinearVelocity(velocity*1/3f, velocity*2f/3f);
				directions[i]=0;
			} 
			
			
			else if(plat[i].getY()>y_init+distance*2f/3f&&plat[i].getX()>x_init-distance*2f/3f&&directions[i]==0) //2/2
			{
				bodies[i].setTransform((x_init-distance*2f/3f)/32f, 
						(y_init+distance*2f/3f)/32f, 0);
				bodies[i].setLinearVelocity(velocity*2f/3f, velocity*1/3f);
				if(player.collidesWith(plat[i])&&player.onGround&&!player.dead)
					player.getBody().setLinearVelocity(new Vector2(player.getBody().getLinearVelocity().x, velocity*-2f/3f));
				directions[i]=1;
			}
			else if(plat[i].getY()<y_init+distance*2f/3f&&plat[i].getX()>x_init+distance*2f/3f&&directions[i]==2) //2/2
			{
				bodies[i].setTransform((x_init+distance*2f/3f)/32f, 
						(y_init+distance*2f/3f)/32f, 0);
				bodies[i].setLinearVelocity(velocity*1/3f, velocity*-2f/3f);
				if(player.collidesWith(plat[i])&&player.onGround&&!player.dead)
					player.getBody().setLinearVelocity(new Vector2(player.getBody().getLinearVelocity().x, velocity*-2f/3f));
				directions[i]=3;
			}
			else if(plat[i].getY()<y_init-distance*2f/3f&&plat[i].getX()<x_init+distance*2f/3f&&directions[i]==4) //2/2
			{
				bodies[i].setTransform((x_init+distance*2f/3f)/32f, 
						(y_init-distance*2f/3f)/32f, 0);
				bodies[i].setLinearVelocity(velocity*-2f/3f, velocity*-1/3f);
				if(player.collidesWith(plat[i])&&player.onGround&&!player.dead)
					player.getBody().setLinearVelocity(new Vector2(player.getBody().getLinearVelocity().x, velocity*-1/3f));
				directions[i]=5;
			}
			else if(plat[i].getY()>y_init-distance*2f/3f&&plat[i].getX()<x_init-distance*2f/3f&&directions[i]==6) //2/2
			{
				bodies[i].setTransform((x_init-distance*2f/3f)/32f, 
						(y_init-distance*2f/3f)/32f, 0);
				bodies[i].setLinearVelocity(velocity*-1/3f, velocity*2f/3f);
				directions[i]=7;
			}
		}
	}
	

	
	public  void startMovement(){
		
		// Initial velocities per index match each start point's edge: index 0 at the left point
		// gets (7/3, 14/3) m/s, up and right toward the upper-left diagonal; directions become 0,
		// 2, 4 and 6.
		float vel[]={velocity*1/3f,velocity*2f/3f,velocity*-1/3f,velocity*-2f/3f};
		float vel1[]={velocity*2f/3f,velocity*-1/3f,velocity*-2f/3f,velocity*1/3f};
		for(int i=0;i<4;i++){		
		if(ResourcesManager.getInstance().gameScene.underground_level) plat[i].setCurrentTileIndex(3);
		bodies[i].setType(bodyType);	
		bodies[i].setLinearVelocity(vel[i], vel1[i]);
		directions[i]=0+i*2;
		}
		started=true;
	}
	

	
	// Collision 
	public abstract void Collided();
	
}
