/*
 * Defines an abstract enemy that launches itself upward toward the player and sinks slowly back.
 * startMovement only sets started; all motion happens in onManagedUpdate, which damps each fall
 * and decides when to jump again using canJump and posFall. Tile 1 is shown while rising, and tile
 * 0 from the first falling frame.
 */
package com.selravo.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.selravo.manager.ResourcesManager;
import com.selravo.object.Player;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Octopus extends EnemyBase {

	public Octopus(float pX, float pY, ITiledTextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life,
			PhysicsWorld pPhysicsWorld, BodyDef.BodyType type, FixtureDef pFixtureDef,
			BoundCamera camera) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life,
				pPhysicsWorld, type, pFixtureDef, camera);
	}

	float vel = 3.5f;

	@Override
	public void createPhysicsBody(PhysicsWorld pPhysicsWorld,
			FixtureDef pFixtureDef) {
		float halfW = (getWidth() * 0.48f) / 32f;
		float halfH = (getHeight() * 0.48f) / 32f;

		float upper = (halfH);
		float bottom = -(halfH / 5f) * 1.5f;
		float left = -(halfW / 5f) * 3f;
		float right = (halfW / 5f) * 3f;

		Vector2[] VERTICES = { new Vector2(right, bottom),
				new Vector2(right, 0), new Vector2(0.0f, upper),
				new Vector2(left, 0), new Vector2(left, bottom) };

		body = PhysicsFactory.createPolygonBody(pPhysicsWorld, this, VERTICES,
				BodyDef.BodyType.StaticBody, pFixtureDef);

		pPhysicsWorld
				.registerPhysicsConnector(new PhysicsConnector(this, body));

	}

	boolean started;

	@Override
	public void startMovement() {
		started = true;
	}

	@Override
	public void ManageCollision() {
		super.ManageCollision();
		if(isKilledByBullet!=0){
			decreaseLife(1);
			FinishCollidedFromDestroyableBlock(isKilledByBullet);
		}
		else{
			decreaseLife(1);
			FinishCollided();
		}
	}

	float posFall;
	Player player;
	boolean canJump = true;

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (isDead())
			return;
		// The player is fetched from the game scene the first time an update runs while the
		// octopus is alive.
		if (player == null)
			player = ResourcesManager.getInstance().gameScene.player;
		if (started) {
			if (body.getLinearVelocity().y < 0) {
				if (getCurrentTileIndex() == 1) {
					posFall = getY();
					setCurrentTileIndex(0);
				}
				// Vertical speed shrinks by 10% per frame while falling, which gives a slow sink;
				// the tiny x keeps the sign of the facing side.
				if(isFlippedHorizontal())
					body.setLinearVelocity(
							0.000001f,
							body.getLinearVelocity().y * 0.9f);
				else
					body.setLinearVelocity(
							-0.000001f,
							body.getLinearVelocity().y * 0.9f);
					
				// A new jump is allowed once the octopus has dropped more than 50 px below where
				// its fall began.
				if (posFall - getY() > 50) {
					canJump = true;
				}
			}

			// It jumps when it is more than 128 px below the player and under y=400 with canJump
			// set, or whenever it is within 64 px above half its height, a test that ignores
			// canJump; it never jumps while bonusExit is set.
			if (((getY() < player.getY() - 128 && getY() < 400 && canJump)
					|| (getY() < getHeight()/2f+64))
					&& !ResourcesManager.getInstance().gameScene.player.bonusExit) {
				// horizontal jump speed grows with the distance to the player, capped at 250px
				double distX = Math.abs(player.getX() - getX());
				if (distX > 250)
					distX = 250;
				// A distX of 125 gives 5.5 m/s, and 250 or more gives the 11 m/s cap.
				float x = (float) (distX * 11 / 250);
				if (getX() < player.getX()) {
					body.setLinearVelocity(x, 21);
					setCurrentTileIndex(1);
				} else {
					body.setLinearVelocity(-x, 21);
					setCurrentTileIndex(1);
				}
				canJump = false;

			}
		}

	}
}
