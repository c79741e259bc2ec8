/*
 * Defines an abstract enemy that hops toward the player every two seconds and idles between hops.
 * In startMovement, a repeating timer launches each jump with a one-shot animation and a diagonal
 * velocity. onManagedUpdate detects the landing when vertical speed is zero and the jump animation
 * has ended, then switches to a looping idle animation. The direction field holds the sign of the
 * last jump.
 */
package com.selravo.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.selravo.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Frog extends EnemyBase {
	int direction = -1;

	GameScene gameScene;

	public Frog(float pX, float pY, ITiledTextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life,
			PhysicsWorld pPhysicsWorld, BodyDef.BodyType type, FixtureDef pFixtureDef,
			BoundCamera camera, GameScene gameScene) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life,
				pPhysicsWorld, type, pFixtureDef, camera);
		this.setScale(0.9f);
		this.setVelocity(10);
		this.gameScene = gameScene;
	}

	@Override
	public void createPhysicsBody(PhysicsWorld pPhysicsWorld, FixtureDef pFixtureDef) {
		  // Half-extents are in meters at 32 px per meter, so a 64x64 sprite gives 1 by 1.
		  float halfW = (getWidth()*0.5f) / 32f;
	      float halfH = (getHeight()*0.5f) / 32f;
	      
	      float upper = (halfH/5f) *3.5f ; 
	      float bottom = -(halfH/5f) *3.7f ; 
	      float left = -(halfW/5f) *3f ; 
	      float right = (halfW/5f) *3.5f ; 
	      
	      
	      float upperLeft = (upper)*1.5f/5f;
	      float upperRight = (upper)*2f/5f;
	      
	      // Five vertices in counterclockwise order form a peaked outline; with halfW=halfH=1 they
	      // are (0.7,-0.74), (0.7,0.21), (0,0.28), (-0.6,0.21) and (-0.6,-0.74).
	      Vector2[] VERTICES = { new Vector2(right,bottom),
	    		  new Vector2(right, upperLeft),
	    		  new Vector2(0.0f, upperRight),
	    		  new Vector2(left, upperLeft),
	    		  new Vector2(left, bottom) }; 

	      
	      body = PhysicsFactory.createPolygonBody(pPhysicsWorld, this, 
	    		  VERTICES, BodyDef.BodyType.DynamicBody, pFixtureDef); 
	      
	    
	      pPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));
	      
	}

	@Override
	public void startMovement() {
		registerUpdateHandler(new TimerHandler(0.5f, true, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// The first hop comes 0.5 s after start; resetting the period here spaces each
				// later hop 2 s apart.
				pTimerHandler.setTimerSeconds(2);
				if(!isDead()){
					long[] durations = new long[] { 0, 0, 200, 200 };
					isJumpingEnemy = true;
					animate(durations,false);
					
					if (getX() < gameScene.player.getX())
						direction = 1;
					else
						direction = -1;
					setVelocity(10);
				    // Launches at 10 m/s upward and 10 m/s toward the player's side.
				    body.setLinearVelocity(new Vector2(direction*10, 10));
				  
				}
			}
			
		}));
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		

		if(!isDead()){

			// Once the looping idle animation runs, isAnimationRunning stays true, so the idle
			// setup is not repeated on every frame while the frog rests.
			if (body.getLinearVelocity().y == 0
					&& isAnimationRunning() == false) {
				isJumpingEnemy = false;
				setVelocity(0.001f);
				if (isFlippedHorizontal())
					body.setLinearVelocity(0.001f,0);
				else
					body.setLinearVelocity(-0.001f,0);
				long[] durations = new long[] { 150, 150 };
				animate(durations);
			}
		}
	}

	@Override
	public void ManageCollision() {
		super.ManageCollision();
		// Life drops here and again in either branch, so each collision takes two points.
		decreaseLife(1);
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
