/*
 * Platform sprite on a Box2D body tagged "ground" that stays still until the game has started and
 * the platform comes within range of the camera. It then switches the body to the requested type.
 * For type 0 or 1 it moves at a random speed from 6 to under 8, bouncing between its start
 * position and a limit derived from width; type 2 never moves. Subclasses supply Collided, which
 * is called every frame.
 */
package com.selravo.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.selravo.manager.ResourcesManager;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class MovingPlatform extends AnimatedSprite {

	public float vel;
	private float moveX;
	private int type;
	private Player player;
	private BoundCamera camera;
	private float x_init;
	private float y_init;

	public Body body;
	private boolean startedMovement;
	public boolean started;
	private int direction;
	private BodyDef.BodyType bodyType;

	/**
	 * Stays at -1 when level is not positive, which leaves the texture's default tile in place.
	 */
	private int lvl = -1;

	public MovingPlatform(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager,
			int d, PhysicsWorld mPhysicsWorld, BodyDef.BodyType type,
			FixtureDef pFIXTURE_DEF, BoundCamera camera, int pType,
			Player p, float width, int level) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.type = pType;
		this.camera = camera;
		this.bodyType = type;
		lvl = level;
		// Underground levels use tile 3, multiples of 10 use tile 4, and other levels use lvl /
		// 20; for example, level 25 gives tile 1 and level 7 gives tile 0. The check reads
		// gameScene from ResourcesManager, so that must already be set.
		if (lvl > 0)
			if(ResourcesManager.getInstance().gameScene.underground_level)
				setCurrentTileIndex(3);
			else if(lvl % 10 == 0)
				setCurrentTileIndex(4);
			else
				setCurrentTileIndex(lvl / 20);
		startedMovement = false;
		started = false;
		direction = 1;
		stopAnimation();
		x_init = pX;
		y_init = pY;
		body = PhysicsFactory.createBoxBody(mPhysicsWorld,
				this, type, pFIXTURE_DEF);
		setCullingEnabled(true);
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this,
				body));
		body.setUserData("ground");
		player = p;
		// Multiplying width by 32 gives the travel distance in pixels; for example, width 3 gives
		// 96.
		moveX = width * 32;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Movement starts once, when the platform's X is less than 704 ahead of and more than 600
		// behind the camera centre; startedMovement stops this from repeating.
		if (ResourcesManager.getInstance().gameScene.gameStarted
				&& !startedMovement
				&& getX() - camera.getCenterX() < 704
				&& getX() - camera.getCenterX() > -600) {
			startedMovement = true;
			body.setType(bodyType);
			startMovement();
		}
		Collided();
	}

	public void startMovement() {
		if(ResourcesManager.getInstance().gameScene.underground_level)
			setCurrentTileIndex(3);
		started = true;
		if (type != 2) {
			// nextFloat returns a value in [0, 1), so vel falls in [6, 8).
			vel = 6 + new Random().nextFloat() * 2;
			if (type == 1)
				body.setLinearVelocity(new Vector2(0, vel));
			else if (type == 0)
				body.setLinearVelocity(new Vector2(vel, 0));
			registerUpdateHandler(new IUpdateHandler() {
				boolean can = true;
				@Override
				public void reset() {
				}
				@Override
				public void onUpdate(
						float pSecondsElapsed) {
					if (type == 1) {
						// Vertical platforms reverse when Y reaches moveX itself, while horizontal
						// ones use x_init + moveX. On reversal the platform halts, a touching
						// player's Y velocity is zeroed, and 0.02 s later both take -vel. The can
						// flag makes the halt run only once per trip.
						if (getY() >= moveX && direction == 1) {
							if (can) {
								body.setLinearVelocity(
										0, 0);
								if (player.collidesWith(MovingPlatform.this))
									player.getBody()
										.setLinearVelocity(player.getBody().getLinearVelocity().x, 0);
								can = false;
							}
							registerUpdateHandler(new TimerHandler(0.02f, new ITimerCallback() {
								@Override
								public void onTimePassed(
										TimerHandler pTimerHandler) {
									body.setLinearVelocity(
											new Vector2(
													0,
													-vel));
									if (player.collidesWith(MovingPlatform.this))
										player.getBody()
											.setLinearVelocity(player.getBody().getLinearVelocity().x, -vel);
									unregisterUpdateHandler(pTimerHandler);
								}
							}));
							direction = -1;
						} else if (getY() < y_init && direction == -1) {
							can = true;
							body.setLinearVelocity(
									new Vector2(0, vel));
							direction = 1;
						}
					} else if (getX() < x_init
							&& direction == -1) {
						body.setLinearVelocity(
								new Vector2(vel, 0));
						direction = 1;
					} else if (getX() >= x_init
							+ moveX && direction == 1) {
						body.setLinearVelocity(
								new Vector2(-vel,
										0));
						direction = -1;
					}
				}
			});
		}
	}

	public abstract void Collided();

}
