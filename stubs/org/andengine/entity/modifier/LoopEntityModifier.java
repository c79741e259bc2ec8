// Stand-in for AndEngine's LoopEntityModifier: runs its modifier the given number of times, or for ever.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class LoopEntityModifier implements IEntityModifier {
	private static final int LOOP_CONTINUOUS = -1;

	private final IEntityModifier mModifier;
	private final int mLoopCount;
	private final IEntityModifierListener mListener;
	private int mLoop;
	private boolean mStarted, mFinished;

	public LoopEntityModifier(IEntityModifier pModifier) {
		this(pModifier, LOOP_CONTINUOUS);
	}

	public LoopEntityModifier(IEntityModifier pModifier, int pLoopCount) {
		this(pModifier, pLoopCount, null);
	}

	public LoopEntityModifier(IEntityModifier pModifier, int pLoopCount, IEntityModifierListener pListener) {
		this.mModifier = pModifier;
		this.mLoopCount = pLoopCount;
		this.mListener = pListener;
	}

	public float getDuration() { return this.mLoopCount == LOOP_CONTINUOUS ? Float.POSITIVE_INFINITY : this.mModifier.getDuration() * this.mLoopCount; }
	public boolean isFinished() { return this.mFinished; }

	public void reset() {
		this.mLoop = 0;
		this.mStarted = false;
		this.mFinished = false;
		this.mModifier.reset();
	}

	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		if (!this.mStarted) {
			this.mStarted = true;
			if (this.mListener != null) {
				this.mListener.onModifierStarted(this, pItem);
			}
		}
		float left = pSecondsElapsed;
		while (!this.mFinished && left > 0) {
			left -= this.mModifier.onUpdate(left, pItem);
			if (!this.mModifier.isFinished()) {
				break;
			}
			this.mLoop++;
			if (this.mLoopCount != LOOP_CONTINUOUS && this.mLoop >= this.mLoopCount) {
				this.mFinished = true;
				if (this.mListener != null) {
					this.mListener.onModifierFinished(this, pItem);
				}
			} else {
				this.mModifier.reset();
				if (this.mModifier.getDuration() <= 0) {
					break;
				}
			}
		}
		return pSecondsElapsed - left;
	}
}
