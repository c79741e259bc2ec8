/*
 * A bonus that grows out of its spawn point. Its scale rises from 0.2 to full size over 0.2 s
 * while it moves 48 units in y over 0.6 s. Collided is polled only after that move finishes, so
 * the bonus cannot be collected while it is still emerging.
 */
package com.selravo.object.bonus;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class Flower_shot extends AnimatedSprite {

	private boolean canCollide = false;

	public Flower_shot(final float pX, final float pY, final ITiledTextureRegion pTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		// The first three frames last 150 ms each and the fourth lasts 600 ms.
		animate(new long[] { 150, 150, 150, 600 });
		setScale(0.2f);
		// The modifier starts at 0.2, matching setScale above, so the growth begins without a
		// jump.
		registerEntityModifier(new ScaleModifier(0.2f, 0.2f, 1f));
		registerEntityModifier(new MoveYModifier(0.6f, getY(), getY()+48, new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						// This is the only place canCollide becomes true; if the modifiers are
						// cleared before the move ends, Collided never runs.
						canCollide = true;
					}
				}));
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (canCollide == true) {
			Collided();
		}
	}

	public abstract void Collided();

	/**
	 * Ignoring updates also stops the per-frame Collided check.
	 */
	public void collidedStart() {
		setVisible(false);
		clearEntityModifiers();
		clearUpdateHandlers();
		setIgnoreUpdate(true);
	}

}
