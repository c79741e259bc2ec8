// Stand-in for AndEngine's IShape.
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;
import org.andengine.input.touch.ITouchArea;

public interface IShape extends IEntity, ITouchArea {
	float[] getSceneBounds();
}
