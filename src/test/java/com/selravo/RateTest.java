/*
 * Drives a game through one level finish after another and checks the rate dialog's three buttons.
 * The positive button sets gameRated and starts a view intent for the store page, and the neutral
 * button also sets gameRated. The negative button leaves gameRated unset, yet the next finish
 * shows no new dialog. Between rounds gameRated is removed so the dialog can return, and dialogs
 * are told apart by identity.
 */
package com.selravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The rate dialog after a finished level: rate opens the store page, never is saved, later keeps
 * it away for the rest of the run.
 */
@RunWith(RobolectricTestRunner.class)
public class RateTest {

	/**
	 * Returns whatever dialog was latest once the finish wait ends. When this finish showed none,
	 * that is an earlier round's dialog, which is what the assertSame checks compare against.
	 */
	private static AlertDialog finishLevel(Game game) {
		game.idle(2600);
		game.moveTo(4390, 130);
		game.idle(8000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		game.tap(400, 102);
		game.idle(400);
		return dialog;
	}

	@Test
	public void rateLaterAndNever() {
		Game game = Game.start();
		SharedPreferences levels = game.activity.getSharedPreferences("levels", 0);
		game.play(300, 590);

		AlertDialog first = finishLevel(game);
		assertNotNull(first);
		assertEquals("Do you like the game? Please rate it.", shadowOf(first).getMessage().toString());
		first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		game.idle(50);
		assertTrue(levels.getBoolean("gameRated", false));
		Intent store = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.selravo.Captain", store.getDataString());

		// Rated: no dialog after the next finish.
		assertSame(first, finishLevel(game));

		// commit writes synchronously, so the next finish already sees gameRated unset and shows a
		// fresh dialog.
		levels.edit().remove("gameRated").commit();
		AlertDialog second = finishLevel(game);
		assertNotSame(first, second);
		second.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		game.idle(50);
		assertTrue(levels.getBoolean("gameRated", false));

		levels.edit().remove("gameRated").commit();
		AlertDialog third = finishLevel(game);
		assertNotSame(second, third);
		third.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		game.idle(50);
		assertFalse(levels.getBoolean("gameRated", false));
		// gameRated is still unset here, so what keeps this dialog away for the rest of the run is
		// not that preference.
		assertSame(third, finishLevel(game));
	}
}
