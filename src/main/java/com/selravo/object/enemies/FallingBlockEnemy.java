/*
 * A block that waits until the player is within 128 px horizontally, then falls. Once its vertical
 * speed is exactly 0 it becomes static ground with its own collision filter. It cannot be knocked
 * off; a collision instead plays the killed-by-bullet sound, disables the body and runs a one-shot
 * animation before hiding it. The category and mask bits passed in are applied only on landing.
 */
package com.selravo.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.utils.Array;
import com.selravo.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class FallingBlockEnemy extends EnemyBase {
  short CATEGORYBIT_ENEMY_SLIDING;
  short MASKBITS_ENEMY_SLIDING;

  public FallingBlockEnemy(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,
      int life, PhysicsWorld pWorld, BodyDef.BodyType type, FixtureDef fDef, BoundCamera cam, short maskBits, short catBits) {
    super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, pWorld, type, fDef, cam);
    this.MASKBITS_ENEMY_SLIDING = maskBits;
    this.CATEGORYBIT_ENEMY_SLIDING = catBits;
    // Delayed start plus non-killable: the base class waits for the player, and its knockback
    // death falls back to ManageCollision.
    this.startDelayed = true;
    this.setCurrentTileIndex(1);
    this.isKillable = false;

  }

  @Override
  public void createPhysicsBody(final PhysicsWorld pWorld, FixtureDef fDef) {
    // A fixed 124 x 128 box whatever the sprite size, built static and tied to the sprite through
    // the connector.
    this.body = PhysicsFactory.createBoxBody(pWorld, this.getX(), this.getY(), 124, 128, BodyDef.BodyType.StaticBody, fDef);
    pWorld.registerPhysicsConnector(new PhysicsConnector(this, this.body));

  }

  @Override
  public void startMovement() {
    // Overrides the type the base class has just set, then applies a y impulse of -20 at the
    // centre to start the fall.
    this.body.setType(BodyDef.BodyType.DynamicBody);
    this.body.applyLinearImpulse(new Vector2(0, -20), new Vector2(this.body.getWorldCenter()), true);

  }

  @Override
  protected void onManagedUpdate(float pSecondsElapsed) {
    super.onManagedUpdate(pSecondsElapsed);
    // Landing means a y velocity of exactly 0 after start. The base update calls startMovement
    // earlier in the same frame, so the impulse has already given the block speed.
    if (this.isStarted() && !isDead() && body.getLinearVelocity().y == 0) {
      if (ResourcesManager.getInstance().falling_block_sound != null) {
        ResourcesManager.getInstance().falling_block_sound.play();
      }
      this.body.setType(BodyDef.BodyType.StaticBody);
      Array<Fixture> ts = body.getFixtureList();
      Filter t = ts.get(0).getFilterData();
      t.maskBits = this.MASKBITS_ENEMY_SLIDING;
      t.categoryBits = this.CATEGORYBIT_ENEMY_SLIDING;
      this.setCurrentTileIndex(0);
      // Replacing the "enemy" user data with "ground" lets contact code treat the landed block as
      // terrain; ignoring updates afterwards means this branch runs only once.
      body.setUserData("ground");
      for (int i = 0; i < body.getFixtureList().size; i++) {
        body.getFixtureList().get(i).setFilterData(t);
      }
      this.clearEntityModifiers();
      this.clearUpdateHandlers();
      this.setIgnoreUpdate(true);
    }
  }

  @Override
  public void ManageCollision() {
    super.ManageCollision();
    if (ResourcesManager.getInstance().killed_by_bullet_sound != null) {
      ResourcesManager.getInstance().killed_by_bullet_sound.play();

    }
    // Marked dead directly, without decreaseLife, so enemiesKilled is unchanged.
    this.setDead();
    this.body.setLinearVelocity(0, 0);
    this.stopAnimation();
    // Plays once, with the first two frames given zero time; when it ends, the sprite is hidden
    // and stops updating.
    this.animate(new long[] { 0, 0, 100, 100, 100, 100 }, false, new IAnimationListener() {

      @Override
      public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
          int pInitialLoopCount) {

      }

      @Override
      public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
          int pRemainingLoopCount, int pInitialLoopCount) {

      }

      @Override
      public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
          int pOldFrameIndex, int pNewFrameIndex) {

      }

      @Override
      public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
        FallingBlockEnemy.this.setVisible(false);
        FallingBlockEnemy.this.setIgnoreUpdate(true);
      }
    });
    // The body is disabled at once, so it stops colliding while the animation is still showing.
    this.body.setActive(false);

  }

}
