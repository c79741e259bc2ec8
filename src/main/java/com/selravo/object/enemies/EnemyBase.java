/*
 * Shared behaviour for physics-backed enemies: a subclass supplies the body in createPhysicsBody,
 * its movement in startMovement and its per-frame contact checks in Collided. Each frame the base
 * update wakes a waiting enemy when it nears the camera or the player. After that it keeps the
 * enemy moving at least at its set speed, turns it round after a stall, despawns it when far from
 * the player and runs the post-death fall. Deaths go through FinishCollided (stop and fade),
 * FinishCollidedFromDestroyableBlock (fling through everything and score) or deactivate (hide at
 * once), while decreaseLife counts kills on the scene.
 */
package com.selravo.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.utils.Array;
import com.selravo.extras.UserDataCustom;
import com.selravo.manager.ResourcesManager;
import com.selravo.scene.GameScene;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

public abstract class EnemyBase extends AnimatedSprite {

  private BoundCamera camera;
  private boolean startedMovement;
  private boolean dead, suspended;
  public float vel;
  public Body body;
  private BodyDef.BodyType bodyType;
  public int life;
  private Random rand = new Random();
  /**
   * lastYPos is the sprite y at the end of the previous update, used to spot a drop of more than 2
   * px in one frame.
   */
  private float lastXPos, lastYPos;
  /**
   * Updated only while the x velocity is nonzero, so it keeps the last direction of travel for the
   * stall check.
   */
  private float lastVel;
  /**
   * Static, so shared by every enemy, and reset to -19 by each constructor.
   */
  public static float velocitySlide;
  /**
   * Scene captured once at construction; decreaseLife increments its kill counter.
   */
  GameScene act = ResourcesManager.getInstance().gameScene;

  public int isKilledByBullet;// non zero indicates that it was killed by a bullet
  public boolean canSlide, isSliding;
  public int slideDirection;// the direction of sliding
  private boolean rotateAfterDie;
  float angle;
  public boolean isJumpingEnemy;
  public boolean isProtected;
  private boolean started;
  /**
   * When set, activation waits for the player instead of the camera; distanceStart is the
   * camera-relative lead in px used otherwise.
   */
  public boolean startDelayed;
  public float distanceStart;
  /**
   * When false, FinishCollidedFromDestroyableBlock falls back to ManageCollision and the base hit
   * sound is skipped.
   */
  public boolean isKillable;
  public boolean playSound;

  public EnemyBase(float pX, float pY, ITiledTextureRegion pTextureRegion,
      VertexBufferObjectManager pVertexBufferObjectManager, int pLife, final PhysicsWorld pWorld,
      BodyDef.BodyType type, FixtureDef fDef, BoundCamera cam) {
    super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
    this.life = pLife;
    this.camera = cam;

    this.bodyType = type;
    this.startedMovement = false;
    this.dead = false;
    this.suspended = false;
    this.isKilledByBullet = 0;
    this.canSlide = false;
    this.isSliding = false;
    this.slideDirection = 0;
    EnemyBase.velocitySlide = -19f;
    this.rotateAfterDie = false;
    angle = MathUtils.degToRad(180);

    this.isJumpingEnemy = false;
    this.isProtected = false;
    this.started = false;
    this.startDelayed = false;
    this.distanceStart = 704f;
    this.isKillable = true;
    this.playSound = true;
    // Called from the constructor, so subclass field initializers have not run yet; the body is
    // then tagged "enemy" and kept inactive and non-rotating until activation.
    createPhysicsBody(pWorld, fDef);

    this.setCullingEnabled(true);
    if (this.body != null) {
      this.body.setUserData(new UserDataCustom("enemy", this));
      this.body.setActive(false);
      this.body.setFixedRotation(true);

    }
    lastYPos = getY();
  }

  public void setVelocity(float pVel) {
    this.vel = pVel;
  }

  public void setBodyType(BodyDef.BodyType type) {
    this.bodyType = type;

  }

  public abstract void startMovement();

  public boolean isStarted() {
    return this.startedMovement;
  }

  public void resetStarted() {
    this.startedMovement = false;
  }

  @Override
  protected void onManagedUpdate(final float pSecondsElapsed) {
    super.onManagedUpdate(pSecondsElapsed);
    // Camera-based start: the enemy must be less than distanceStart ahead of the camera centre and
    // less than 600 px behind it. With the camera centre at x 1000, an enemy at x 1650 (offset
    // 650) starts and one at x 1710 does not.
    if (!startDelayed && !startedMovement && getX() - camera.getCenterX() < distanceStart
        && getX() - camera.getCenterX() > -600) {
      startedMovement = true;

      // Only here does the body take the requested type; createPhysicsBody implementations may
      // build it static.
      this.body.setType(bodyType);

      this.body.setActive(true);
      this.startMovement();
    } else if (!isDead() && this.startDelayed && !startedMovement
        && Math.abs(getX() - ResourcesManager.getInstance().gameScene.player.getX()) < 2 * 64) {
      // Delayed enemies start instead when alive and within 128 px of the player horizontally.
      startedMovement = true;

      this.body.setType(bodyType);

      this.body.setActive(true);
      this.startMovement();

    } else if (startedMovement) {
      if (!isSuspended() && !isDead()) {
        // Sliding enemies are dropped when more than 1300 px from the player either way, others
        // only when more than 1300 px behind, at smaller x.
        if (Math.abs(getX() - ResourcesManager.getInstance().gameScene.player.getX()) > 1300
            && isSliding) {
          this.deactivate();
        } else if (!isSliding
            && getX() - ResourcesManager.getInstance().gameScene.player.getX() < -1300) {
          this.deactivate();
        } else {
          // A stall: the x speed fell to exactly 0 although the enemy was moving last frame, so it
          // is turned around at full speed. With vel 3.5 and lastVel -2, the new x velocity is
          // -3.5 * -1 = 3.5.
          if (this.vel != 0 && body.getLinearVelocity().x == 0 && lastVel != 0) {

            // after collision with something else

            if (isSliding && !isCulled(camera)
                && ResourcesManager.getInstance().sliding_bounce_sound != null) {
              ResourcesManager.getInstance().sliding_bounce_sound.play();
            }
            body.setLinearVelocity(new Vector2(-vel * lastVel / Math.abs(lastVel),
                body.getLinearVelocity().y));
          }
          // A dynamic, non-jumping enemy whose sprite y grew by more than 2 px since the last
          // frame, while its y velocity is not positive, is killed as falling with direction -1.
          if (body.getType() != BodyDef.BodyType.KinematicBody
              && body.getType() != BodyDef.BodyType.StaticBody
              && getY() > lastYPos + 2 && body.getLinearVelocity().y <= 0 && !isJumpingEnemy) {
            this.FinishCollidedFromDestroyableBlock(-1);
          }
          // Facing follows the sign of the x velocity, with zero counting as not flipped. The next
          // step lifts the speed to at least vel in that direction, so a stopped enemy is pushed
          // toward negative x.
          if (this.body.getLinearVelocity().x > 0)
            this.setFlippedHorizontal(true);
          else
            this.setFlippedHorizontal(false);
          if (!this.isFlippedHorizontal() && this.body.getLinearVelocity().x > -vel)
            this.body.setLinearVelocity(new Vector2(-vel, body.getLinearVelocity().y));
          else if (this.isFlippedHorizontal() && this.body.getLinearVelocity().x < vel)
            this.body.setLinearVelocity(new Vector2(vel, body.getLinearVelocity().y));
          // A negative vertical speed grows by 10% per frame while sliding, and again after death
          // below.
          if (isSliding && body.getLinearVelocity().y < 0) {
            body.setLinearVelocity(
                body.getLinearVelocity().x, 1.1f * (body.getLinearVelocity().y));
          }
        }
      } else if (this.isDead()) {
        // Applied once after death: the body is turned to the 180° angle set in the constructor.
        if (rotateAfterDie) {
          body.setTransform(body.getPosition(), angle);
          rotateAfterDie = false;
        }
        if (body.getLinearVelocity().y < 0) {
          body.setLinearVelocity(
              body.getLinearVelocity().x, 1.1f * (body.getLinearVelocity().y));
        }
      }

      // Runs every frame after activation, alive or dead, so subclass checks must cope with a dead
      // enemy.
      Collided();

    }
    if (body != null && this.body.getLinearVelocity().x != 0) {
      lastVel = this.body.getLinearVelocity().x;
    }
    // Runs every frame, whether or not the enemy has started.
    this.CollidedBullet();
    lastYPos = this.getY();
    this.lastXPos = this.getX();
  }

  public void setStarted() {
    this.startedMovement = true;
  }

  public abstract void Collided();

  public void CollidedBullet() {

  }

  public abstract void createPhysicsBody(PhysicsWorld pWorld, FixtureDef fDef);

  public void setDead() {
    this.dead = true;
  }

  public void setRunningFast() {

  }

  /**
   * Stops the enemy on its last tile and copies the first fixture's filter, set to the egg
   * category and mask, onto all fixtures. Two seconds later a 1 s fade from alpha 1 to 0 runs, and
   * then the body is disabled and the sprite hidden and frozen. It does not set dead itself.
   */
  public void FinishCollided() {
    this.body.setLinearVelocity(0, 0);
    this.stopAnimation();
    setCurrentTileIndex(this.getTileCount() - 1);
    Array<Fixture> ts = body.getFixtureList();
    Filter t = ts.get(0).getFilterData();
    t.maskBits = GameScene.MASKBITS_ENEMY_EGG;
    t.categoryBits = GameScene.CATEGORYBIT_ENEMY_EGG;
    for (int i = 0; i < body.getFixtureList().size; i++) {
      body.getFixtureList().get(i).setFilterData(t);
    }
    this.registerUpdateHandler(new TimerHandler(2, new ITimerCallback() {
      @Override
      public void onTimePassed(TimerHandler pTimerHandler) {
        registerEntityModifier(new AlphaModifier(1, 1, 0,
            new IEntityModifier.IEntityModifierListener() {

              @Override
              public void onModifierStarted(IModifier<IEntity> pModifier,
                  IEntity pItem) {

              }

              @Override
              public void onModifierFinished(IModifier<IEntity> pModifier,
                  IEntity pItem) {
                body.setActive(false);
                setVisible(false);
                setIgnoreUpdate(true);

              }

            }));

      }
    }));

  }

  /**
   * Immediate removal with no sound, score or kill count: it marks the enemy dead, hides it, stops
   * its updates and disables the body.
   */
  public void deactivate() {
    setDead();
    this.body.setLinearVelocity(0, 0);
    this.stopAnimation();
    this.setVisible(false);
    this.setIgnoreUpdate(true);
    body.setActive(false);
  }

  public void FinishCollidedFromDestroyableBlock(int direction) {
    if (this.isKillable) {
      if (!this.isCulled(camera) && ResourcesManager.getInstance().killed_by_bullet_sound != null) {
        ResourcesManager.getInstance().killed_by_bullet_sound.play();
      }
      rotateAfterDie = true;
      // Life is set to 0 directly rather than through decreaseLife, so the scene's kill counter is
      // not touched here.
      this.life = 0;
      this.dead = true;
      body.setActive(true);
      // Made dynamic with zero velocity so the impulse below acts on a still body. A direction of
      // 0 or less, including the -1 from the fall check, pushes toward +x; a positive direction
      // pushes toward -x; both use y 10.
      body.setType(BodyDef.BodyType.DynamicBody);
      body.setLinearVelocity(0, 0);
      this.clearEntityModifiers();
      this.clearUpdateHandlers();
      stopAnimation();

      // change sensor
      if (canSlide) {
        setCurrentTileIndex(this.getTileCount() - 1);
      } else
        setCurrentTileIndex(0);
      // All fixtures become sensors, so the dynamic body passes through everything as it falls.
      for (int i = 0; i < body.getFixtureList().size; i++) {
        body.getFixtureList().get(i).setSensor(true);
      }

      // + or - 4 x impulse
      // + or - 10 y impulse
      if (direction <= 0)
        body.applyLinearImpulse(new Vector2(4, 10), body.getWorldCenter(), true);
      else if (direction > 0) {
        body.applyLinearImpulse(new Vector2(-4, 10), body.getWorldCenter(), true);
      }

      // Each knockback kill adds 100 to the score.
      ResourcesManager.getInstance().gameScene.addToScore(100);
    } else {
      // Non-killable enemies take their subclass collision response instead.
      this.ManageCollision();
    }

  }

  public void setKilledByBullet(int dir) {
    this.isKilledByBullet = dir;
  }

  public void ManageCollision() {
    // The hit sound plays only for non-bullet hits on killable enemies with playSound set.
    if (this.isKilledByBullet == 0 && playSound && isKillable && ResourcesManager.getInstance().hit_sound != null) {
      ResourcesManager.getInstance().hit_sound.play();
    }

  }

  public boolean isDead() {
    return dead;
  }

  public boolean isSuspended() {
    return this.suspended;
  }

  public void setSuspended(boolean flag) {
    this.suspended = flag;
  }

  public void decreaseLife(int decVal) {
    // Only a living enemy (life above 0) loses life, so the kill is counted once: life 1 minus 1
    // gives 0, which increments enemiesKilled and marks the enemy dead, and later calls do
    // nothing.
    if (this.life > 0) {
      this.life -= decVal;
      if (this.life <= 0) {
        this.act.enemiesKilled++;
        // mark as dead
        this.dead = true;
      }
    }

  }

}
