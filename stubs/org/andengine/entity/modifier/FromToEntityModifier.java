// Stand-in for AndEngine's single and double value span modifiers: eases values from their start to their end.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class FromToEntityModifier extends DurationEntityModifier {
	private final float mFromA, mToA, mFromB, mToB;
	private final IEaseFunction mEaseFunction;

	protected FromToEntityModifier(float pDuration, float pFromA, float pToA, float pFromB, float pToB, IEntityModifierListener pListener, IEaseFunction pEaseFunction) {
		super(pDuration, pListener);
		this.mFromA = pFromA;
		this.mToA = pToA;
		this.mFromB = pFromB;
		this.mToB = pToB;
		this.mEaseFunction = pEaseFunction == null ? IEaseFunction.LINEAR : pEaseFunction;
	}

	@Override
	protected void onInitialize(IEntity pItem) {
		apply(pItem, this.mFromA, this.mFromB);
	}

	@Override
	protected void onStep(float pSeconds, float pProgress, IEntity pItem) {
		final float share = this.mDuration <= 0 ? 1 : this.mEaseFunction.getPercentage(pProgress * this.mDuration, this.mDuration);
		apply(pItem, this.mFromA + (this.mToA - this.mFromA) * share, this.mFromB + (this.mToB - this.mFromB) * share);
	}

	protected abstract void apply(IEntity pItem, float pValueA, float pValueB);
}
