/*
 * An egg enemy that cannot be knocked off and whose circular body is moved to the sprite's
 * position each frame rather than driving it. After activation it drops its pending timer and
 * moves 800 px toward smaller y over 1.5 s, then loses a life and finishes. A collision does the
 * same. So does any frame with zero vertical speed once the 0.1 s arming timer has fired.
 */
package com.selravo.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class Egg extends EnemyBase {

  private boolean canKill = false;

  public Egg(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,
      int pLife, PhysicsWorld pWorld, BodyDef.BodyType type, FixtureDef fDef, BoundCamera cam) {
    super(pX, pY, pTextureRegion, pVertexBufferObjectManager, pLife, pWorld, type, fDef, cam);
    // canKill arms 0.1 s after construction; until then the zero-velocity check in onManagedUpdate
    // cannot end the egg.
    this.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
      @Override
      public void onTimePassed(TimerHandler pTimerHandler) {
        canKill = true;

      }
    }));
    this.isKillable = false;

  }

  @Override
  public void createPhysicsBody(final PhysicsWorld pWorld, FixtureDef fDef) {
    this.body = PhysicsFactory.createCircleBody(pWorld, this.getX(), this.getY(),
        (this.getWidth() / 2) * 4 / 5,
        BodyDef.BodyType.StaticBody, fDef);

    // Marked as a bullet so Box2D uses continuous collision detection for it while it moves
    // quickly.
    this.body.setBullet(true);
  }

  @Override
  public void startMovement() {
    this.clearEntityModifiers();
    // This also removes the arming timer, so if movement starts within the first 0.1 s, canKill
    // stays false.
    this.clearUpdateHandlers();
    this.registerEntityModifier(new MoveYModifier(1.5f, this.getY(), this.getY() - 800,
        new IEntityModifier.IEntityModifierListener() {

          @Override
          public void onModifierStarted(IModifier<IEntity> pModifier,
              IEntity pItem) {
          }

          @Override
          public void onModifierFinished(IModifier<IEntity> pModifier,
              IEntity pItem) {
            decreaseLife(1);
            FinishCollided();
          }

        }));

  }

  @Override
  public void ManageCollision() {
    super.ManageCollision();
    decreaseLife(1);
    FinishCollided();

  }

  @Override
  protected void onManagedUpdate(float pSecondsElapsed) {
    super.onManagedUpdate(pSecondsElapsed);
    if (!isDead()) {
      // No PhysicsConnector is registered for the egg, so the body follows the sprite: pixel
      // coordinates are divided by 32 into physics units and the angle is reset to 0.
      this.body.setTransform(this.getX() / 32, this.getY() / 32, 0f);

    }
    // Checked every frame even after death; decreaseLife ignores repeat calls once life is 0, but
    // FinishCollided runs again each time.
    if (canKill && body.getLinearVelocity().y == 0) {
      decreaseLife(1);
      FinishCollided();
    }
  }

}
