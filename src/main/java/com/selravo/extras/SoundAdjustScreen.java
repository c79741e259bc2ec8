/*
 * A dialog scene with two horizontal sliders that set the engine's sound-effect and music master
 * volumes and store them in the "sound" preferences, plus a confirm button that restores the menu
 * scene. Each slider's x position maps linearly onto a volume from 0 to 1 along a 400-unit track
 * from xMin to xMax, both measured from centerX. The constructor lays out the panel, builds the
 * buttons in attachButtons and then calls display, which re-reads the stored volumes, adds the
 * labels and centres the scene on the camera.
 */
package com.selravo.extras;

import android.content.SharedPreferences;

import com.selravo.manager.ResourcesManager;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

public class SoundAdjustScreen extends Scene {
	private ButtonSprite mfx;
	private ButtonSprite sfx;
	private TiledSprite star1;
	private TiledSprite star2;
	private TiledSprite star3;
	private Rectangle rect;
	private Text titletext;
	private Text titletext1;
	private String bestScore = "0";
	private float centerY, centerX;
	/**
	 * The ends of the slider track. A knob at xMin means volume 0 and a knob at xMax means volume
	 * 1.
	 */
	int xMin, xMax;

	private MenuScene all;

	private SharedPreferences prefs;

	public SoundAdjustScreen(final VertexBufferObjectManager vbom,
			final Scene gameScene, final MenuScene all) {

		// centerX is still 0 at this point, so these first values are -200 and 200. attachButtons
		// recomputes them after centerX is set to half the panel width.
		xMin = (int) (centerX - 200);
		xMax = (int) (centerX + 200);
		setBackgroundEnabled(false);
		this.all = all;
		prefs = ResourcesManager.getInstance().activity
				.getSharedPreferences("sound",
						ResourcesManager.getInstance().activity.MODE_PRIVATE);
		// With binding on action down, move and up events keep reaching the slider that was
		// pressed even after the finger leaves it, and the drag logic relies on this.
		setTouchAreaBindingOnActionDownEnabled(true);
		centerY = 400;

		float width = ResourcesManager.getInstance().dialogrectwidth;
		float height = ResourcesManager.getInstance().dialogrectheight;
		centerX = width / 2;
		rect = new Rectangle(0, 0, width, height, vbom);
		rect.setColor(Color.BLACK);
		rect.setAlpha(0.5f);
		this.attachChild(rect);
		Sprite background_light = new Sprite(centerX, centerY + 280,
				ResourcesManager.getInstance().sound_adjust_region, vbom);
		Sprite background_light1 = new Sprite(centerX, centerY + 115,
				ResourcesManager.getInstance().sound_adjust_region, vbom);
		rect.attachChild(background_light);
		rect.attachChild(background_light1);

		attachButtons(ResourcesManager.getInstance(), gameScene);
		display(gameScene, ResourcesManager.getInstance().camera, this.all);

	}

	private void attachButtons(final ResourcesManager rmanager,
			final Scene childScene) {
		VertexBufferObjectManager vbom = rmanager.vbom;
		ButtonSprite ok = new ButtonSprite(centerX, centerY - 130,
				rmanager.confirmbutton_region, vbom) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// The base handler runs first. Every path returns true, so this button consumes
				// each touch it receives.
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionUp()) {

					// Deferred to the update thread, so the host's child scene changes back to the
					// stored menu between frames.
					rmanager.engine.runOnUpdateThread(new Runnable() {

						@Override
						public void run() {
							childScene.setChildScene(all);
						}
					});
					return true;
				} else if (pSceneTouchEvent.isActionDown()) {

					if (ResourcesManager.getInstance().bubble_sound != null) {
						ResourcesManager.getInstance().bubble_sound.play();
					}

				}
				return true;

			}

		};
		xMin = (int) (centerX - 200);
		xMax = (int) (centerX + 200);
		// The start position is centerX - 200 + volume * 400. With centerX 240, a stored 0.5 puts
		// the knob at 240. A missing key defaults to full volume.
		sfx = new ButtonSprite(centerX - 200 + prefs.getFloat(
				"sound_effects", 1) * 400, centerY + 280,
				ResourcesManager.getInstance().slider_button_region,
				ResourcesManager.getInstance().vbom) {
			// Set on action down and cleared on any other event that is not a move, so only a drag
			// that began on this slider can move it.
			boolean canMove = false;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.isActionDown()) {
					canMove = true;
				} else if (pSceneTouchEvent.isActionMove()) {
					if (canMove) {
						// If the knob already sits outside the track, moves are ignored and it
						// stays where it is.
						if (getX() < xMin || getX() > xMax) {

						} else {
							// The touch x minus 300 is clamped into [xMin, xMax]. With xMin 40, a
							// touch at 500 gives 200, and the volume becomes (200 - 40) / 400 =
							// 0.4.
							if (pSceneTouchEvent.getX() - 300 < SoundAdjustScreen.this.xMin) {
								setX(SoundAdjustScreen.this.xMin);
							} else if (pSceneTouchEvent.getX() - 300 > SoundAdjustScreen.this.xMax) {
								setX(SoundAdjustScreen.this.xMax);
							} else {
								setX(pSceneTouchEvent.getX() - 300);
							}
							ResourcesManager
									.getInstance()
									.engine
									.getSoundManager()
									.setMasterVolume(
											(float) (getX() - SoundAdjustScreen.this.xMin)
													/ 400);
						}

					}

				} else {
					// touch released: store the slider position as volume
					canMove = false;
					// This branch runs for every event that is neither down nor move, so a
					// cancelled touch also saves the current position.
					prefs.edit()
							.putFloat("sound_effects",
									(float) (getX() - SoundAdjustScreen.this.xMin)
											/ 400).commit();
				}

				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
			}

		};
		// Works like the effects slider, but drives the music manager and the sound_music key.
		mfx = new ButtonSprite(centerX - 200 + prefs.getFloat(
				"sound_music", 1) * 400, centerY + 115,
				ResourcesManager.getInstance().slider_button_region,
				ResourcesManager.getInstance().vbom) {
			boolean canMove = false;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.isActionDown()) {
					canMove = true;
				} else if (pSceneTouchEvent.isActionMove()) {

					if (canMove) {
						if (getX() < xMin || getX() > xMax) {

						} else {
							if (pSceneTouchEvent.getX() - 300 < SoundAdjustScreen.this.xMin) {
								setX(SoundAdjustScreen.this.xMin);
							} else if (pSceneTouchEvent.getX() - 300 > SoundAdjustScreen.this.xMax) {
								setX(SoundAdjustScreen.this.xMax);
							} else {
								setX(pSceneTouchEvent.getX() - 300);
							}
							ResourcesManager
									.getInstance()
									.engine
									.getMusicManager()
									.setMasterVolume(
											(float) (getX() - SoundAdjustScreen.this.xMin)
													/ 400);
						}

					}

				} else {
					canMove = false;
					prefs.edit()
							.putFloat("sound_music",
									(float) (getX() - SoundAdjustScreen.this.xMin)
											/ 400).commit();
				}

				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
			}

		};
		rect.attachChild(sfx);
		rect.attachChild(mfx);
		this.registerTouchArea(sfx);
		this.registerTouchArea(mfx);
		rect.attachChild(ok);
		this.registerTouchArea(ok);

	}

	public void display(Scene gameScene, Camera camera, MenuScene all) {
		this.all = all;
		// Here a missing music key defaults to 0.3 instead of the 1 used when the slider was
		// built, so on first show this value is the one that counts.
		mfx.setX(centerX - 200 + prefs.getFloat(
				"sound_music", 0.3f) * 400);
		sfx.setX(centerX - 200 + prefs.getFloat(
				"sound_effects", 1) * 400);
		gameScene.setTouchAreaBindingOnActionDownEnabled(true);
		camera.setHUD(null);
		camera.setChaseEntity(null);
		// Each label sits above its track: MFX at centerY + 172 over the music slider at + 115,
		// and SFX at + 336 over the effects slider at + 280.
		titletext = new Text(centerX - 160, 172 + centerY,
				ResourcesManager.getInstance().font,
				"MFX", new TextOptions(HorizontalAlign.LEFT),
				ResourcesManager.getInstance().vbom);
		titletext.setScale(.55f);
		rect.attachChild(titletext);
		titletext1 = new Text(centerX - 160, centerY + 336,
				ResourcesManager.getInstance().font,
				"SFX", new TextOptions(HorizontalAlign.LEFT),
				ResourcesManager.getInstance().vbom);
		titletext1.setScale(.55f);
		rect.attachChild(titletext1);
		// Centres the dialog on the camera, raised by 20 units.
		this.setPosition(camera.getCenterX(), camera.getCenterY() + 20);
	}

}
