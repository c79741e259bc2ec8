package com.selravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.physics.box2d.Body;
import com.selravo.object.BlockBonus;
import com.selravo.object.StandDestroyableBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Level 4's hidden blocks found from below, a hidden block joining two runs, and blocks that
 * crumble under the player.
 */
@RunWith(RobolectricTestRunner.class)
public class HiddenBlocksTest {

	@Test
	public void hiddenBlocksShowAndStandBlocksCrumble() {
		// Three levels are marked done, so level 4 is open.
		Game.open(3);
		Game game = Game.start();
		game.play(750, 590);
		game.idle(2600);

		BlockBonus coinBlock = game.at(BlockBonus.class, 800, 256);
		assertFalse(coinBlock.isVisible());
		game.jumpUnder(800);
		assertTrue(coinBlock.isVisible());
		assertEquals(1, game.level().hiddenBlocksFound);
		assertEquals("Coins:\n1", game.text(game.hud("Coins")));
		// Nobody is signed in, so the first-found achievement and its flag are not given.
		assertFalse(game.activity.getSharedPreferences("levels", 0).getBoolean("hiddenFound", false));

		// The hidden block between two runs of two joins them under one line body.
		BlockBonus[] run = new BlockBonus[5];
		for (int i = 0; i < 5; i++) {
			// The blocks stand 64 px apart from 2400; the hidden one is the middle, at 2528.
			run[i] = game.at(BlockBonus.class, 2400 + 64 * i, 256);
		}
		Body left = run[0].lineBody;
		assertTrue(left.isActive());
		game.jumpUnder(2528);
		assertTrue(run[2].isVisible());
		// The left run's body goes inactive, and all five then share one new line body.
		assertFalse(left.isActive());
		for (int i = 1; i < 5; i++) {
			assertSame(run[0].lineBody, run[i].lineBody);
		}
		assertTrue(run[0].lineBody.isActive());

		// A block the player stands on crumbles away under him.
		StandDestroyableBlock stand = game.at(StandDestroyableBlock.class, 1600, 352);
		// Dropped onto the block's top from above. The 2 s covers the crumble and his fall past
		// it.
		game.moveTo(1600, 460);
		game.idle(2000);
		assertFalse(stand.isVisible());
		// Below 200 he is past where the block stood.
		assertTrue(game.level().player.getY() < 200);
	}
}
