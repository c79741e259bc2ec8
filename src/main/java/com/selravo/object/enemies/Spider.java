/*
 * Hangs an enemy from a drawn thread and bobs it up and down on a looping modifier, keeping a
 * static Box2D body in step with the sprite. The constructor attaches the line as a child so it
 * moves with the sprite. startMovement picks a random drop depth and speed, and onManagedUpdate
 * copies the sprite position to the body every frame. Each hit takes a life. When life reaches 1,
 * the thread is cut and the spider falls as a dynamic body. At 0 or below it is finished, either
 * by the bullet path or by a plain collision.
 */
package com.selravo.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

public abstract class Spider extends EnemyBase {

	private boolean startedWalk = false;
	private Line line;

	short MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING;

	public Spider(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion,VertexBufferObjectManager pVertexBufferObjectManager,
			int appCode, final PhysicsWorld physicsWorld,
			final BodyDef.BodyType bodyType,
			final FixtureDef pSFixtureDef, short enemies_sliding_MASKBITS, short enemies_sliding_CATEGORYBIT
			,BoundCamera mCamera, boolean grey)
	{
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, appCode, physicsWorld, bodyType, pSFixtureDef, mCamera);

		MASKBITS_ENEMY_SLIDING = enemies_sliding_MASKBITS;
		CATEGORYBIT_ENEMY_SLIDING = enemies_sliding_CATEGORYBIT;

		//== line
		line = new Line(getWidth()/2f, getHeight()*0.85f, getWidth()/2f, getHeight() + 700, 2, pVertexBufferObjectManager);
		// A true grey flag gives an equal-RGB colour; otherwise the thread is black.
		if(grey==true){
			line.setColor(0.7647058823529412f,0.7647058823529412f,0.7647058823529412f);
		}else{
			line.setColor(Color.BLACK);
		}

		attachChild(line);

	}

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld,final FixtureDef pSFixtureDef) {

		float width = getWidth()*(0.7f); // in pixels
		float height = getHeight()*(0.48f); // in pixels

		float halfWidth = width/32f;
		float halfHeight = height/32f;

		float max = halfHeight*(4f)/5f;
		Vector2[] vertices = { new Vector2(+halfWidth*3.5f/5f, -halfHeight*3.5f/5f*4.5f/5f), 
				new Vector2(+halfWidth*3.5f/5f, max),
				new Vector2(-halfWidth*3.5f/5f, max),
				new Vector2(-halfWidth*3.5f/5f, -halfHeight*3.5f/5f*4.5f/5f)};

		FixtureDef myFixtureDef;
		// Refers to the same object as pSFixtureDef, not a copy.
		myFixtureDef = pSFixtureDef;
		body = PhysicsFactory.createPolygonBody(physicsWorld, this, vertices,BodyDef.BodyType.StaticBody, myFixtureDef);
		// The two true flags make the sprite's position and rotation follow the body.
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body,true,true));

	}



	public Line getLine(){
		return line;
	}


	@Override
	public void startMovement()
	{ 
		final long[] durations ={150,150,0};
		animate(durations);

		Random generator = new Random();
		// nextInt needs a bound of at least 1, which a spider starting within 40 px of y=704 would
		// not give.
		int rand = generator.nextInt(Math.max(1, (int) (704f-this.getY())-40));
		// Example: a spider at y 500 with height 64 gets a bound of 164, so any rand below 164 is
		// raised to 240.
		if (rand<40*6) rand=40*6; // 40 is the length of the piece - min 6 pieces

		//check if the sprite will be in the screen - if not then start to come back up --> 
		if ((this.getY()+this.getHeight()/2f + rand) > 704f){
			// Continuing the example, 500 + 32 + 240 = 772 exceeds 704, so rand is cut to 172 and
			// y plus half height plus rand lands on 704.
			rand = (int) (704f-this.getY()-this.getHeight()/2f);
		}

		//get a random speed
		float rspeed = 1.5f + 1f*generator.nextFloat(); // min = 1.5f     max=2.5f
		final IEntityModifier[] iem = {
				(new MoveYModifier(rspeed, this.getY(),this.getY()+rand)),
				(new MoveYModifier(rspeed, this.getY()+rand,this.getY()))
		};

		final SequenceEntityModifier sem = new SequenceEntityModifier(iem);
		// The spider moves down and back up, each leg taking the same random duration, and repeats
		// until the entity modifiers are cleared.
		registerEntityModifier(new LoopEntityModifier(sem));

	}


	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		if (isDead() == false){
			// The modifier moves the sprite, not the body, so the body is placed at the sprite's
			// pixel position divided by 32 to keep the collision shape on it. Once the spider is
			// dead, the body is left where it is.
			body.setTransform(this.getX()/32f, this.getY()/32f, 0f);
		}
	}


	@Override
	public void ManageCollision() 
	{

		super.ManageCollision(); // it needs to call E.B.

		decreaseLife(1);

		if (life == 1 ){
			// detach from the line and fall as a dynamic body
			Fixture ft = body.getFixtureList().get(0);
			Filter filterData = ft.getFilterData();
			// Only this Filter object changes here; the loop pushes it back to every fixture.
			filterData.maskBits = MASKBITS_ENEMY_SLIDING; 
			filterData.categoryBits = CATEGORYBIT_ENEMY_SLIDING;
			for(int s=0;s<body.getFixtureList().size;s++){
				body.getFixtureList().get(s).setFilterData(filterData);
			}
			
			line.setVisible(false);
			// Collapses the thread to a zero-length segment as well as hiding it.
			line.setPosition(0, 0, 0,0f);
			line.clearEntityModifiers();
			line.clearUpdateHandlers();
			// Stops the bobbing loop so the body can fall under physics alone.
			this.clearEntityModifiers();
			// Moves the body to where the modifier left the sprite before it turns dynamic.
			body.setTransform(this.getX()/32f, this.getY()/32f, 0f);
			body.setType(BodyDef.BodyType.DynamicBody);
			
			// Resets the bullet flag, so a later hit with life at 0 or below picks its finish path
			// from that hit alone.
			setKilledByBullet(0);

		}else if (life<=0){

			if (isKilledByBullet != 0  ){
				FinishCollidedFromDestroyableBlock(isKilledByBullet);
			}else {
				FinishCollided();
			} 
		}

	}



	@Override
	public void FinishCollidedFromDestroyableBlock(int typeOfBlock){

		super.FinishCollidedFromDestroyableBlock(typeOfBlock);

		// Also hides the thread when the spider is finished by a destroyable block.
		line.setAlpha(0f);
	}




}
