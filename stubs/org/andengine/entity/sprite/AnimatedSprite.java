// Stand-in for AndEngine's AnimatedSprite: steps through tiles by frame durations in update time, loops,
// and reports to its listener.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite {
	private static final int LOOP_CONTINUOUS = -1;

	private long[] mFrameDurations;
	private int[] mFrames;
	private int mLoopCount, mRemainingLoopCount, mFrameIndex;
	private float mFrameMillis;
	private boolean mAnimationRunning, mStartedFired;
	private IAnimationListener mListener;

	public AnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	private static long[] repeat(long pDuration, int pCount) {
		final long[] durations = new long[pCount];
		java.util.Arrays.fill(durations, pDuration);
		return durations;
	}

	public void animate(long pFrameDuration) { animate(repeat(pFrameDuration, getTileCount()), true); }
	public void animate(long pFrameDuration, boolean pLoop, IAnimationListener pListener) { animate(repeat(pFrameDuration, getTileCount()), pLoop, pListener); }
	public void animate(long[] pFrameDurations) { animate(pFrameDurations, true); }
	public void animate(long[] pFrameDurations, boolean pLoop) { animate(pFrameDurations, pLoop, null); }
	public void animate(long[] pFrameDurations, IAnimationListener pListener) { animate(pFrameDurations, true, pListener); }
	public void animate(long[] pFrameDurations, boolean pLoop, IAnimationListener pListener) { animate(pFrameDurations, pLoop ? LOOP_CONTINUOUS : 0, pListener); }

	public void animate(long[] pFrameDurations, int pLoopCount, IAnimationListener pListener) {
		final int[] frames = new int[pFrameDurations.length];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = i;
		}
		start(pFrameDurations, frames, pLoopCount, pListener);
	}

	/**
	 * AndEngine throws IllegalArgumentException when the durations and the tile range differ in
	 * length; this stub does not check, and a shorter durations array fails only later, in
	 * onManagedUpdate.
	 */
	public void animate(long[] pFrameDurations, int pFirstTileIndex, int pLastTileIndex, boolean pLoop) {
		final int[] frames = new int[pLastTileIndex - pFirstTileIndex + 1];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = pFirstTileIndex + i;
		}
		start(pFrameDurations, frames, pLoop ? LOOP_CONTINUOUS : 0, null);
	}

	private void start(long[] pFrameDurations, int[] pFrames, int pLoopCount, IAnimationListener pListener) {
		this.mFrameDurations = pFrameDurations;
		this.mFrames = pFrames;
		this.mLoopCount = pLoopCount;
		this.mRemainingLoopCount = pLoopCount;
		this.mListener = pListener;
		this.mFrameIndex = 0;
		this.mFrameMillis = 0;
		this.mStartedFired = false;
		this.mAnimationRunning = true;
		setCurrentTileIndex(pFrames[0]);
	}

	public void stopAnimation() { this.mAnimationRunning = false; }

	public void stopAnimation(int pTileIndex) {
		stopAnimation();
		setCurrentTileIndex(pTileIndex);
	}

	public boolean isAnimationRunning() { return this.mAnimationRunning; }

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!this.mAnimationRunning) {
			return;
		}
		final long[] durations = this.mFrameDurations;
		final IAnimationListener listener = this.mListener;
		if (!this.mStartedFired) {
			this.mStartedFired = true;
			if (listener != null) {
				listener.onAnimationStarted(this, this.mLoopCount);
			}
		}
		this.mFrameMillis += pSecondsElapsed * 1000;
		while (this.mAnimationRunning && durations == this.mFrameDurations && this.mFrameMillis >= durations[this.mFrameIndex]) {
			this.mFrameMillis -= durations[this.mFrameIndex];
			final int oldIndex = this.mFrameIndex;
			int newIndex = oldIndex + 1;
			if (newIndex >= this.mFrames.length) {
				if (this.mLoopCount != LOOP_CONTINUOUS && --this.mRemainingLoopCount < 0) {
					this.mAnimationRunning = false;
					if (listener != null) {
						listener.onAnimationFinished(this);
					}
					return;
				}
				newIndex = 0;
				if (listener != null) {
					listener.onAnimationLoopFinished(this, this.mRemainingLoopCount, this.mLoopCount);
				}
				if (durations != this.mFrameDurations) {
					return;
				}
			}
			this.mFrameIndex = newIndex;
			setCurrentTileIndex(this.mFrames[newIndex]);
			if (listener != null) {
				listener.onAnimationFrameChanged(this, oldIndex, newIndex);
			}
		}
	}

	public interface IAnimationListener {
		void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

		void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

		void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}
