package com.selravo;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selravo.manager.ResourcesManager;
import com.selravo.manager.SceneManager;
import com.selravo.scene.GameScene;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.opengl.view.RenderSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: launches GameActivity and plays it as a person does, with touches on the render view
 * at camera coordinates (1200x704, y up), keys through the activity, and looper time.
 */
final class Game {
	final ActivityController<GameActivity> controller;
	final GameActivity activity;
	private final RenderSurfaceView view;

	private Game() {
		// setup() takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		view = find(activity.getWindow().getDecorView());
		// Waits out the splash, so start() returns with the main menu up.
		idle(2100);
	}

	/** A private field of the given class, made readable and writable. */
	static Field field(Class<?> type, String name) throws ReflectiveOperationException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Launches the game and waits out the splash: the main menu is up. */
	static Game start() {
		return new Game();
	}

	/**
	 * Depth-first search for the engine's render view. Returns null if there is none.
	 */
	private static RenderSurfaceView find(View view) {
		if (view instanceof RenderSurfaceView) {
			return (RenderSurfaceView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				RenderSurfaceView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Camera x scales by the view's width. Y is flipped because the camera's y runs up and the
		// view's runs down: y 704 maps to the view's top.
		MotionEvent event = MotionEvent.obtain(now, now, action, x / 1200 * view.getWidth(), (1 - y / 704) * view.getHeight(), 0);
		view.dispatchTouchEvent(event);
		// Events come from a pool, so each one is recycled once dispatched.
		event.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// Lets the engine handle the tap before the next step.
		idle(50);
	}

	void key(int keyCode) {
		// Keys go straight to the activity, not through the view.
		activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	void release(int keyCode) {
		activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	SceneManager.SceneType scene() {
		return SceneManager.getInstance().getCurrentSceneType();
	}

	/** The entity of the given type whose centre stands at the given scene point, searched from the current scene down. */
	<T> T at(Class<T> type, float x, float y) {
		return at(SceneManager.getInstance().getCurrentScene(), type, x, y);
	}

	/**
	 * Depth-first, with each child's subtree searched before the next sibling. A match must lie
	 * within 1 px of the point.
	 */
	private static <T> T at(IEntity root, Class<T> type, float x, float y) {
		for (int i = 0; i < ((Entity) root).getChildCount(); i++) {
			IEntity child = ((Entity) root).getChildByIndex(i);
			float[] center = ((Entity) child).getSceneCenterCoordinates();
			if (type.isInstance(child) && Math.abs(center[0] - x) < 1 && Math.abs(center[1] - y) < 1) {
				return type.cast(child);
			}
			T found = at(child, type, x, y);
			if (found != null) {
				return found;
			}
		}
		// Dialogs are child scenes, not children, so they are searched last.
		return root instanceof Scene && ((Scene) root).getChildScene() != null ? at(((Scene) root).getChildScene(), type, x, y) : null;
	}

	/** The HUD's text that starts with the given label. */
	Text hud(String label) {
		Entity hud = ResourcesManager.getInstance().camera.getHUD();
		for (int i = 0; i < hud.getChildCount(); i++) {
			if (hud.getChildByIndex(i) instanceof Text && ((Text) hud.getChildByIndex(i)).getText().toString().startsWith(label)) {
				return (Text) hud.getChildByIndex(i);
			}
		}
		return null;
	}

	/** From the menu through level select into a level; its countdown then runs. */
	void play(float buttonX, float buttonY) {
		// The menu's button at (600, 130) leads to level select.
		tap(600, 130);
		idle(200);
		tap(buttonX, buttonY);
		idle(300);
	}

	/** Seeds the "levels" progress so that the first levels of world 1 are open. */
	static void open(int levels) {
		StringBuilder points = new StringBuilder();
		for (int i = 0; i < levels; i++) {
			// Each "500,1;" marks one level done. In these tests, n entries leave level n + 1
			// playable.
			points.append("500,1;");
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("levels", Context.MODE_PRIVATE).edit()
				.putString("points0", points.toString()).commit();
	}

	/** Seeds the progress as open() does, and a big player with the flower and the given bullets for the next level. */
	static void openArmed(int levels, int bullets) {
		open(levels);
		RuntimeEnvironment.getApplication().getSharedPreferences("levels", Context.MODE_PRIVATE).edit()
				.putInt("playerState", 2).putInt("playerStateInLevel", levels).putInt("bullets", bullets).commit();
	}

	/** Puts the player at a scene point, standing still. */
	void moveTo(float x, float y) {
		// Converts scene pixels to physics metres at 32 px per metre: x 1000 becomes 31.25.
		level().player.getBody().setTransform(x / 32, y / 32, 0);
		// Zeroed so that he does not keep his old speed.
		level().player.getBody().setLinearVelocity(0, 0);
	}

	/** Stands the player on the ground under x and jumps, holding the jump. */
	void jumpUnder(float x) {
		moveTo(x, 130);
		idle(500);
		// 0 and 1 are ACTION_DOWN and ACTION_UP on the jump button, held for 300 ms. The 1200 ms
		// after covers the hit and the landing.
		touch(0, 1100, 220);
		idle(300);
		touch(1, 1100, 220);
		idle(1200);
	}

	/** The first entity of the given type anywhere in the current scene. */
	<T> T find(Class<T> type) {
		return find(SceneManager.getInstance().getCurrentScene(), type);
	}

	/**
	 * Unlike at(), this does not search child scenes.
	 */
	private static <T> T find(IEntity root, Class<T> type) {
		for (int i = 0; i < ((Entity) root).getChildCount(); i++) {
			IEntity child = ((Entity) root).getChildByIndex(i);
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			T found = find(child, type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Moves the player onto the first item of the given type, once it has come out. */
	void take(Class<?> item) {
		// Time for the item to come out of its block.
		idle(1200);
		Entity entity = (Entity) find(item);
		// 10 px above the item's centre so that the player overlaps it.
		moveTo(entity.getX(), entity.getY() + 10);
		idle(100);
	}

	/** Leaves the current level through the pause dialog's select-level button, then plays another. */
	void playNext(float buttonX, float buttonY) {
		// The pause button, then the dialog's select-level button.
		tap(80, 650);
		idle(100);
		tap(800, 102);
		idle(300);
		tap(buttonX, buttonY);
		idle(300);
		// The level's countdown.
		idle(2600);
	}

	int score() {
		// The HUD text reads "Score:\n<n>", so the number is its second line.
		return Integer.parseInt(text(hud("Score")).split("\n")[1]);
	}

	String text(Text text) {
		return text.getText().toString();
	}

	GameScene level() {
		return ResourcesManager.getInstance().gameScene;
	}
}
