package com.selravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selravo.manager.ResourcesManager;
import com.selravo.object.Player;
import com.selravo.scene.GameOverScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Level 18: the checkpoint keeps position, score and coins; the trap after it kills, and the
 * restarted level starts at the checkpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckpointTest {

	@Test
	public void restartAfterDeathStartsAtTheCheckpoint() {
		// Seventeen levels are marked done, so level 18 is open.
		Game.open(17);
		Game game = Game.start();
		game.play(600, 140);
		game.idle(2600);
		Player player = game.level().player;

		// Running right collects the four coins and passes the checkpoint.
		game.touch(0, 280, 150);
		for (int i = 0; i < 100 && !player.dead; i++) {
			game.idle(100);
		}
		game.touch(1, 280, 150);
		assertTrue(ResourcesManager.getInstance().checkpointReached);
		// Coins are also counted under "play_games", apart from the HUD.
		assertEquals(4, game.activity.getSharedPreferences("play_games", 0).getInt("coinsCollectedGP", 0));
		assertTrue(player.dead);

		// The trap killed him: the game-over dialog, then restart.
		game.idle(3000);
		assertTrue(game.level().getChildScene() instanceof GameOverScene);
		// Restart: he starts at the checkpoint's x with the score it kept.
		game.tap(480, 102);
		game.idle(400);
		assertEquals(2000, game.level().player.getX(), 5);
		assertEquals(200, game.score());
	}
}
