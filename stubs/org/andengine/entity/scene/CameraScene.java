// Stand-in for AndEngine's CameraScene: a scene placed on the camera, so its touches come in camera
// coordinates (0 to the camera's width and height).
package org.andengine.entity.scene;

import org.andengine.engine.camera.Camera;
import org.andengine.input.touch.TouchEvent;

public class CameraScene extends Scene {
	private Camera mCamera;

	public CameraScene(Camera pCamera) {
		this.mCamera = pCamera;
	}

	public void setCamera(Camera pCamera) { this.mCamera = pCamera; }

	@Override
	protected TouchEvent toOwnCoordinates(TouchEvent pParentTouchEvent) {
		return new TouchEvent(pParentTouchEvent.getX() - this.mCamera.getXMin(), pParentTouchEvent.getY() - this.mCamera.getYMin(), pParentTouchEvent.getAction());
	}
}
