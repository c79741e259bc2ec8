// Stand-in for AndEngine's ColorModifier: moves the entity's colour from one to the other.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.util.adt.color.Color;

public class ColorModifier extends DurationEntityModifier {
	private final float[] mFrom, mTo;

	public ColorModifier(float pDuration, Color pFromColor, Color pToColor) {
		super(pDuration, null);
		this.mFrom = new float[] { pFromColor.getRed(), pFromColor.getGreen(), pFromColor.getBlue() };
		this.mTo = new float[] { pToColor.getRed(), pToColor.getGreen(), pToColor.getBlue() };
	}

	@Override
	protected void onStep(float pSeconds, float pProgress, IEntity pItem) {
		final float[] c = new float[3];
		for (int i = 0; i < 3; i++) {
			c[i] = this.mFrom[i] + (this.mTo[i] - this.mFrom[i]) * pProgress;
		}
		((Entity) pItem).setColor(c[0], c[1], c[2]);
	}
}
