/*
 * A hazard moved by entity modifiers rather than physics. Once the game has started and it is less
 * than 1200 px ahead of the camera centre, it starts animating, waits a random 0 to 1 s, then
 * loops forever between its current y and y = 600. Collided runs every frame so subclasses can
 * test contact themselves.
 */
package com.selravo.object.enemies;

import android.util.Log;

import com.selravo.manager.ResourcesManager;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class Fireball extends AnimatedSprite {

  private boolean animationActive = false;
  private boolean musicPlayed = false;
  private BoundCamera camera;
  private boolean startedMovement;
  Random rand;

  public Fireball(float pX, float pY,
      ITiledTextureRegion pTextureRegion,
      VertexBufferObjectManager pVertexBufferObjectManager,
      BoundCamera camera) {
    super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
    this.setCullingEnabled(true);
    this.setScale(1.1f);
    this.camera = camera;
    // Placed 150 px below its given y value, with the sprite scaled to 1.1.
    setY(pY - 150);
    this.startedMovement = false;
    rand = new Random();

  }

  @Override
  protected void onManagedUpdate(float pSecondsElapsed) {
    super.onManagedUpdate(pSecondsElapsed);
    if (ResourcesManager.getInstance().gameScene.gameStarted && !this.startedMovement && (this.getX() - camera.getCenterX()) < 1200) {
      this.animate(100);
      this.startedMovement = true;
      // A random delay from the shared generator keeps neighbouring fireballs from moving in step.
      final float f = ResourcesManager.getInstance().random.nextFloat();
      Log.e("f", "f " + f + "   " + (1 + 2 * f));
      this.registerUpdateHandler(new TimerHandler(f, new ITimerCallback() {

        @Override
        public void onTimePassed(TimerHandler pTimerHandler) {
          // Each loop lasts 3.6 s. First comes 1.3 s to y = 600 with rotation 0, switched to 180°
          // when that leg ends. Then 1.3 s back to the y read when the timer fired, then a 1 s
          // pause.
          Fireball.this.registerEntityModifier(new LoopEntityModifier(
              new SequenceEntityModifier(new MoveYModifier(1.3f, getY(), 600,
                  new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier,
                        IEntity pItem) {
                      setRotation(0f);

                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                      setRotation(180f);

                    }
                  }), new MoveYModifier(1.3f, 600, getY()), new DelayModifier(1))));

        }
      }));

    }
    // Called every frame, including before the fireball starts moving.
    Collided();

  }

  public abstract void Collided();

}
