/*
 * A modal dialog scene that either asks the player to rate the game or toggles a stored Facebook
 * connection flag, depending on the type passed to display. The constructor builds a translucent
 * panel with a title, a confirm button and a cancel button, centres it on the camera, then calls
 * display to choose the mode and read the stored connection state. Confirm acts on that mode and
 * then hands a scene back to the host as its child. Cancel only hands the scene back. The results
 * live in the "facebook", "sound" and "play_games" preference files.
 */
package com.selravo.extras;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.selravo.Captain.R;
import com.selravo.GameActivity;
import com.selravo.manager.ResourcesManager;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

public class RateWindow extends Scene {
	private ButtonSprite restart;
	private ButtonSprite select;
	private TiledSprite star1;
	private TiledSprite star2;
	private TiledSprite star3;
	private Entity entity;
	private Sprite frame;
	private Text Titletext;
	private String bestScore = "0";
	private boolean connected = false;
	private boolean displayed = false;
	private boolean type = false;// false => facebook, true => rate
	/**
	 * The scene the host gets back as its child when this dialog closes. It holds the same
	 * reference as all.
	 */
	private Scene childScene;
	private Scene all;
	private Music music;
	private SharedPreferences facebookPrefs;
	private SharedPreferences soundPrefs;

	public RateWindow(final VertexBufferObjectManager vbom,
			final Scene gameScene, BoundCamera camera, boolean type,
			Music music, Scene childscene) {
		// The login and logout branches hand the previous child scene back, as cancel does.
		this.all = childscene;
		setBackgroundEnabled(false);
		this.childScene = childscene;
		this.music = music;
		GameActivity activity = ResourcesManager.getInstance().activity;
		facebookPrefs = activity.getSharedPreferences("facebook",
				activity.MODE_PRIVATE);
		soundPrefs = activity.getSharedPreferences("sound",
				activity.MODE_PRIVATE);
		// Binding on action down keeps sending a touch's later events to the button it started on,
		// so a release that ends outside the button still reaches it.
		setTouchAreaBindingOnActionDownEnabled(true);
		entity = new Entity();
		entity.setPosition(camera.getCenterX(), camera.getCenterY());
		entity.setAlpha(0f);

		float width = ResourcesManager.getInstance().dialogrectwidth;
		float height = ResourcesManager.getInstance().dialogrectheight;
		final Rectangle rect = new Rectangle(0, 0, width, height, vbom);
		rect.setColor(Color.BLACK);
		rect.setAlpha(0.65f);
		entity.attachChild(rect);

		// The long placeholder only sizes the Text. Its length is the character capacity that
		// later setText calls in display can fill.
		Titletext = new Text(0, 25,
				ResourcesManager.getInstance().font,
				"##############################################################################################",
				new TextOptions(HorizontalAlign.CENTER), ResourcesManager
						.getInstance().vbom);
		Titletext.setScale(.58f);
		entity.attachChild(Titletext);

		attachButtons(ResourcesManager.getInstance(), gameScene);
		attachChild(entity);
		display(gameScene, ResourcesManager.getInstance().camera, type);

	}

	/**
	 * The childScene parameter is the host passed in as gameScene, not the field of the same name.
	 * Inside the buttons, childScene means the host and RateWindow.this.childScene means the scene
	 * to restore.
	 */
	private void attachButtons(final ResourcesManager rmanager,
			final Scene childScene) {
		VertexBufferObjectManager vbom = rmanager.vbom;
		restart = new ButtonSprite(120, -250,
				rmanager.confirmbutton_region, vbom) {
			boolean canExecute = false;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					if (type) {

						// The rated flag is committed before the store is opened. Because the
						// catch is empty, a device with no market handler still counts as rated
						// and still gets the coins below.
						soundPrefs.edit().putBoolean("gameRated", true)
								.commit();
						try {
							ResourcesManager
									.getInstance()
									.activity
									.startActivity(
											new Intent(Intent.ACTION_VIEW, Uri
													.parse("market://details?id="
															+ ResourcesManager
																	.getInstance().activity
																	.getPackageName())));
						} catch (ActivityNotFoundException e) {
						}

						childScene.clearChildScene();
						childScene.setChildScene(RateWindow.this.childScene);
						// reward coins for rating the game
						SharedPreferences savedVariables = ResourcesManager
								.getInstance().activity.getSharedPreferences(
										"play_games",
										ResourcesManager.getInstance().activity.MODE_PRIVATE);
						// Adds 500 to the stored coin total and reads a missing key as 0, so a
						// stored 120 becomes 620.
						savedVariables
								.edit()
								.putInt(
										"coinsCollectedGP",
										savedVariables.getInt(
												"coinsCollectedGP", 0) + 500)
								.commit();
					} else if (connected) {// logout

						facebookPrefs.edit().putBoolean("connected", false)
								.commit();
						childScene.setChildScene(all);
					} else {// login
						facebookPrefs.edit().putBoolean("connected", true)
								.commit();
						childScene.setChildScene(all);
					}
				} else if (pSceneTouchEvent.isActionDown()) {

					// The press sound plays on action down, and only when it has been loaded.
					if (ResourcesManager.getInstance().bubble_sound != null) {
						ResourcesManager.getInstance().bubble_sound.play();

					}

				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
			}

		};

		select = new ButtonSprite(-120, -250,
				rmanager.cancelbutton_region, vbom) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {

					// The swap is posted to the update thread, so the host's child scene changes
					// between frames rather than inside the touch callback.
					rmanager.engine.runOnUpdateThread(new Runnable() {

						@Override
						public void run() {
							childScene.clearChildScene();
							childScene.setChildScene(RateWindow.this.childScene);
						}
					});

				} else if (pSceneTouchEvent.isActionDown()) {

					if (ResourcesManager.getInstance().bubble_sound != null) {
						ResourcesManager.getInstance().bubble_sound.play();
					}

				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
			}

		};

		entity.attachChild(restart);
		entity.attachChild(select);
		// Attaching the buttons is not enough. They must also be registered here, or the scene
		// will not route touches to them.
		registerTouchArea(restart);
		registerTouchArea(select);
	}

	/**
	 * Can be called again to switch modes. A true type shows the rate string from resources, and
	 * false leaves the title empty.
	 */
	public void display(Scene gameScene, Camera camera, boolean type) {

		this.type = type;
		// The confirm button logs out when the stored state is connected, else logs in.
		connected = facebookPrefs.getBoolean("connected", false);
		if (type) {// rate
			String text = ResourcesManager.getInstance().activity
					.getString(R.string.rate);

			Titletext.setText(text);
		} else {
			Titletext.setText("");
		}

	}
}
