// Stand-in for AndEngine's BaseDurationModifier: runs for its duration in update time, tells its listener
// when it starts and finishes, and hands each step to its subclass.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class DurationEntityModifier implements IEntityModifier {
	protected final float mDuration;
	private float mSecondsElapsed;
	private boolean mStarted, mFinished;
	private final IEntityModifierListener mListener;

	protected DurationEntityModifier(float pDuration, IEntityModifierListener pListener) {
		this.mDuration = pDuration;
		this.mListener = pListener;
	}

	public float getDuration() { return this.mDuration; }
	public boolean isFinished() { return this.mFinished; }

	public void reset() {
		this.mStarted = false;
		this.mFinished = false;
		this.mSecondsElapsed = 0;
	}

	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			onInitialize(pItem);
			if (this.mListener != null) {
				this.mListener.onModifierStarted(this, pItem);
			}
		}
		final float used = Math.min(pSecondsElapsed, this.mDuration - this.mSecondsElapsed);
		this.mSecondsElapsed += used;
		onStep(used, this.mDuration <= 0 ? 1 : this.mSecondsElapsed / this.mDuration, pItem);
		if (this.mSecondsElapsed >= this.mDuration) {
			this.mFinished = true;
			if (this.mListener != null) {
				this.mListener.onModifierFinished(this, pItem);
			}
		}
		return used;
	}

	protected void onInitialize(IEntity pItem) {
	}

	/** One step of pSeconds, after which pProgress (0 to 1) of the duration has passed. */
	protected abstract void onStep(float pSeconds, float pProgress, IEntity pItem);
}
