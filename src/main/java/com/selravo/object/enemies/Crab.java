/*
 * A crab enemy built on EnemyBase. The constructor faces the sprite right and copies its 3.5 speed
 * into the base velocity. The body is a five-sided polygon. Once the base class activates it, the
 * crab moves in negative x while cycling its frames, with zero time on the last one. Any collision
 * costs one life and ends in either the knockback death or the standard finish.
 */
package com.selravo.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Crab extends EnemyBase {

  /**
   * Hides the base class vel. It is still 0 while the base constructor runs createPhysicsBody, and
   * is 3.5 by the time startMovement reads it.
   */
  float vel = 3.5f;

  public Crab(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld pWorld, BodyDef.BodyType type, FixtureDef fDef, BoundCamera cam) {
    super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, pWorld, type, fDef, cam);
    this.setFlippedHorizontal(true);

    this.setVelocity(vel);
  }

  @Override
  public void createPhysicsBody(final PhysicsWorld pWorld, FixtureDef fDef) {
    // Half-extents are 48% of the sprite size, scaled by 1/32 into physics units. For a 64x64
    // sprite, radius and radiusY are 0.96, the side vertices sit at x = ±0.576, the apex at y =
    // 0.576 and the base at y = -0.672.
    final float radius = this.getWidth() * 0.48f / 32;
    final float radiusY = this.getHeight() * 0.48f / 32;
    final float offsetY = -radiusY * 3.5f / 5;
    final float offsetX = -radius * 3f / 5;
    final float radius2 = radius * 3f / 5;
    Vector2[] vs = new Vector2[] {
        new Vector2(radius2, offsetY), new Vector2(radius2, 0), new Vector2(0, radiusY * 3f / 5), new Vector2(offsetX, 0), new Vector2(offsetX, offsetY) };
    // Built static whatever type was requested; EnemyBase switches it to the stored body type when
    // the crab is activated.
    this.body = PhysicsFactory.createPolygonBody(pWorld, this, vs,
        BodyDef.BodyType.StaticBody, fDef);
    pWorld.registerPhysicsConnector(new PhysicsConnector(this, this.body));

  }

  @Override
  public void startMovement() {
    this.body.setLinearVelocity(new Vector2(-vel, 0));
    this.animate(new long[] { 100, 100, 100, 100, 0 });

  }

  @Override
  public void ManageCollision() {
    super.ManageCollision();
    // decreaseLife runs first in both branches, so life and the kill tally are updated before the
    // death sequence starts; a nonzero isKilledByBullet also gives the fling direction.
    if (isKilledByBullet != 0) {
      decreaseLife(1);
      FinishCollidedFromDestroyableBlock(isKilledByBullet);
    } else {
      decreaseLife(1);
      FinishCollided();

    }

  }

}
