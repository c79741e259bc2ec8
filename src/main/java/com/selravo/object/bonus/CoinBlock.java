/*
 * A coin that pops out of a block as a short decorative animation. It rises 80 units while easing
 * out, falls back while easing in, then hides and stops updating. It has no physics body and no
 * collision check.
 */
package com.selravo.object.bonus;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseCubicIn;
import org.andengine.util.modifier.ease.EaseCubicOut;

public class CoinBlock extends AnimatedSprite {

	public CoinBlock(final float pX, final float pY, final ITiledTextureRegion pTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);

		animate(new long[] { 40, 40, 40, 40, 0, 0, 0, 0 });
		setCullingEnabled(true);
		// Both endpoints use getY() from construction. The listener is attached only to the second
		// move, so the sprite hides after the full 0.6 s, at its starting height.
		registerEntityModifier(new SequenceEntityModifier(
				new MoveYModifier(0.3f, getY(), getY() + 80, EaseCubicOut.getInstance()), new MoveYModifier(0.3f,
						getY() + 80, getY(), new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								// pItem is this sprite. Once it ignores updates, its animation and
								// modifiers stop advancing.
								pItem.setIgnoreUpdate(true);
								pItem.setVisible(false);
							}
						}, EaseCubicIn.getInstance())));

	}
}
