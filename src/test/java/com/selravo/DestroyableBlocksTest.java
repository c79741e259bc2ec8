package com.selravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.physics.box2d.Body;
import com.selravo.object.DestroyableBlock;
import com.selravo.object.Player;
import com.selravo.object.bonus.Flower_shot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Level 3's destroyable blocks, hit from below by a big player, and the line bodies over a run.
 */
@RunWith(RobolectricTestRunner.class)
public class DestroyableBlocksTest {

	@Test
	public void bigPlayerBreaksBlocksAndTakesContents() {
		Game.open(2);
		// A big player seeded for level 3 (index 2), on top of the open(2) progress.
		RuntimeEnvironment.getApplication().getSharedPreferences("levels", Context.MODE_PRIVATE).edit()
				.putInt("playerState", 1).putInt("playerStateInLevel", 2).commit();
		Game game = Game.start();
		game.play(600, 590);
		game.idle(2600);
		Player player = game.level().player;
		assertEquals(1, player.playerState);

		// A block with its type alone breaks.
		DestroyableBlock plain = game.at(DestroyableBlock.class, 800, 256);
		game.jumpUnder(800);
		assertEquals(1, game.level().blockDestroyed);
		// Breaking a plain block scores 10 and deactivates its body.
		assertEquals(10, game.score());
		assertFalse(plain.body.isActive());

		// A coin block pays a coin per hit, and stays.
		game.jumpUnder(928);
		game.jumpUnder(928);
		assertEquals("Coins:\n2", game.text(game.hud("Coins")));
		assertTrue(game.at(DestroyableBlock.class, 928, 256).body.isActive());

		// A mushroom block gives a big player the flower, with ten bullets.
		game.jumpUnder(1312);
		game.take(Flower_shot.class);
		assertEquals(2, player.playerState);

		// Line bodies: breaking the middle of a run of five leaves two runs of two, each with its
		// own line body.
		DestroyableBlock[] run = new DestroyableBlock[5];
		for (int i = 0; i < 5; i++) {
			// The blocks stand 64 px apart from 2400, so the middle one is at 2528.
			run[i] = game.at(DestroyableBlock.class, 2400 + 64 * i, 256);
		}
		Body whole = run[0].lineBody;
		assertSame(whole, run[4].lineBody);
		assertTrue(whole.isActive());
		game.jumpUnder(2528);
		assertFalse(run[2].body.isActive());
		// The run's old line body goes inactive once the two new ones replace it.
		assertFalse(whole.isActive());
		assertSame(run[0].lineBody, run[1].lineBody);
		assertSame(run[3].lineBody, run[4].lineBody);
		assertNotSame(run[0].lineBody, run[3].lineBody);
		assertTrue(run[0].lineBody.isActive() && run[3].lineBody.isActive());
	}
}
