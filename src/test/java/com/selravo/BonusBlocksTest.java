/*
 * Plays level 2 from level select through the Game helper and checks, block by block, what a hit
 * from below pays: the HUD coin count, the score, the block's tile, the player's state and the
 * music. The score checks add up step by step, so reordering the blocks or changing one reward
 * moves every later expected score.
 */
package com.selravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selravo.manager.ResourcesManager;
import com.selravo.object.BlockBonus;
import com.selravo.object.Player;
import com.selravo.object.bonus.Diamond;
import com.selravo.object.bonus.Mushroom;
import com.selravo.object.bonus.Star;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Level 2's bonus blocks, hit from below by a small player: coin, star, diamond, mushroom.
 */
@RunWith(RobolectricTestRunner.class)
public class BonusBlocksTest {

	@Test
	public void bonusBlocksGiveTheirContentOnce() {
		Game.open(1);
		Game game = Game.start();
		game.play(450, 590);
		game.idle(2600);
		Player player = game.level().player;

		// Hitting the block at 800 a second time, after its tile has become index 5, must leave
		// the coin count at one.
		game.jumpUnder(800);
		assertEquals("Coins:\n1", game.text(game.hud("Coins")));
		assertEquals(50, game.score());
		assertEquals(5, game.at(BlockBonus.class, 800, 256).getCurrentTileIndex());
		game.jumpUnder(800);
		assertEquals("Coins:\n1", game.text(game.hud("Coins")));

		game.jumpUnder(928);
		game.take(Star.class);
		// Scores accumulate: the coin's 50 plus 250 for the star make 300, the diamond adds 350
		// for 650, and the mushroom adds 100 for 750.
		assertEquals(300, game.score());
		assertTrue(player.isProtectedByStar());
		assertTrue(ResourcesManager.getInstance().star_music.isPlaying());

		game.jumpUnder(1056);
		game.take(Diamond.class);
		assertEquals(650, game.score());

		assertEquals(0, player.playerState);
		game.jumpUnder(1184);
		game.take(Mushroom.class);
		assertEquals(1, player.playerState);
		assertEquals(750, game.score());

		// The star runs out after 15 s: its music stops and the level's plays again.
		game.idle(15000);
		assertFalse(player.isProtectedByStar());
		assertFalse(ResourcesManager.getInstance().star_music.isPlaying());
		assertTrue(game.level().music.isPlaying());
	}
}
