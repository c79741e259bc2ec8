package com.selravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.selravo.manager.SceneManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Without a network the menu does not ask Play Games to connect; with one, a failed sign-in
 * starts the automatic resolution once per activity.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * Reads a private GameActivity field by reflection; the named field must be a boolean.
	 */
	private static boolean flag(GameActivity activity, String name) throws Exception {
		return (Boolean) Game.field(GameActivity.class, name).get(activity);
	}

	@Test
	public void signInAskedOnlyWithNetwork() throws Exception {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be given back after the offline check.
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, isConnected reports offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Idling 2100 ms carries the game past the splash, so the menu has been shown.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		assertEquals(SceneManager.SceneType.SCENE_MENU, SceneManager.getInstance().getCurrentSceneType());
		assertFalse(activity.isConnected());
		// No connect was tried while offline, so the automatic sign-in is still unspent.
		assertTrue(flag(activity, "mAutoStartSignInFlow"));

		// With a network, a suspended connection reconnects; the failure spends the automatic
		// sign-in, and a second failure starts nothing.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		activity.onConnectionSuspended(0);
		assertFalse(flag(activity, "mAutoStartSignInFlow"));
		assertFalse(flag(activity, "mResolvingConnectionFailure"));
		activity.onConnectionSuspended(0);
		assertFalse(flag(activity, "mResolvingConnectionFailure"));

		// A resolution the user completed ends the resolving, and the client connects again: its
		// failure is handled, spending a fresh automatic sign-in.
		Game.field(GameActivity.class, "mResolvingConnectionFailure").set(activity, true);
		Game.field(GameActivity.class, "mAutoStartSignInFlow").set(activity, true);
		activity.onActivityResult(9001, Activity.RESULT_OK, null);
		assertFalse(flag(activity, "mResolvingConnectionFailure"));
		assertFalse(flag(activity, "mAutoStartSignInFlow"));
	}
}
