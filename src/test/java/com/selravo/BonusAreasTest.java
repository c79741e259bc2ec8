package com.selravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selravo.manager.ResourcesManager;
import com.selravo.object.Player;
import com.selravo.object.enemies.SeaFish;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Levels 15 to 17: into the underground, clouds and water bonus areas and back out, and the water's
 * sea fish.
 */
@RunWith(RobolectricTestRunner.class)
public class BonusAreasTest {

	/** Stands the player at a pipe and presses the HUD's down button, then waits out the passage. */
	private static void takePipe(Game game, float x, long millis) {
		game.moveTo(x, 130);
		// He settles onto the pipe before the press.
		game.idle(300);
		// 0 and 1 are ACTION_DOWN and ACTION_UP: a press and release of the HUD's down button at
		// (180, 50).
		game.touch(0, 180, 50);
		game.touch(1, 180, 50);
		game.idle(millis);
	}

	@Test
	public void bonusAreasTakeThePlayerInAndOut() {
		// Nineteen levels are marked done, so levels 15 to 17 can be chosen.
		Game.open(19);
		Game game = Game.start();
		ResourcesManager resources = ResourcesManager.getInstance();
		game.play(900, 290);
		game.idle(2600);
		Player player = game.level().player;

		// Underground: down on the pipe takes him into the bonus area with its music.
		takePipe(game, 1000, 2500);
		assertTrue(game.level().bonusBackEntity.isVisible());
		assertSame(resources.underground_music, game.level().music);
		assertTrue(resources.underground_music.isPlaying());
		// Within 5 px of the bonus area's entry point.
		assertEquals(5000, player.getX(), 5);
		// Down on the exit pipe brings him back to the spawn point with the level's music.
		takePipe(game, 6200, 4000);
		assertFalse(game.level().bonusBackEntity.isVisible());
		assertSame(resources.world1_music, game.level().music);
		assertEquals(1200, player.getX(), 5);
		assertTrue(player.bonusExit);

		// Clouds: the balloon from level 16's block carries him up into the clouds.
		game.playNext(300, 140);
		player = game.level().player;
		// The hit on the block at x 3000 releases the balloon. The move below puts him onto it.
		game.jumpUnder(3000);
		game.idle(2000);
		game.moveTo(3000, 430);
		game.idle(3000);
		assertTrue(game.level().bonusBackEntity.isVisible());
		assertSame(resources.clouds_music, game.level().music);
		assertEquals(5000, player.getX(), 5);
		// The clouds' exit drops him back over the level after the clouds' finish point.
		game.moveTo(6200, 130);
		game.idle(1500);
		assertFalse(game.level().bonusBackEntity.isVisible());
		assertEquals(3600, player.getX(), 5);
		assertSame(resources.world1_music, game.level().music);

		// Water: level 17's pipe leads into the water, where he swims.
		game.playNext(450, 140);
		player = game.level().player;
		takePipe(game, 1000, 2500);
		assertTrue(player.isSwimming);
		assertSame(resources.water_music, game.level().music);
		// The sea fish swims there, beyond the main area's bound.
		SeaFish fish = game.find(SeaFish.class);
		assertTrue(fish.isVisible() && !fish.isDead());
	}
}
