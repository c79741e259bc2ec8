// Stand-in for AndEngine's MoveYModifier.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class MoveYModifier extends FromToEntityModifier {
	public MoveYModifier(float pDuration, float pFromY, float pToY) { this(pDuration, pFromY, pToY, null, null); }
	public MoveYModifier(float pDuration, float pFromY, float pToY, IEaseFunction pEaseFunction) { this(pDuration, pFromY, pToY, null, pEaseFunction); }
	public MoveYModifier(float pDuration, float pFromY, float pToY, IEntityModifierListener pListener) { this(pDuration, pFromY, pToY, pListener, null); }

	public MoveYModifier(float pDuration, float pFromY, float pToY, IEntityModifierListener pListener, IEaseFunction pEaseFunction) {
		super(pDuration, pFromY, pToY, 0, 0, pListener, pEaseFunction);
	}

	@Override
	protected void apply(IEntity pItem, float pValueA, float pValueB) {
		pItem.setY(pValueA);
	}
}
