/*
 * Moves a walking enemy on a Box2D body and gives it a three-stage response to hits. The
 * constructor stores the collision bits used while sliding, createPhysicsBody builds a roof-shaped
 * polygon plus a lower circle, and startMovement sets the body moving and animating. In
 * ManageCollision, the first hit at life 1 stuns the snail on its last tile and schedules a
 * 4-second recovery. A hit while stunned sends it sliding through setRunningFast, and a hit while
 * sliding stops it. Bullet hits skip all of this and finish it through the destroyable-block path.
 */
package com.selravo.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Snail extends EnemyBase {

	/**
	 * Horizontal speed in metres per second used by startMovement. A stun overwrites it with the
	 * body's speed at that moment, so recovery resumes at the same speed and direction.
	 */
	private float velocityX = -3f;
	private float velocitySlow = -3f;
	
	/**
	 * Filter bits written onto every fixture once the snail starts sliding.
	 */
	short MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING;


	public Snail(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion,VertexBufferObjectManager pVertexBufferObjectManager,
			int appCode, final PhysicsWorld physicsWorld,
			final BodyDef.BodyType bodyType,
			final FixtureDef pSFixtureDef, short enemies_sliding_MASKBITS, short enemies_sliding_CATEGORYBIT
			
			,BoundCamera mCamera) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, appCode, physicsWorld, bodyType, pSFixtureDef
				,mCamera);
		
		MASKBITS_ENEMY_SLIDING = enemies_sliding_MASKBITS;
		CATEGORYBIT_ENEMY_SLIDING = enemies_sliding_CATEGORYBIT;
		
		// Passes a positive 3, the magnitude of the starting speed.
		setVelocity(-velocityX);

		canSlide = true;
		
	}


	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld,final FixtureDef pSFixtureDef) {
		
		float width = getWidth()*(0.48f); // in pixels
		float height = getHeight()*(0.48f);	 // in pixels

		// Dividing by 32 converts pixels to Box2D metres. For a 64 px sprite, width is 30.72 px
		// and halfWidth is 0.96 m.
		float halfWidth = width/32f;
		float halfHeight = height/32f;

		//zero is in the center
		float max = halfHeight*(3f)/5f;
		// The five vertices outline a box with a peak at max. For the 64 px case, max is 0.576 m
		// and the bottom edge sits at -0.7296 m.
		Vector2[] vertices = { new Vector2(halfWidth*4f/5f, -halfHeight*3.8f/5f),
				new Vector2(halfWidth*4f/5f, max*3f/5f),
				new Vector2(0f, max), 
				new Vector2(-halfWidth*4.5f/5f, max*3f/5f),
				new Vector2(-halfWidth*4.5f/5f, -halfHeight*3.8f/5f)};

		body = PhysicsFactory.createPolygonBody(physicsWorld, this, vertices,BodyDef.BodyType.StaticBody, pSFixtureDef);
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));

		// lower circle fixture, positioned relative to the center of the body
		final CircleShape ff1 = new CircleShape();
		ff1.setRadius(0.5f);
		ff1.setPosition(new Vector2(0,-0.34f));
		// The caller's FixtureDef is reused for the circle, so it leaves this method with its
		// shape set to the circle.
		pSFixtureDef.shape = ff1 ;
		pSFixtureDef.isSensor = false;

		body.createFixture(pSFixtureDef);
		// Box2D copies the shape into the fixture, so the native shape can be freed here.
		ff1.dispose();

	}


	@Override
	public void startMovement() {

		body.setActive(true);

		body.setLinearVelocity(new Vector2(velocityX, 0));

		final long[] durations ={200,200,200,200};
		animate(durations);

	}


	@Override
	public void ManageCollision() 
	{

		super.ManageCollision(); // it needs to call E.B.

		// Non-bullet hits only take life while it is above 1, so a walking snail is held at 1
		// instead of dying.
		if (life > 1 ){
			decreaseLife(1);
		}

		if (life == 1 && isKilledByBullet == 0){
			// Showing the last tile marks the stunned state, so this test tells a first hit apart
			// from a hit while stunned.
			if (getCurrentTileIndex()!=getTileCount()-1){ 

				// first collision - stop moving
				setSuspended(true);
				velocityX=this.body.getLinearVelocity().x;
				this.body.setLinearVelocity(0.0f, this.body.getLinearVelocity().y);

				this.stopAnimation();
				setCurrentTileIndex(getTileCount()-1);

				// after 4 seconds the snail recovers and walks again
				final TimerHandler spriteTimerHandler = new TimerHandler(4.0f, new ITimerCallback() 
				{
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) 
					{
						if (!isDead())
						{
							// Raises life back above 1, so the next hit is first decremented and
							// then stuns again instead of sliding.
							life++;
							startMovement();
							setSuspended(false);
						}

					}
				});

				registerUpdateHandler(spriteTimerHandler);
			}else {
				// second collision - start running fast
				if(isSliding==false){
					setRunningFast();
				}else{
					// A hit during a slide zeroes the speed. The body is deactivated around the
					// velocity change, and isSliding is cleared.
					velocityX = 0f;
					setVelocity(velocityX);
					body.setActive(false);
					body.setLinearVelocity(new Vector2(velocityX, 0));
					isSliding = false;
					body.setActive(true);
				}
			}
		}else if (isKilledByBullet != 0){ 
			decreaseLife(1);
			FinishCollidedFromDestroyableBlock(isKilledByBullet);
		} 



	}


	/**
	 * snail is sliding to facing object
	 */
	@Override
	public void setRunningFast(){
		super.setRunningFast();

		// Removes the pending 4-second recovery timer so it cannot restart the walk in the middle
		// of a slide.
		clearUpdateHandlers();
		setSuspended(false);

		body.setActive(true);
		velocityX = slideDirection * velocitySlide;
		setVelocity(-velocitySlide);

		body.setLinearVelocity(new Vector2(velocityX, 0));
		// set collision
		Filter filterData = body.getFixtureList().get(0).getFilterData();

		filterData.maskBits = MASKBITS_ENEMY_SLIDING; 
		filterData.categoryBits = CATEGORYBIT_ENEMY_SLIDING;

		for(int s=0;s<body.getFixtureList().size;s++){
			body.getFixtureList().get(s).setFilterData(filterData);
		}

		isSliding=true;
	}


}
