/*
 * Shows a pre-game overlay above a parent scene, made of a faint white backdrop, black bars at the
 * top and bottom, and a label with a seconds value. After start, a one-shot 1.5 second timer
 * slides both bars off screen over one second. When the lower bar finishes, the music restarts
 * from the beginning, the parent drops this child scene, the game is flagged as started and the ad
 * banner is hidden.
 */
package com.selravo.scene;

import com.selravo.Captain.R;
import com.selravo.manager.ResourcesManager;

import org.andengine.audio.music.Music;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

public class CountDownScene extends Scene {

	private int x = 3;

	private Scene parent;
	private Music music;

	private Rectangle rect1, rect2;
	private Text text;

	private CountDownScene thisScene = this;

	public CountDownScene(ResourcesManager resourcesManager,
			VertexBufferObjectManager vbom,
			Scene parentScene, Music music) {
		// show Ad Banner while the countdown runs
		ResourcesManager.getInstance().activity.setAdVisible(true);

		setBackgroundEnabled(false);

		// Backdrop covers the 1200-wide area centered at 600,352 and is tinted white at 30%, so
		// the game stays visible beneath it.
		final Rectangle rect = new Rectangle(600f, 350f, 1200f, 800f, vbom);
		rect.setColor(Color.WHITE);
		rect.setAlpha(0.3f);
		attachChild(rect);

		// The bars start at 604 (top) and 100 (bottom), 2 units beyond their nominal centers;
		// start resets them to these values because a previous slide moved them away.
		rect1 = new Rectangle(600f, 602f + 2f, 1200f, 200f, vbom);
		rect1.setColor(Color.BLACK);
		rect2 = new Rectangle(600f, 102f - 2f, 1200f, 200f, vbom);
		rect2.setColor(Color.BLACK);
		attachChild(rect1);
		attachChild(rect2);

		// The placeholder digits make the first string long enough to reserve glyph room, because
		// AndEngine Text cannot later show more characters than its first text had.
		text = new Text(600f, 352f, resourcesManager.font,
				resourcesManager.activity.getString(R.string.count_down_scene_text) + " 99999999",
				new TextOptions(HorizontalAlign.CENTER), vbom);
		attachChild(text);
	}

	public void start(final Scene parentScene, final Music music, final int seconds) {
		this.parent = parentScene;
		this.music = music;
		ResourcesManager.getInstance().activity.setAdVisible(true);

		text.setText(ResourcesManager.getInstance().activity.getString(R.string.count_down_scene_text) + " " + seconds);

		rect1.setY(602f + 2f);
		rect2.setY(102f - 2f);

		TimerHandler mTimer = new TimerHandler(1.5f,
				new ITimerCallback() {
					@Override
					public void onTimePassed(
							final TimerHandler pTimerHandler) {
						// slide the black bars out of view
						rect1.registerEntityModifier(
								new MoveYModifier(1f, rect1.getY(),
										rect1.getY() + rect1.getHeight()));
						rect2.registerEntityModifier(
								new MoveYModifier(1f, rect2.getY(),
										rect2.getY() - rect2.getHeight(),
										new IEntityModifier.IEntityModifierListener() {

											@Override
											public void onModifierStarted(IModifier<IEntity> pModifier,
													IEntity pItem) {
											}

											@Override
											public void onModifierFinished(
													IModifier<IEntity> pModifier,
													IEntity pItem) {
												// Only the bottom bar carries this listener, so the
												// game begins when its slide ends; music is the
												// field set by start and may be null.
												if (thisScene.music != null) {
													thisScene.music.seekTo(0);
													thisScene.music.play();
												}

												parent.clearChildScene();
												ResourcesManager.getInstance().gameScene.gameStarted = true;
												ResourcesManager.getInstance().camera.getHUD().setY(0f);

												// hide Ad Banner while the game runs
												ResourcesManager.getInstance().activity
														.setAdVisible(false);
											}

										}));
					}

				});

		this.registerUpdateHandler(mTimer);

	}
}
