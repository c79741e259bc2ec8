// Stand-in for AndEngine's MoveXModifier.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class MoveXModifier extends FromToEntityModifier {
	public MoveXModifier(float pDuration, float pFromX, float pToX, IEaseFunction pEaseFunction) { this(pDuration, pFromX, pToX, null, pEaseFunction); }
	public MoveXModifier(float pDuration, float pFromX, float pToX, IEntityModifierListener pListener) { this(pDuration, pFromX, pToX, pListener, null); }

	public MoveXModifier(float pDuration, float pFromX, float pToX, IEntityModifierListener pListener, IEaseFunction pEaseFunction) {
		super(pDuration, pFromX, pToX, 0, 0, pListener, pEaseFunction);
	}

	@Override
	protected void apply(IEntity pItem, float pValueA, float pValueB) {
		pItem.setX(pValueA);
	}
}
