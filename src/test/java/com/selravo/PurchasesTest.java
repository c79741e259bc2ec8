package com.selravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.selravo.object.BlockBonus;
import com.selravo.object.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Items bought while a level is in play are applied when the activity comes back, once.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

	@Test
	public void boughtItemsApplyOnceOnResume() {
		Game.open(3);
		Game game = Game.start();
		// 750,590 is level 4 on level select.
		game.play(750, 590);
		game.idle(2600);
		Player player = game.level().player;
		BlockBonus hidden = game.at(BlockBonus.class, 800, 256);
		assertFalse(hidden.isVisible());

		SharedPreferences billing = game.activity.getSharedPreferences("in_app_billing_prefs", Context.MODE_PRIVATE);
		billing.edit().putBoolean("mushroom", true).putBoolean("flower", true).putBoolean("star", true)
				.putBoolean("hidden_block", true).commit();
		// The activity applies the bought items on resume.
		game.controller.pause().resume();
		assertEquals(2, player.playerState);
		assertTrue(player.isProtectedByStar());
		assertTrue(hidden.isVisible());
		// Every bought flag is cleared once it is applied.
		assertTrue(billing.getAll().values().stream().noneMatch(Boolean.TRUE::equals));

		// Once cleared, nothing is applied again: a later hit shrinks him for good.
		player.decreasePlayerState(1);
		// A second resume must not bring the bought state back.
		game.controller.pause().resume();
		assertEquals(0, player.playerState);
	}
}
