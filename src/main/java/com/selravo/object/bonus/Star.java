/*
 * A star bonus that grows from 0.2 to 0.8 scale over 0.2 s while sliding 90 units in y over 1 s.
 * After that slide it bobs endlessly. The subclass's Collided is polled every frame, and
 * collidedStart hides the star and stops all its modifiers and updates.
 */
package com.selravo.object.bonus;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class Star extends AnimatedSprite {
	private Body starBody;
	private boolean canCollide = false;

	public Star(final float pX, final float pY, final ITiledTextureRegion pTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager, final PhysicsWorld physicsWorld,
			final FixtureDef fixture) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		// The first three frames last 150 ms each and the fourth lasts 600 ms.
		animate(new long[] { 150, 150, 150, 600 });
		setCullingEnabled(true);
		setScale(0.2f);
		// The modifier starts at the 0.2 scale set above, so the growth begins without a jump.
		registerEntityModifier(new ScaleModifier(0.2f, 0.2f, 0.8f));
		registerEntityModifier(new MoveYModifier(1f, getY(), getY() + 90, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				canCollide = true;
				// getY() is read when the slide ends, so the bob runs between the start plus 90
				// and the start plus 100. Each half takes 0.8 s, so a full cycle takes 1.6 s.
				registerEntityModifier(new LoopEntityModifier(
						new SequenceEntityModifier(new MoveYModifier(0.8f, getY(), getY() + 10), new MoveYModifier(0.8f, getY() + 10, getY()))));
			}
		}));
	}
	
	public Body getBody(){
		return starBody;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Unlike Flower_shot, Collided is not gated here and runs from the first frame, during the
		// slide too.
		Collided();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public abstract void Collided();

	/**
	 * Clearing the modifiers ends the endless bob, and ignoring updates stops the Collided
	 * polling.
	 */
	public void collidedStart() {
		setVisible(false);
		clearEntityModifiers();
		clearUpdateHandlers();
		setIgnoreUpdate(true);
	}
}
