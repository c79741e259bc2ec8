// Stand-in for AndEngine's RotationByModifier: turns the entity by an angle over the duration.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;

public class RotationByModifier extends DurationEntityModifier {
	private final float mRotation;

	public RotationByModifier(float pDuration, float pRotation) {
		super(pDuration, null);
		this.mRotation = pRotation;
	}

	@Override
	protected void onStep(float pSeconds, float pProgress, IEntity pItem) {
		final float share = this.mDuration <= 0 ? 1 : pSeconds / this.mDuration;
		pItem.setRotation(((Entity) pItem).getRotation() + this.mRotation * share);
	}
}
