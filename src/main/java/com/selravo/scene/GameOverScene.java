/*
 * Builds the overlay shown when a level ends: a half-transparent black panel with a message and
 * two buttons, fading in over one second. Setup marks the game as finished, shows the ad banner,
 * and preloads an interstitial when a string resource says so. Restart tears down the game scene
 * and this overlay, then reloads the same level; level select also removes the HUD and unloads
 * game textures before opening the level list.
 */
package com.selravo.scene;

import com.selravo.Captain.R;
import com.selravo.manager.ResourcesManager;
import com.selravo.manager.SceneManager;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

public class GameOverScene extends Scene {
	private BoundCamera camera;
	private ResourcesManager resourcesManager;
	private VertexBufferObjectManager vbom;
	private GameScene parentScene;
	private Engine engine;
	private int currentLevel;
	private String textString;

	/**
	 * this constructor creates the Scene
	 */
	public GameOverScene(BoundCamera camera, ResourcesManager resourcesManager,
			VertexBufferObjectManager vbom, GameScene parentScene,
			Engine engine, int currentLevel, String textString) {
		this.camera = camera;
		this.resourcesManager = resourcesManager;
		this.vbom = vbom;
		this.parentScene = parentScene;
		this.engine = engine;
		this.currentLevel = currentLevel;
		this.textString = textString;

		// The flag is a string resource compared with the literal "true", so any other value,
		// including other letter case, skips the preload.
		if (resourcesManager.activity.getString(R.string.show_ad_in_game_over_scene).equals("true")) {
			ResourcesManager.getInstance().activity.loadInterstitial();
		}
		createScene();
	}

	public void createScene() {
		resourcesManager.gameFinishedInApp = true;
		resourcesManager.activity.setAdVisible(true);

		setBackgroundEnabled(false);
		Entity dialog = new Entity();
		// The dialog is centered on the camera, so child positions are offsets from the visible
		// center; the buttons sit 120 to the left and right of it and 250 below.
		dialog.setPosition(camera.getCenterX(), camera.getCenterY());
		// The dialog starts fully transparent and reaches full opacity through the AlphaModifier
		// registered at the end of createScene.
		dialog.setAlpha(0f);

		float width = resourcesManager.dialogrectwidth;
		float height = resourcesManager.dialogrectheight;

		Rectangle rect = new Rectangle(0f, 0f, width, height, vbom);
		rect.setColor(Color.BLACK);
		rect.setAlpha(0.5f);
		dialog.attachChild(rect);

		Text gameoverText = new Text(0f, 0f, resourcesManager.font, textString,
				vbom);
		dialog.attachChild(gameoverText);

		ButtonSprite restartButton = new ButtonSprite(
				-120f, -250f,
				resourcesManager.restart_button_region, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
				// The real work happens on release, while a press only plays the click sound if it
				// is loaded; camera bounds and center go back to the 1200 by 704 area before the
				// level is rebuilt.
				if (pSceneTouchEvent.isActionUp()) {
					camera.setBounds(0, 0, 1200, 704);
					camera.setChaseEntity(null);
					camera.setCenter(600, 352);
					parentScene.unloadScene();
					resourcesManager.unloadScene(GameOverScene.this);
					SceneManager.getInstance().restartGameScene(engine,
							currentLevel);
				} else {
					if (pSceneTouchEvent.isActionDown()) {
						if (resourcesManager.bubble_sound != null)
							resourcesManager.bubble_sound.play();
					}
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
			}
		};
		ButtonSprite selectLevelButton = new ButtonSprite(
				120f,
				-250f, resourcesManager.selectlevel_button_region, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionUp()) {
					camera.setHUD(null);
					camera.setBounds(0, 0, 1200, 704);
					camera.setChaseEntity(null);
					camera.setCenter(600, 240);
					// Chooses which block of 20 levels the selector opens on, using integer
					// division: level 20 gives 19/20 = 0 and level 21 gives 20/20 = 1.
					resourcesManager.setLevelSelectWorld = (int) (currentLevel - 1) / 20;
					ResourcesManager.getInstance().unloadGameTextures();
					parentScene.unloadScene();
					resourcesManager.unloadScene(GameOverScene.this);
					resourcesManager.checkpointReached = false;
					SceneManager.getInstance().loadLevelSelectScene(engine);
				} else {
					if (pSceneTouchEvent.isActionDown()) {
						if (resourcesManager.bubble_sound != null)
							resourcesManager.bubble_sound.play();
					}
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
			}
		};

		// Each button must be registered as a touch area as well as attached; attached alone, it
		// would be drawn but get no touches.
		registerTouchArea(restartButton);
		registerTouchArea(selectLevelButton);
		dialog.attachChild(restartButton);
		dialog.attachChild(selectLevelButton);

		// Keeps a touch bound to the button pressed on action down, so the matching action up
		// reaches that button even if the finger drifts off it.
		setTouchAreaBindingOnActionDownEnabled(true);
		attachChild(dialog);

		AlphaModifier mod0 = new AlphaModifier(1f, 0f, 1f);
		dialog.registerEntityModifier(mod0);

	}

}
