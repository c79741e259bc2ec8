// Stand-in for AndEngine's SequenceEntityModifier: runs its modifiers one after the other.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier implements IEntityModifier {
	private final IEntityModifier[] mModifiers;
	private int mCurrent;

	/**
	 * AndEngine throws IllegalArgumentException for an empty list; here such a sequence is
	 * finished from the start.
	 */
	public SequenceEntityModifier(IEntityModifier... pModifiers) {
		this.mModifiers = pModifiers;
	}

	public float getDuration() {
		float duration = 0;
		for (IEntityModifier modifier : this.mModifiers) {
			duration += modifier.getDuration();
		}
		return duration;
	}

	public boolean isFinished() { return this.mCurrent >= this.mModifiers.length; }

	public void reset() {
		this.mCurrent = 0;
		for (IEntityModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}

	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		float left = pSecondsElapsed;
		while (!isFinished()) {
			left -= this.mModifiers[this.mCurrent].onUpdate(left, pItem);
			if (!this.mModifiers[this.mCurrent].isFinished()) {
				break;
			}
			this.mCurrent++;
		}
		return pSecondsElapsed - left;
	}
}
