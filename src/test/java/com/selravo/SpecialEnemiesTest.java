package com.selravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selravo.object.Player;
import com.selravo.object.enemies.Bee;
import com.selravo.object.enemies.FallingBlockEnemy;
import com.selravo.object.enemies.Spider;
import com.selravo.object.enemies.Turtle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Level 6's enemies that leave the common path: the turtle's shell, the falling block, the spider
 * on its line and the bee.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialEnemiesTest {

	@Test
	public void enemiesOffTheCommonPath() {
		Game.openArmed(5, 5);
		Game game = Game.start();
		game.play(300, 440);
		game.idle(2600);
		Player player = game.level().player;

		// A stomped turtle hides in its shell; bumped from the side, the shell slides away.
		Turtle turtle = game.find(Turtle.class);
		game.moveTo(turtle.getX() - 300, 130);
		game.idle(300);
		// Goes to 200 above the turtle so the player comes down on it; y grows upward.
		game.moveTo(turtle.getX(), turtle.getY() + 200);
		game.idle(600);
		assertFalse(turtle.isDead());
		assertTrue(turtle.isSuspended());
		// A shelled turtle shows its last tile.
		assertEquals(turtle.getTileCount() - 1, turtle.getCurrentTileIndex());
		game.moveTo(turtle.getX() - 40, 130);
		game.idle(600);
		assertTrue(turtle.isSliding);

		// The falling block waits in the air until the player comes near, then falls and stays.
		FallingBlockEnemy block = game.find(FallingBlockEnemy.class);
		float high = block.getY();
		game.moveTo(block.getX() - 300, 130);
		game.idle(500);
		// Delta 0: while the player is still 300 away, the block must not move at all.
		assertEquals(high, block.getY(), 0);
		game.moveTo(block.getX() - 100, 130);
		game.idle(1500);
		// Once the player is within 100, the block falls more than 200 in 1.5 s.
		assertTrue(block.getY() < high - 200);
		assertFalse(block.isDead());

		// The spider goes up and down its line.
		Spider spider = game.find(Spider.class);
		float spiderX = spider.getX(), lowest = spider.getY(), highest = lowest;
		game.moveTo(spiderX - 300, 130);
		// Samples the height every 100 ms for 2 s; the spread must exceed 100.
		for (int i = 0; i < 20; i++) {
			game.idle(100);
			lowest = Math.min(lowest, spider.getY());
			highest = Math.max(highest, spider.getY());
		}
		assertEquals(spiderX, spider.getX(), 0);
		assertTrue(highest - lowest > 100);

		// The bee flies at the player and stings him.
		Bee bee = game.find(Bee.class);
		float beeX = bee.getX();
		game.moveTo(beeX - 300, 130);
		game.idle(2000);
		assertTrue(bee.getX() < beeX - 100);
		// A sting either kills the player or leaves playerState below 2.
		assertTrue(player.dead || player.playerState < 2);
	}
}
