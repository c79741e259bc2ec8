/*
 * Loading screen showing the shared 5000-wide backdrop with a loading caption. changeFrame shifts
 * the backdrop to the frame of the world the level being loaded belongs to.
 */
package com.selravo.scene;

import android.view.KeyEvent;

import com.selravo.Captain.R;
import com.selravo.base.BaseScene;
import com.selravo.manager.SceneManager;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.util.GLState;

public class LoadingScene extends BaseScene {

	Sprite bg;

	@Override
	public void createScene() {
		bg = new Sprite(2475, 352, 5000, 720,
				resourcesManager.load_screen_region, vbom) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);

				pGLState.enableDither();
			}
		};
		this.attachChild(bg);

		this.attachChild(new Text(600, 352, resourcesManager.fontLoad,
				activity.getString(R.string.loading), vbom));
	}

	/**
	 * Shows the background frame of the world (20 levels each) that the
	 * loading level belongs to.
	 */
	public void changeFrame() {
		// Each world frame is 1250 units apart, matching the level select slides; e.g. level 35
		// lies in 21 to 40, giving 1225, and anything above 60 gives -1275.
		int worldPlayIndex = resourcesManager.currentLevelForLoading;
		if (worldPlayIndex <= 20) {
			bg.setX(2475);
		} else if (worldPlayIndex > 20 && worldPlayIndex <= 40) {
			bg.setX(1225);
		} else if (worldPlayIndex > 40 && worldPlayIndex <= 60) {
			bg.setX(-25);
		} else {
			bg.setX(-1275);
		}
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_LOADING;
	}

	@Override
	public void disposeScene() {

	}

	@Override
	public void onBackKeyPressed() {
		return;
	}

	@Override
	public boolean onKeyPressed(int keyCode, KeyEvent event) {
		return false;
	}
}
