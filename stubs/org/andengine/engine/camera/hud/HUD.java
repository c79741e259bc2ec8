// Stand-in for AndEngine's HUD: a camera scene that the camera updates and that gets touches first.
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.CameraScene;

public class HUD extends CameraScene {
	public HUD() {
		super(null);
	}
}
