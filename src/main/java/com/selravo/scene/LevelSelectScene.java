/*
 * Builds the level-select screen as a horizontal strip of world pages, each 1200 units wide,
 * holding a 5-by-4 grid of level buttons and arrows that slide between pages. createScene sets up
 * ads, preferences, the background and music, then calls createLevels, which reads saved progress
 * from the "levels" preferences to decide which buttons are locked, labelled, castled or starred.
 * The container `entity` and the background `bg` move together: 1200 and 1250 units per world,
 * both when sliding and when choosing the starting page. Touching an unlocked level stores its
 * number in the resources manager and hands over to the game scene.
 */
package com.selravo.scene;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.gms.games.Games;
import com.selravo.Captain.R;
import com.selravo.base.BaseScene;
import com.selravo.extras.ConfirmWindowBase;
import com.selravo.manager.ResourcesManager;
import com.selravo.manager.SceneManager;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class LevelSelectScene extends BaseScene {
	/**
	 * Holds the first level button of each world, the one numbered world * 20 + 1, so
	 * updateUnlockedWorlds can unlock it later.
	 */
	private ButtonSprite[] worldButtons;
	private Sprite bg;
	private ConfirmWindowBase confirm;
	/**
	 * Root container for the back button and the page strip; cancelButton makes it visible again.
	 */
	private Entity all;
	/**
	 * Strip holding every world page; sliding moves this one entity rather than each button.
	 */
	private Entity entity;

	private SharedPreferences inAppBillingPreferences;

	/**
	 * Index of the world page now shown; arrows change it by one, and createLevels sets it from
	 * the starting page.
	 */
	private int currentWorld;

	private Sprite splash;
	private Music music;
	/**
	 * Cleared when a slide starts and set again when the background slide finishes, so taps during
	 * an animation are ignored.
	 */
	boolean canChangeWorld = true;

	@Override
	public void createScene() {

		// The interstitial is loaded only when the string resource reads exactly "true".
		if (resourcesManager.activity
				.getString(R.string.show_ad_in_level_scelect_scene).equals(
						"true")) {
			resourcesManager.activity.adMobInterstitialLoader
					.loadAd(resourcesManager.activity.mIsPremium);
		}

		inAppBillingPreferences = resourcesManager.activity
				.getSharedPreferences("in_app_billing_prefs",
						Context.MODE_PRIVATE);

		currentWorld = 0;

		resourcesManager.activity.setAdVisible(true);

		resourcesManager.gameFinishedInApp = true;

		all = new Entity();

		// Receives this scene and the `all` container.
		confirm = new ConfirmWindowBase(vbom, this, all);

		createBackground();
		createLevels();

		music = ResourcesManager.getInstance().menu_music;

		// Restarts the menu music from the beginning only when it is not already playing, so music
		// kept from the menu continues uninterrupted.
		if (music != null && !music.isPlaying()) {
			music.seekTo(0);
			music.play();
		}

		if (ResourcesManager.getInstance().mGoogleApiClient != null
				&& ResourcesManager.getInstance().mGoogleApiClient.isConnected()) {
			Games.Achievements.unlock(
					ResourcesManager.getInstance().mGoogleApiClient,
					ResourcesManager.getInstance().activity
							.getString(R.string.achievement_world_1_unlocked));
		}

		// Publishes this scene through the manager; the back button and level buttons set it back
		// to null before leaving.
		resourcesManager.lvlSelectScene = this;

	}

	private void createBackground() {
		// A 5000-wide backdrop that the page slides shift by 1250 per world; LoadingScene uses the
		// same region and offsets.
		bg = new Sprite(2475, 352, 5000, 720,
				resourcesManager.load_screen_region, vbom) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);

				pGLState.enableDither();
			}
		};

		attachChild(bg);
	}

	public void cancelButton() {
		all.setVisible(true);
	}

	private void createLevels() {
		entity = new Entity();

		ButtonSprite backButton = new ButtonSprite(120, 120,
				resourcesManager.back_button_region, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
				// Leaving happens on release only; the press just plays the sound.
				if (pSceneTouchEvent.isActionUp()) {
					resourcesManager.activity.setAdVisible(false);
					ResourcesManager.getInstance().unloadLevelSelectTextures();
					resourcesManager.lvlSelectScene = null;
					resourcesManager.unloadScene(LevelSelectScene.this);
					SceneManager.getInstance().loadMenuScene(engine);

					return true;
				} else if (pSceneTouchEvent.isActionDown()) {
					if (resourcesManager.bubble_sound != null)
						resourcesManager.bubble_sound.play();
					return true;
				}
				return true;
			}
		};
		all.attachChild(backButton);

		registerTouchArea(backButton);

		SharedPreferences sharedPrefLevels = ResourcesManager.getInstance().activity
				.getSharedPreferences("levels", Context.MODE_PRIVATE);

		// Rounds up to whole worlds of 20, e.g. 65 levels gives 3 full worlds plus a partial one,
		// so 4 worlds.
		int levelsCount = Integer.parseInt(resourcesManager.activity
				.getString(R.string.show_levels_count));
		int worldsCount = levelsCount / 20;
		if (levelsCount % 20 > 0) {
			worldsCount++;
		}

		worldButtons = new ButtonSprite[worldsCount];

		boolean unlockAllLevels = resourcesManager.activity.getString(
				R.string.unlock_all_levels).equals("true");

		String[] levelPointsAndStars;

		// World to open on when no world was requested.
		int changePage = 0;
		for (int world = 0; world < worldsCount; world++) {
			if (world > 0) {
				// Left arrow, placed at the left edge of every page except the first.
				ButtonSprite changeWorldBackButton = new ButtonSprite(80 + world
						* 1200, 370, resourcesManager.change_button_region,
						vbom) {
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						super.onAreaTouched(pSceneTouchEvent,
								pTouchAreaLocalX, pTouchAreaLocalY);
						// Slides the strip one page right, back towards lower worlds.
						if (pSceneTouchEvent.isActionUp() && canChangeWorld) {
							currentWorld--;
							canChangeWorld = false;
							entity.registerEntityModifier(new MoveXModifier(
									0.35f, entity.getX(), entity.getX() + 1200,
									EaseStrongOut.getInstance()));
							bg.registerEntityModifier(new MoveXModifier(0.35f,
									bg.getX(), bg.getX() + 1250,
									new IEntityModifier.IEntityModifierListener() {

										@Override
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											// Only the background slide re-enables changing,
											// because both slides last 0.35 s.
											canChangeWorld = true;
										}
									}, EaseStrongOut.getInstance()));

							return true;
						} else if (pSceneTouchEvent.isActionDown()) {
							if (resourcesManager.bubble_sound != null)
								resourcesManager.bubble_sound.play();
							return true;
						}
						return true;
					}
				};
				entity.attachChild(changeWorldBackButton);

				registerTouchArea(changeWorldBackButton);
			}

			if (world < worldsCount - 1) {
				// Right arrow, on every page except the last, using the same texture mirrored.
				ButtonSprite changeWorldButton = new ButtonSprite(1120 + world
						* 1200, 370, resourcesManager.change_button_region,
						vbom) {
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						super.onAreaTouched(pSceneTouchEvent,
								pTouchAreaLocalX, pTouchAreaLocalY);
						if (pSceneTouchEvent.isActionUp() && canChangeWorld) {
							currentWorld++;
							canChangeWorld = false;
							entity.registerEntityModifier(new MoveXModifier(
									0.35f, entity.getX(), entity.getX() - 1200,
									EaseStrongOut.getInstance()));
							bg.registerEntityModifier(new MoveXModifier(0.35f,
									bg.getX(), bg.getX() - 1250,
									new IEntityModifier.IEntityModifierListener() {

										@Override
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											canChangeWorld = true;
										}
									}, EaseStrongOut.getInstance()));

							return true;
						} else if (pSceneTouchEvent.isActionDown()) {
							if (resourcesManager.bubble_sound != null)
								resourcesManager.bubble_sound.play();
							return true;
						}
						return true;
					}
				};
				changeWorldButton.setFlippedHorizontal(true);
				entity.attachChild(changeWorldButton);

				registerTouchArea(changeWorldButton);
			}

			// Label showing the world's level range, e.g. world 1 shows "21 - 40".
			final Text worldText = new Text(385 + world * 1200, 640,
					resourcesManager.font, (world * 20 + 1) + " - "
							+ (world * 20 + 20), vbom);
			worldText.setScale(0.75f);
			entity.attachChild(worldText);

			// One string per world, with ";" between levels and "," between fields; the second
			// field holds the star count.
			String currFullString = sharedPrefLevels.getString("points"
					+ world, "");

			// With no saved progress this gives a single empty element, which is why the lock
			// checks below test for length 1 and "".
			levelPointsAndStars = currFullString.split(";");

			// Open on the world after the last fully completed one
			if (world != worldsCount - 1) {
				// Because worlds are visited in order, this ends on the world after the highest
				// non-last world that has at least 20 entries.
				if (resourcesManager.setLevelSelectWorld < 0
						&& levelPointsAndStars.length >= 20) {
					changePage = world + 1;
				}
			}

			// Four rows of five; each row adds 5 to the level number and moves 150 units down.
			for (int lPage = 0; lPage < 4; lPage++) {
				for (int lNumber = 0; lNumber < 5; lNumber++) {
					// Counts down the levels still to place, so the last world gets only what is
					// left: with 65 levels, world 3 shows only levels 61 to 65.
					if (levelsCount > 0) {
						ButtonSprite levelButton;
						final int finalWorld = world;
						final int finalLevel = lNumber;
						final int finalPage = lPage;
						// Level number is world * 20 + column + 1 + row * 5, e.g. world 1, row 2,
						// column 3 gives 20 + 4 + 10 = 34.
						levelButton = new ButtonSprite(300 + world * 1200
								+ lNumber * 150, 590 - lPage * 150,
								resourcesManager.blank_button_region, vbom) {
							boolean canExecute = false;

							@Override
							public boolean onAreaTouched(
									TouchEvent pSceneTouchEvent,
									float pTouchAreaLocalX,
									float pTouchAreaLocalY) {
								super.onAreaTouched(pSceneTouchEvent,
										pTouchAreaLocalX, pTouchAreaLocalY);
								switch (pSceneTouchEvent.getAction()) {
								case TouchEvent.ACTION_DOWN:
									if (resourcesManager.bubble_sound != null)
										resourcesManager.bubble_sound.play();

									canExecute = true;

									return true;

								case TouchEvent.ACTION_UP:
									// Acts only after this button has seen a press, so a release
									// alone does nothing.
									if (canExecute) {
										music.pause();
										resourcesManager.lvlSelectScene = null;
										resourcesManager
												.unloadScene(LevelSelectScene.this);
										// LoadingScene.changeFrame reads this value to pick the
										// background frame.
										resourcesManager.currentLevelForLoading = finalWorld
												* 20
												+ (finalLevel + 1)
												+ finalPage * 5;
										SceneManager
												.getInstance()
												.loadGameScene(
														engine,
														finalWorld
																* 20
																+ (finalLevel + 1)
																+ finalPage
																* 5);
									}
									return true;
								default:
									break;
								}
								return false;
							}
						};
						// Keeps the top-left button, the world's first level.
						if (lPage == 0 && lNumber == 0)
							worldButtons[world] = levelButton;
						entity.attachChild(levelButton);
						// With no saved progress in this world, every level except the first is
						// locked.
						if ((finalWorld * 20 + (finalLevel + 1) + finalPage * 5) != (finalWorld * 20 + 1)
								&& levelPointsAndStars.length == 1
								&& levelPointsAndStars[0].equals("")
								&& !unlockAllLevels
								&& (finalWorld * 20 + (finalLevel + 1) + finalPage * 5) > 0) {
							levelButton.setCurrentTileIndex(2);
						} else if ((finalWorld * 20 + (finalLevel + 1)
								+ finalPage * 5) > (levelPointsAndStars.length
								+ finalWorld * 20 + 1)
								&& !unlockAllLevels
								&& (finalWorld * 20 + (finalLevel + 1) + finalPage * 5) > 0) {
							// Otherwise levels past the one after the last completed are locked:
							// with 3 entries in world 0, levels 1 to 4 are open and 5 onwards
							// locked.
							levelButton.setCurrentTileIndex(2);
						} else if ((finalWorld != 0 && !sharedPrefLevels
								.getBoolean("world_unlocked" + finalWorld,
										false))
								&& (finalWorld != 0 && !inAppBillingPreferences
										.getBoolean("world_unlocked"
												+ finalWorld, false))
								&& !unlockAllLevels) {
							// Worlds other than 0 stay locked unless either preference file marks
							// them unlocked, even when earlier checks passed.
							levelButton.setCurrentTileIndex(2);
						} else {
							// Only unlocked buttons get a touch area; locked ones stay inert on
							// tile 2.
							registerTouchArea(levelButton);
							// The 10th and 20th level of each world show a castle instead of a
							// number.
							if ((finalWorld * 20 + (finalLevel + 1) + finalPage
									* 5) % 20 == 0
									|| (finalWorld * 20 + (finalLevel + 1) + finalPage
											* 5) % 20 == 10) {
								Sprite castleSprite = new Sprite(
										levelButton.getX(), levelButton.getY(),
										resourcesManager.castle_lvlselect_region,
										vbom);
								entity.attachChild(castleSprite);
							} else {
								final Text pageText = new Text(
										levelButton.getX(),
										levelButton.getY() - 5, resourcesManager.font,
										String.valueOf((finalWorld * 20
												+ (finalLevel + 1) + finalPage * 5)), vbom);
								pageText.setScale(0.75f);
								entity.attachChild(pageText);
							}
							String[] levelPoints = null;
							// Stars appear only for levels that have a saved entry, i.e. up to
							// world * 20 plus the entry count.
							if (levelPointsAndStars.length + 20 * world >= (finalWorld
									* 20
									+ (finalLevel + 1) + finalPage * 5)
									&& !levelPointsAndStars[0].equals("")) {
								final TiledSprite starsLevel = new TiledSprite(
										levelButton.getX(), levelButton.getY() - 50,
										resourcesManager.stars_levelselect_region,
										vbom);

								// Entry index is the level's position within its world, column +
								// row * 5.
								levelPoints = levelPointsAndStars[finalLevel
										+ finalPage * 5].split(",");

								String stars = levelPoints[1];

								// Star counts "1" to "3" map to tiles 0 to 2; any other value
								// leaves the tile at its default.
								if (stars.equals("1")) {
									starsLevel.setCurrentTileIndex(0);
								} else if (stars.equals("2")) {
									starsLevel.setCurrentTileIndex(1);
								} else if (stars.equals("3")) {
									starsLevel.setCurrentTileIndex(2);
								}

								entity.attachChild(starsLevel);
							}

						}
						levelsCount--;
					}
				}
			}
		}

		// A requested world takes priority; otherwise the progress-based page is used, shifting
		// the strip by 1200 and the background by 1250 per world.
		if (resourcesManager.setLevelSelectWorld < 0) {
			entity.setX(entity.getX() - changePage * 1200);
			bg.setX(bg.getX() - changePage * 1250);
			currentWorld = changePage;
			Log.e("aa", "curr " + currentWorld);
		} else if (resourcesManager.setLevelSelectWorld >= 0) {
			Log.e("", "dd" + resourcesManager.setLevelSelectWorld);
			entity.setX(entity.getX() - resourcesManager.setLevelSelectWorld
					* 1200);
			bg.setX(bg.getX() - resourcesManager.setLevelSelectWorld * 1250);
			currentWorld = resourcesManager.setLevelSelectWorld;
		}

		// Resets the request, so the next creation falls back to progress unless a world is set
		// again.
		resourcesManager.setLevelSelectWorld = -1;

		all.attachChild(entity);
		attachChild(all);

		// Keeps later moves and the release bound to the button that got the press, which the
		// level buttons rely on through canExecute.
		setTouchAreaBindingOnActionDownEnabled(true);
	}

	@Override
	public void onBackKeyPressed() {
		// Hides ads and returns to the menu.
		if (resourcesManager.bubble_sound != null)
			resourcesManager.bubble_sound.play();
		resourcesManager.activity.setAdVisible(false);
		ResourcesManager.getInstance().unloadLevelSelectTextures();
		SceneManager.getInstance().loadMenuScene(engine);

	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_LEVELSELECT;
	}

	@Override
	public void disposeScene() {

	}

	@Override
	public boolean onKeyPressed(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Re-checks the billing preferences for worlds 1 to 3 and, where a world's first button still
	 * shows the locked tile, switches it to tile 0, makes it touchable and adds its number (21, 41
	 * or 61).
	 */
	public void updateUnlockedWorlds() {
		if (inAppBillingPreferences.getBoolean("world_unlocked1", false)
				&& worldButtons[1].getCurrentTileIndex() == 2) {
			worldButtons[1].setCurrentTileIndex(0);
			registerTouchArea(worldButtons[1]);
			Text pageText = new Text(worldButtons[1].getX(),
					worldButtons[1].getY() - 5, resourcesManager.font, "21", vbom);
			pageText.setScale(0.75f);
			entity.attachChild(pageText);
		}

		if (inAppBillingPreferences.getBoolean("world_unlocked2", false)
				&& worldButtons[2].getCurrentTileIndex() == 2) {
			worldButtons[2].setCurrentTileIndex(0);
			registerTouchArea(worldButtons[2]);
			Text pageText = new Text(worldButtons[2].getX(),
					worldButtons[2].getY() - 5, resourcesManager.font, "41", vbom);
			pageText.setScale(0.75f);
			entity.attachChild(pageText);
		}

		if (inAppBillingPreferences.getBoolean("world_unlocked3", false)
				&& worldButtons[3].getCurrentTileIndex() == 2) {
			worldButtons[3].setCurrentTileIndex(0);
			registerTouchArea(worldButtons[3]);
			Text pageText = new Text(worldButtons[3].getX(),
					worldButtons[3].getY() - 5, resourcesManager.font, "61", vbom);
			pageText.setScale(0.75f);
			entity.attachChild(pageText);
		}
	}

}
