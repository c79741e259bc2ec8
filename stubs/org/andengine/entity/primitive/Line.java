// Stand-in for AndEngine's Line: a shape from its first point to its second, not drawn.
package org.andengine.entity.primitive;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Shape {
	public Line(float pX1, float pY1, float pX2, float pY2, float pLineWidth, VertexBufferObjectManager pVertexBufferObjectManager) {
		// pLineWidth is dropped in this stub, while AndEngine's Line keeps it.
		super(pX1, pY1, pX2 - pX1, pY2 - pY1, pVertexBufferObjectManager);
		this.mAnchorCenterX = 0;
		this.mAnchorCenterY = 0;
	}

	public void setPosition(float pX1, float pY1, float pX2, float pY2) {
		setPosition(pX1, pY1);
		this.mWidth = pX2 - pX1;
		this.mHeight = pY2 - pY1;
	}
}
