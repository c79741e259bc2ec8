package com.selravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.selravo.extras.RateWindow;
import com.selravo.extras.SoundAdjustScreen;
import com.selravo.manager.ResourcesManager;
import com.selravo.manager.SceneManager;

import java.security.Permission;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main menu's items, tapped on the screen: Sound, Play, and Exit with the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * The exit is stopped through a SecurityManager, which newer Java marks for removal.
	 */
	@SuppressWarnings("removal")
	private static int exitStatus(Runnable action) {
		// Stays -1 when the action never asks to exit.
		final int[] status = { -1 };
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int code) {
				status[0] = code;
				// Throwing keeps the exit from ending the JVM that runs the tests.
				throw new SecurityException("exit " + code);
			}

			// Allows every other check, so putting the previous manager back in finally still
			// works.
			@Override
			public void checkPermission(Permission perm) {
			}
		});
		// GameActivity.onKeyDown swallows the exception that stops the exit, so the status is
		// read from what the exit asked for.
		try {
			action.run();
		} catch (SecurityException expected) {
		} finally {
			// Restored even when the action throws something else, so later tests run without this
			// manager.
			System.setSecurityManager(previous);
		}
		return status[0];
	}

	@Test
	public void menuItemsWork() {
		Game game = Game.start();
		ResourcesManager resources = ResourcesManager.getInstance();
		SharedPreferences sound = game.activity.getSharedPreferences("sound", 0);

		// The circles keep animating.
		AnimatedSprite circle = null;
		// Keeps the last AnimatedSprite among the menu's children; if there is none, the rotation
		// read throws.
		for (int i = 0; i < SceneManager.getInstance().getCurrentScene().getChildCount(); i++) {
			if (SceneManager.getInstance().getCurrentScene().getChildByIndex(i) instanceof AnimatedSprite) {
				circle = (AnimatedSprite) SceneManager.getInstance().getCurrentScene().getChildByIndex(i);
			}
		}
		float rotation = circle.getRotation();
		game.idle(500);
		assertNotEquals(rotation, circle.getRotation(), 0.001f);

		// Sound: the screen opens over the menu; the effects slider dragged to its left end, the
		// music slider to its right end.
		game.tap(880, 130);
		assertTrue(SceneManager.getInstance().getCurrentScene().getChildScene() instanceof SoundAdjustScreen);
		// Touch actions follow MotionEvent: 0 is down, 2 is move and 1 is up.
		game.touch(0, 800, 552);
		game.touch(2, 300, 552);
		game.touch(1, 300, 552);
		// The slider's value is stored and applied to the engine at once.
		assertEquals(0f, sound.getFloat("sound_effects", -1), 0.001f);
		assertEquals(0f, ResourcesManager.getInstance().engine.getSoundManager().getMasterVolume(), 0.001f);
		game.touch(0, 480, 387);
		game.touch(2, 900, 387);
		game.touch(1, 900, 387);
		assertEquals(1f, sound.getFloat("sound_music", -1), 0.001f);
		assertEquals(1f, ResourcesManager.getInstance().engine.getMusicManager().getMasterVolume(), 0.001f);
		// OK returns to the menu, which takes touches again.
		game.tap(600, 142);
		assertTrue(SceneManager.getInstance().getCurrentScene().getChildScene() instanceof MenuScene);

		// The connect window over the menu: confirm logs in and hands the menu back; opened again,
		// it logs out.
		Scene menu = SceneManager.getInstance().getCurrentScene();
		for (boolean connected : new boolean[] { true, false }) {
			// The window gets the menu's own child scene, which it must put back on close.
			menu.setChildScene(new RateWindow(resources.vbom, menu, resources.camera, false, null, menu.getChildScene()));
			game.tap(720, 102);
			// The default is the opposite of the expected value, so a missing key fails.
			assertEquals(connected, game.activity.getSharedPreferences("facebook", 0).getBoolean("connected", !connected));
			assertTrue(menu.getChildScene() instanceof MenuScene);
		}

		// Play: the loading frame, then level select; back returns with the music kept.
		game.tap(600, 130);
		assertEquals(SceneManager.SceneType.SCENE_LOADING, game.scene());
		game.idle(200);
		assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, game.scene());
		game.key(KeyEvent.KEYCODE_BACK);
		game.idle(300);
		assertEquals(SceneManager.SceneType.SCENE_MENU, game.scene());
		assertTrue(resources.menu_music.isPlaying());

		// Exit, and the back key on the menu, end the process with status 0.
		assertEquals(0, exitStatus(() -> game.tap(320, 130)));
		assertEquals(0, exitStatus(() -> game.key(KeyEvent.KEYCODE_BACK)));
	}
}
