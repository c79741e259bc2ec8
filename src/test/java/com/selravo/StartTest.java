package com.selravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selravo.manager.ResourcesManager;
import com.selravo.manager.SceneManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: GameActivity launched as a device launches it shows the splash, then the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsSplashThenMenuWithMusic() throws Exception {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertEquals(SceneManager.SceneType.SCENE_SPLASH, SceneManager.getInstance().getCurrentSceneType());

		// The main looper is paused; idling it for 2100 ms drives the engine ticks past the
		// splash.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);

		SceneManager.SceneType reached = SceneManager.getInstance().getCurrentSceneType();
		System.out.println("Scene reached after the splash: " + reached);
		assertEquals(SceneManager.SceneType.SCENE_MENU, reached);
		assertTrue(ResourcesManager.getInstance().menu_music.isPlaying());
		// A fresh start stores timesPlayedGP as 1.
		assertEquals(1, activity.getSharedPreferences("play_games", Context.MODE_PRIVATE).getInt("timesPlayedGP", 0));
		// The device reports a network, so the menu asked the sign-in client to connect; its
		// failure was taken once and the automatic sign-in flow is spent.
		assertTrue(activity.isConnected());
		assertFalse((Boolean) Game.field(GameActivity.class, "mAutoStartSignInFlow").get(activity));
	}
}
