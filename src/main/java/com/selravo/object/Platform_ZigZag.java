/*
 * Moves a physics platform along a zigzag. Once the game has started and the platform comes near
 * the camera, it gets velocity (6,6). Each time its Y enters the next 130-pixel band, its
 * horizontal velocity is reversed and its body is snapped to one side of a 130-wide track. After
 * the fifth band it reverses vertically and retraces the bands past its starting height, then
 * turns again, so the cycle repeats. The per-frame update drives this through the direction
 * counter and calls the subclass's Collided hook every frame.
 */
package com.selravo.object;

import android.util.Log;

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

public abstract class Platform_ZigZag extends AnimatedSprite
{
	public Body body;
	private int lvl=-1;
	/**
	 * Counts the eight legs of one cycle, 0 to 7: values 0–3 while Y increases, 4–7 while it
	 * decreases back to y_init.
	 */
	int direction;
	/**
	 * distance2 (130) is both the height of each vertical band and the width of the horizontal
	 * track.
	 */
	float distance1=200,distance2=130;
	private float x_init,y_init;
	private BodyDef.BodyType bodyType;
	private Player player;
	private BoundCamera camera;
	public boolean goUp,started;
	private float moveX;
	public float vel;
	private boolean startedMovement;
	private int type;


	public Platform_ZigZag(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager vbo, int up, PhysicsWorld physicsWorld, BodyDef.BodyType STATIC, FixtureDef FIX, final BoundCamera cam, int type, Player player, float moveX, int lvl)
	{
		super(pX, pY, pTextureRegion, vbo);
		this.direction=0;
		this.type=type;
		this.camera=cam;
		this.bodyType=STATIC;
		this.lvl=lvl;

		startedMovement=false;
		this.started=false;
		this.goUp=true;
		this.stopAnimation();
		this.setCurrentTileIndex(0);
		// Underground levels use frame 3 and every tenth level uses frame 4; otherwise the frame
		// is lvl/20, so levels 1–19 get frame 0, 21–39 get frame 1, and level 20 gets frame 4.
		if (lvl>0){
			if(ResourcesManager.getInstance().gameScene.underground_level){
				this.setCurrentTileIndex(3);
			}
			else if (lvl%10 == 0){
				this.setCurrentTileIndex(4);
			}else
				this.setCurrentTileIndex(lvl/20);
		}



		x_init=pX;
		y_init=pY;
		body = PhysicsFactory.createBoxBody(physicsWorld, this, STATIC, FIX);
		this.setCullingEnabled(true);
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));
		body.setUserData("ground");
		this.player=player;
		this.moveX=moveX*32;
		// Shifts the sprite left by half a band (65 px) and makes that the left edge of the track;
		// positions are divided by 32 for physics units, so x_init 400 puts the body at 12.5.
		this.setX(getX()-distance2/2);
		this.x_init=this.getX();
		body.setTransform(this.getX()/32, this.getY()/32, 0);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed)
	{


		super.onManagedUpdate(pSecondsElapsed);
		if (ResourcesManager.getInstance().gameScene.gameStarted){
			if(!startedMovement){

				// Starts only when the platform is between -600 and 704 px of the camera centre
				// horizontally: with the centre at 1000, a platform at 1500 (difference 500)
				// starts, while one at 1800 (800) waits. startedMovement makes this fire once.
				if(getX() - camera.getCenterX()<(704) && getX() - camera.getCenterX()>(-600) ){

					startedMovement=true;
					body.setType(this.bodyType);
					startMovement();
				}
			}
		}
		// Each branch needs Y inside a given band and the matching direction value, so a flip
		// fires once per band per pass even though Y stays in that band for many frames.
		if(started) {
			// Flip horizontal direction at each band of distance2 while travelling down, then back up
			if (this.getY() > y_init + distance2 && this.getY() < y_init + distance2 * 2 && direction == 0) {
				body.setLinearVelocity(-body.getLinearVelocity().x, body.getLinearVelocity().y);
				direction = 1;
				Log.e("aa", this.getX() + "");
				update(false);
			} else if (this.getY() > y_init + distance2 * 2 && this.getY() < y_init + distance2 * 3 && direction == 1) {
				body.setLinearVelocity(-body.getLinearVelocity().x, body.getLinearVelocity().y);
				direction = 2;
				Log.e("aa", this.getX() + "");
				update(true);
			} else if (this.getY() > y_init + distance2 * 3 && this.getY() < y_init + distance2 * 4 && direction == 2) {
				body.setLinearVelocity(-body.getLinearVelocity().x, body.getLinearVelocity().y);
				direction = 3;
				update(false);
			} else if (this.getY() > y_init + distance2 * 4 && this.getY() < y_init + distance2 * 5 && direction == 3) {
				// At the fifth band (Y between y_init+520 and y_init+650), both velocity
				// components flip, so Y now decreases. The next flips happen in bands 2, 1 and 0.
				body.setLinearVelocity(-body.getLinearVelocity().x, -body.getLinearVelocity().y);
				goUp=false;
				direction = 4;
				update(true);
			} else if (this.getY() < y_init + distance2 * 3 && this.getY() > y_init + distance2 * 2 && direction == 4) {
				body.setLinearVelocity(-body.getLinearVelocity().x, body.getLinearVelocity().y);
				direction = 5;
				update(false);
			} else if (this.getY() < y_init + distance2 * 2 && this.getY() > y_init + distance2 * 1 && direction == 5) {
				body.setLinearVelocity(-body.getLinearVelocity().x, body.getLinearVelocity().y);
				direction = 6;
				update(true);
			} else if (this.getY() < y_init + distance2 * 1 && this.getY() > y_init + distance2 * 0 && direction == 6) {
				body.setLinearVelocity(-body.getLinearVelocity().x, body.getLinearVelocity().y);
				direction = 7;
				update(false);
			} else if (this.getY() < y_init && this.getY() > y_init + distance2 * -1 && direction == 7) {
				body.setLinearVelocity(-body.getLinearVelocity().x, -body.getLinearVelocity().y);
				goUp=true;
				Log.e("aa","last");
				direction = 0;
				update(true);
			}
		}
		Collided();

	}

	// Snaps the body to the left (true) or right (false) edge of the zigzag path
	private  void update(boolean update){
		// Only X is corrected; Y comes from the sprite so vertical motion is untouched, and the
		// snap removes horizontal drift at each turn.
		if ( update )
			this.body.setTransform(x_init/32, this.getY()/32, 0);
		else
			this.body.setTransform((x_init+distance2)/32, this.getY()/32, 0);
	}
	public void startMovement()
	{
		if(ResourcesManager.getInstance().gameScene.underground_level){
			this.setCurrentTileIndex(3);
		}
		started=true;
		// Velocity is in physics units per second; positive Y is what the direction 0 branch
		// expects, since it waits for Y to rise above y_init+130.
		body.setLinearVelocity(6,6);
	}
	public abstract void Collided();
}
