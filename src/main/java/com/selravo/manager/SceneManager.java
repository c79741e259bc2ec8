/*
 * Keeps one shared instance that owns the game's scenes, switches the engine between them and
 * records the current scene and its type. Startup runs createSplashScene, then createMenuScene,
 * which loads shared resources, builds the menu and loading scenes and disposes the splash. Each
 * later transition first shows the loading scene and unloads what it no longer needs. It then
 * registers a one-shot 0.1 s timer whose callback loads resources, builds the target scene and
 * switches to it.
 */
package com.selravo.manager;

import com.selravo.base.BaseScene;
import com.selravo.scene.GameScene;
import com.selravo.scene.LevelSelectScene;
import com.selravo.scene.LoadingScene;
import com.selravo.scene.MainMenuScene;
import com.selravo.scene.SplashScene;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.IGameInterface;

public class SceneManager {
	// ---------------------------------------------
	// CLASS VARIABLES
	// ---------------------------------------------

	private static final SceneManager INSTANCE = new SceneManager();

	// ---------------------------------------------
	// VARIABLES
	// ---------------------------------------------

	private BaseScene splashScene;
	private BaseScene menuScene;
	private BaseScene gameScene;
	private BaseScene levelSelectScene;

	/**
	 * Created in createMenuScene; loadLevelSelectScene, loadGameScene, restartGameScene and
	 * loadMenuScene all dereference it, so createMenuScene must run before any of them.
	 */
	public LoadingScene loadingScene;

	/**
	 * Read once when the singleton is built, so ResourcesManager must already hold the engine the
	 * first time SceneManager is touched.
	 */
	private Engine engine = ResourcesManager.getInstance().engine;

	private Scene pauseScene;

	private BaseScene currentScene;

	public enum SceneType {
		SCENE_SPLASH, SCENE_MENU, SCENE_GAME, SCENE_LOADING, SCENE_LEVELSELECT
	}

	/**
	 * Starts as the splash type because createSplashScene sets currentScene directly rather than
	 * going through setScene.
	 */
	private SceneType currentSceneType = SceneType.SCENE_SPLASH;

	// ---------------------------------------------
	// SCENE SETTERS
	// ---------------------------------------------

	public void setScene(BaseScene scene) {
		engine.setScene(scene);
		currentScene = scene;
		currentSceneType = scene.getSceneType();
	}

	/**
	 * Maps a type to its stored field; if that field is null at the time (the splash after
	 * createMenuScene, or a scene not yet built), setScene(BaseScene) ends up calling
	 * getSceneType() on null.
	 */
	public void setScene(SceneType sceneType) {
		switch (sceneType) {
		case SCENE_MENU:
			setScene(menuScene);
			break;
		case SCENE_GAME:
			setScene(gameScene);
			break;
		case SCENE_SPLASH:
			setScene(splashScene);
			break;
		case SCENE_LOADING:
			setScene(loadingScene);
			break;
		case SCENE_LEVELSELECT:
			setScene(levelSelectScene);
			break;
		}
	}

	public void createMenuScene() {
		ResourcesManager.getInstance().loadLoadingBack();
		ResourcesManager.getInstance().LoadSounds();
		ResourcesManager.getInstance().LoadFonts();
		ResourcesManager.getInstance().loadMenuResources();
		ResourcesManager.getInstance().loadSharedGraphics();
		menuScene = new MainMenuScene();
		loadingScene = new LoadingScene();
		setScene(menuScene);
		// The API client connects only when this is not the third-party store build and the
		// activity reports a connection.
		if(!ResourcesManager.getInstance().isThirdPartyStoreVersion && ResourcesManager.getInstance().activity.isConnected())
			ResourcesManager.getInstance().mGoogleApiClient.connect();
		ResourcesManager.getInstance().activity.setPlusOneButtonVisible(true);
		// Runs last, after the menu is on screen; it needs splashScene, so createSplashScene must
		// have run first.
		disposeSplashScene();
	}

	public void loadLevelSelectScene(final Engine mEngine) {
		loadingScene.changeFrame();
		setScene(loadingScene);
		// Drops the reference to any finished game scene before level select is rebuilt.
		gameScene = null;
		ResourcesManager.getInstance().unloadMenuTextures();
		// Deferring the load by 0.1 s lets the engine draw the loading scene first; the handler
		// unregisters itself, so the callback runs only once.
		mEngine.registerUpdateHandler(new TimerHandler(0.1f, false,
				new ITimerCallback() {
					public void onTimePassed(final TimerHandler pTimerHandler) {
						mEngine.unregisterUpdateHandler(pTimerHandler);
						// A null field means level select has never been built, so its graphics
						// are loaded in full; otherwise loadLevelSelect runs instead. A new
						// LevelSelectScene is built in either case.
						if (levelSelectScene == null)
							ResourcesManager.getInstance().loadLevelSelectGraphics();
						else
							ResourcesManager.getInstance().loadLevelSelect();
						ResourcesManager.getInstance().activity.setPlusOneButtonVisible(false);
						levelSelectScene = new LevelSelectScene();
						setScene(levelSelectScene);
					}
				}));


	}

	public void createSplashScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) {
		ResourcesManager.getInstance().loadSplashScreen();
		splashScene = new SplashScene();
		currentScene = splashScene;
		pOnCreateSceneCallback.onCreateSceneFinished(splashScene);
	}

	private void disposeSplashScene() {
		ResourcesManager.getInstance().unloadSplashScreen();
		splashScene.disposeScene();
		splashScene = null;
	}

	public void loadGameScene(final Engine mEngine, final int lvl) {
		loadingScene.changeFrame();
		setScene(loadingScene);
		// Picks a boss sound set by level number; for example, 30 and 40 share one set. Levels not
		// listed load no extra sounds here.
		switch(lvl) {
		case 30:
		case 40:
			ResourcesManager.getInstance().loadBoss34Sounds();
			break;
		case 10:
		case 20:
			ResourcesManager.getInstance().loadBoss12Sounds();
			break;
		case 50:
			ResourcesManager.getInstance().loadBoss5Sounds();
			break;
		case 60:
			ResourcesManager.getInstance().loadBoss6Sounds();
			break;
		case 70:
		case 80:
			ResourcesManager.getInstance().loadBoss78Sounds();
			break;
		}
		ResourcesManager.getInstance().unloadMenuTextures();
		ResourcesManager.getInstance().unloadLevelSelectTextures();
		mEngine.registerUpdateHandler(new TimerHandler(0.1f, false, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {
				mEngine.unregisterUpdateHandler(pTimerHandler);
				ResourcesManager.getInstance().loadGameResources(lvl);
				gameScene = new GameScene(lvl);
				setScene(gameScene);
			}
		}));
	}
	
	/**
	 * Rebuilds the game scene for lvl without loading or unloading anything, relying on the
	 * resources from the earlier loadGameScene.
	 */
	public void restartGameScene(final Engine mEngine, final int lvl) {
		loadingScene.changeFrame();
		setScene(loadingScene);
		mEngine.registerUpdateHandler(new TimerHandler(0.1f, false, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {
				mEngine.unregisterUpdateHandler(pTimerHandler);
				gameScene = new GameScene(lvl);
				setScene(gameScene);
			}
		}));
	}

	/**
	 * Returns to the menuScene built in createMenuScene, reloading only its textures instead of
	 * creating a new scene.
	 */
	public void loadMenuScene(final Engine mEngine) {
		loadingScene.changeFrame();
		setScene(loadingScene);
		mEngine.registerUpdateHandler(new TimerHandler(0.1f, false, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {
				mEngine.unregisterUpdateHandler(pTimerHandler);
				ResourcesManager.getInstance().loadMenuTextures();
				ResourcesManager.getInstance().activity.setPlusOneButtonVisible(true);
				setScene(menuScene);
			}
		}));
	}

	// ---------------------------------------------
	// GETTERS AND SETTERS
	// ---------------------------------------------

	public static SceneManager getInstance() {
		return INSTANCE;
	}

	public SceneType getCurrentSceneType() {
		return currentSceneType;
	}

	public BaseScene getCurrentScene() {
		return currentScene;
	}
}
