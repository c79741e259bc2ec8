/*
 * Defines an abstract stationary enemy that throws bones on a timer and takes several hits to
 * finish. The constructor marks it not killable and sets distanceStart to 800. startMovement tags
 * and activates the static body, then startAttack schedules the subclass's throwBone.
 * ManageCollision counts hits against life and finishes the golem only when life reaches zero.
 */
package com.selravo.object.enemies;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.selravo.manager.ResourcesManager;
import com.selravo.object.Player;
import com.selravo.scene.GameScene;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Golem_Small extends EnemyBase {

	public Golem_Small(float pX, float pY, ITiledTextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life,
			PhysicsWorld pPhysicsWorld, BodyDef.BodyType type, FixtureDef pFixtureDef,
			BoundCamera camera, int type2, Player player,GameScene gameScene) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life,
				pPhysicsWorld, type, pFixtureDef, camera);
		this.gameScene  = gameScene;
		this.player = player;
		this.isKillable = false;
		distanceStart = 800;
		setY(getY()-4);

	}

	Random rand = new Random();
	int dir = 1;
	boolean isPaused = false;
	long dur[], dur2[];
	private GameScene gameScene;
	private Player player;
	private int type;

	@Override
	public void createPhysicsBody(PhysicsWorld pPhysicsWorld,
			FixtureDef pFixtureDef) {
		float halfW = (getWidth() * 0.5f) / 32f;
		float halfH = (getHeight() * 0.5f) / 32f;

		float upper = (halfH / 5f) * 4f;
		float bottom = -(halfH / 5f) * 4.4f;
		float left = -halfW;
		float right = halfW;

		// The bottom edge extends 8% further, so with halfH=1 it sits at -0.9504 m against a top
		// at 0.8 m.
		bottom = bottom *5.4f/5f;
		
		Vector2[] VERTICES = { new Vector2(right, bottom),
				new Vector2(right, upper), new Vector2(left, upper),
				new Vector2(left, bottom) };

		// No physics connector is registered here; the static body stays where it was created.
		body = PhysicsFactory.createPolygonBody(pPhysicsWorld, this, VERTICES,
				BodyDef.BodyType.StaticBody, pFixtureDef);

	}

	@Override
	public void startMovement() {
		body.setUserData("ground");
		body.setActive(true);
		startAttack();

	}

	private void startAttack() {
		// A one-shot 1 s timer plus a repeating 4 s timer give throws at 1, 4, 8 and 12 s, and so
		// on.
		registerUpdateHandler(new TimerHandler(1,  false, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler arg0) {
				throwBone();
			
			}
		}));
		registerUpdateHandler(new TimerHandler(4, true, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler arg0) {
				throwBone();
				
			}
		}));
	}

	public abstract void throwBone();

	@Override
	public void ManageCollision() {
		super.ManageCollision();
		if (isKilledByBullet != 0)
			if (ResourcesManager.getInstance().killed_by_bullet_sound != null)
				ResourcesManager.getInstance().killed_by_bullet_sound.play();
		decreaseLife(1);
		Log.e("aa", ""+life);
		// Unlike the other enemies here, a hit finishes the golem only when life is used up: with
		// life 3, the third hit calls FinishCollided.
		if(life<=0){
			FinishCollided();
		}
	}

}
