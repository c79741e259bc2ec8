package com.selravo.scene;

import android.view.KeyEvent;

import com.selravo.base.BaseScene;
import com.selravo.manager.SceneManager;

import org.andengine.entity.sprite.Sprite;

/**
 * First scene: the splash image in the middle of the camera while the menu resources load.
 */
public class SplashScene extends BaseScene {

	private Sprite splash;

	@Override
	public void createScene() {
		// This is half of the 1200x704 camera, so the sprite's centre lands on the view's centre.
		splash = new Sprite(600, 352, resourcesManager.splash_region, vbom);
		attachChild(splash);
	}

	@Override
	public void onBackKeyPressed() {
		// Back does nothing while the splash is up.
		return;
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_SPLASH;
	}

	/**
	 * Runs after unloadSplashScreen, so it no longer touches the region or its texture.
	 */
	@Override
	public void disposeScene() {
		splash.detachSelf();
		splash.dispose();
		this.detachSelf();
		this.dispose();
	}

	@Override
	public boolean onKeyPressed(int keyCode, KeyEvent event) {
		return false;
	}
}
