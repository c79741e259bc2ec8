// Stand-in for AndEngine's PathModifier: moves the entity along the path's points at an even speed.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class PathModifier extends DurationEntityModifier {
	private final Path mPath;

	/**
	 * AndEngine rejects a path of fewer than two points with an IllegalArgumentException; this
	 * stub accepts one, and each step then leaves the position as it is.
	 */
	public PathModifier(float pDuration, Path pPath, IEntityModifierListener pListener) {
		super(pDuration, pListener);
		this.mPath = pPath;
	}

	@Override
	protected void onStep(float pSeconds, float pProgress, IEntity pItem) {
		final float[] xs = this.mPath.getCoordinatesX(), ys = this.mPath.getCoordinatesY();
		final int n = this.mPath.getSize();
		float length = 0;
		for (int i = 1; i < n; i++) {
			length += Math.hypot(xs[i] - xs[i - 1], ys[i] - ys[i - 1]);
		}
		float left = length * pProgress;
		for (int i = 1; i < n; i++) {
			final float segment = (float) Math.hypot(xs[i] - xs[i - 1], ys[i] - ys[i - 1]);
			if (left <= segment || i == n - 1) {
				final float share = segment == 0 ? 1 : Math.min(1, left / segment);
				pItem.setPosition(xs[i - 1] + (xs[i] - xs[i - 1]) * share, ys[i - 1] + (ys[i] - ys[i - 1]) * share);
				return;
			}
			left -= segment;
		}
	}

	public static class Path {
		private final float[] mCoordinatesX, mCoordinatesY;
		private int mSize;

		public Path(int pLength) {
			this.mCoordinatesX = new float[pLength];
			this.mCoordinatesY = new float[pLength];
		}

		public Path to(float pX, float pY) {
			this.mCoordinatesX[this.mSize] = pX;
			this.mCoordinatesY[this.mSize] = pY;
			this.mSize++;
			return this;
		}

		public int getSize() { return this.mSize; }
		public float[] getCoordinatesX() { return this.mCoordinatesX; }
		public float[] getCoordinatesY() { return this.mCoordinatesY; }
	}
}
