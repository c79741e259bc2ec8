package com.selravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;

import com.selravo.manager.ResourcesManager;
import com.selravo.object.FlameBullet;
import com.selravo.object.Player;
import com.selravo.scene.GameScene;

import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Level 1 played as a person plays it: countdown, d-pad, jump and shot areas, keys, camera, coins.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	/**
	 * Only bullets with active bodies count as fired.
	 */
	private static int activeBullets(GameScene level) {
		int active = 0;
		for (int i = 0; i < level.getChildCount(); i++) {
			if (level.getChildByIndex(i) instanceof FlameBullet && ((FlameBullet) level.getChildByIndex(i)).body.isActive()) {
				active++;
			}
		}
		return active;
	}

	@Test
	public void levelOnePlays() {
		// The player comes in big with the flower power and three bullets.
		RuntimeEnvironment.getApplication().getSharedPreferences("levels", Context.MODE_PRIVATE).edit()
				.putInt("playerState", 2).putInt("bullets", 3).commit();
		// The prefs are written before start, so the player begins with them.
		Game game = Game.start();
		game.play(300, 590);
		GameScene level = game.level();
		Player player = level.player;
		ResourcesManager resources = ResourcesManager.getInstance();

		// The countdown shows the level number over a frozen game.
		assertSame(resources.countDownScene, level.getChildScene());
		assertEquals("Level 1", game.text(game.at(Text.class, 600, 352)));
		float startX = player.getX();
		// Touches during the countdown must not move him.
		game.touch(0, 280, 150);
		game.idle(1000);
		assertEquals(startX, player.getX(), 0.01f);
		assertFalse(level.gameStarted);
		game.touch(1, 280, 150);
		// 2.7 s in all after play ends the countdown.
		game.idle(1700);
		assertTrue(level.gameStarted);
		assertEquals(0, resources.camera.getHUD().getY(), 0);
		assertTrue(level.music.isPlaying());

		// The d-pad's right half runs right over the coins; release stops him.
		game.touch(0, 280, 150);
		game.idle(2500);
		game.touch(1, 280, 150);
		game.idle(1000);
		float stopped = player.getX();
		assertTrue(stopped > 900);
		game.idle(500);
		assertEquals(stopped, player.getX(), 2);
		// Four coins at 50 each make the 200.
		assertEquals("Score:\n200", game.text(game.hud("Score")));
		assertEquals("Coins:\n4", game.text(game.hud("Coins")));
		// The camera follows him within the map.
		assertEquals(player.getX(), resources.camera.getCenterX(), 2);

		// The left half runs left, but not back past the camera's left edge.
		game.touch(0, 80, 150);
		game.idle(3000);
		game.touch(1, 80, 150);
		assertTrue(player.getX() < stopped);
		// The camera does not scroll back, so its left edge bounds him.
		assertTrue(player.getX() > resources.camera.getXMin());

		// The jump half of the rotated jump area jumps, higher while held.
		game.idle(1000);
		float ground = player.getY();
		// 1100,220 is the jump half; 980,100 is the shot half.
		game.touch(0, 1100, 220);
		game.idle(150);
		game.touch(1, 1100, 220);
		game.idle(150);
		float shortJump = player.getY();
		assertTrue(shortJump > ground + 20);
		game.idle(2000);
		game.touch(0, 1100, 220);
		game.idle(400);
		float held = player.getY();
		game.touch(1, 1100, 220);
		// Held for 400 ms, he goes higher than after the 150 ms tap.
		assertTrue(held > shortJump);
		game.idle(2000);

		// The shot half shoots with the flower power; Z shoots while bullets remain.
		assertEquals(2, player.playerState);
		game.touch(0, 980, 100);
		game.touch(1, 980, 100);
		assertEquals(1, activeBullets(level));
		game.key(KeyEvent.KEYCODE_Z);
		game.key(KeyEvent.KEYCODE_Z);
		game.key(KeyEvent.KEYCODE_Z);
		// Three Z presses after the touch still leave three bullets, not four: Z shoots only while
		// bullets remain.
		assertEquals(3, activeBullets(level));

		// D and A run until released.
		float x = player.getX();
		game.key(KeyEvent.KEYCODE_D);
		game.idle(500);
		assertTrue(player.getX() > x + 50);
		game.release(KeyEvent.KEYCODE_D);
		// He stops within a second of release, so the next 500 ms must move him less than 2 px.
		game.idle(1000);
		x = player.getX();
		game.idle(500);
		assertEquals(x, player.getX(), 2);
		game.key(KeyEvent.KEYCODE_A);
		game.idle(500);
		assertTrue(player.getX() < x - 50);
		game.release(KeyEvent.KEYCODE_A);
		game.idle(1000);
		x = player.getX();
		game.idle(500);
		assertEquals(x, player.getX(), 2);
	}
}
