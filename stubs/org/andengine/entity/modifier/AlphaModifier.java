// Stand-in for AndEngine's AlphaModifier.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends FromToEntityModifier {
	public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha) { this(pDuration, pFromAlpha, pToAlpha, null); }

	public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha, IEntityModifierListener pListener) {
		super(pDuration, pFromAlpha, pToAlpha, 0, 0, pListener, null);
	}

	@Override
	protected void apply(IEntity pItem, float pValueA, float pValueB) {
		pItem.setAlpha(pValueA);
	}
}
