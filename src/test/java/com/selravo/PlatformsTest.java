package com.selravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.selravo.object.MovingPlatform;
import com.selravo.object.MultipleVerticalPlatform;
import com.selravo.object.PlatformMotor;
import com.selravo.object.PlatformMotorBig;
import com.selravo.object.Platform_ZigZag;
import com.selravo.object.Player;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Levels 11 to 14: the trampoline, then every kind of platform, each moving and carrying the player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformsTest {

	/**
	 * The last MovingPlatform in child order within 300 px of x, or null when there is none.
	 */
	private static MovingPlatform platformAt(Game game, float x) {
		MovingPlatform found = null;
		for (int i = 0; i < game.level().getChildCount(); i++) {
			if (game.level().getChildByIndex(i) instanceof MovingPlatform && Math.abs(((MovingPlatform) game.level().getChildByIndex(i)).getX() - x) < 300) {
				found = (MovingPlatform) game.level().getChildByIndex(i);
			}
		}
		return found;
	}

	/** The highest y the entity reaches over the given tenths of a second. */
	private static float highest(Game game, Entity entity, int tenths) {
		// Starts at 0, so an entity that stays below y 0 reports 0.
		float top = 0;
		for (int i = 0; i < tenths; i++) {
			game.idle(100);
			top = Math.max(top, entity.getY());
		}
		return top;
	}

	@Test
	public void platformsAndTrampolineMoveThePlayer() {
		// On level select, 300,290 is level 11, and each step of 150 px to the right is the next
		// level.
		Game.open(14);
		Game game = Game.start();
		game.play(300, 290);
		game.idle(2600);
		Player player = game.level().player;

		// Landing on the trampoline throws him high up.
		game.moveTo(1200, 300);
		assertTrue(highest(game, player, 15) > 500);

		// Level 12: the horizontal platform carries him sideways, the vertical one up.
		game.playNext(450, 290);
		player = game.level().player;
		Entity horizontal = platformAt(game, 1296);
		game.moveTo(horizontal.getX(), horizontal.getY() + 150);
		game.idle(500);
		// His offset from the platform, held within 5 px while it travels more than 60 px, shows
		// he is carried.
		float offset = player.getX() - horizontal.getX();
		float left = horizontal.getX();
		float right = left;
		for (int i = 0; i < 10; i++) {
			game.idle(100);
			left = Math.min(left, horizontal.getX());
			right = Math.max(right, horizontal.getX());
		}
		assertTrue(right - left > 60);
		assertEquals(offset, player.getX() - horizontal.getX(), 5);
		// The first vertical platform rises from its start (y 288) to its p0's top (448).
		Entity rising = platformAt(game, 2896);
		game.moveTo(2600, 130);
		assertTrue(highest(game, rising, 10) > 400);
		Entity vertical = platformAt(game, 3496);
		game.moveTo(vertical.getX(), vertical.getY() + 100);
		game.idle(1500);
		assertTrue(vertical.getY() > 400);
		assertEquals(vertical.getY() + 69, player.getY(), 15);

		// Level 13: the recycling vertical platforms and the zigzag platform move.
		game.playNext(600, 290);
		Entity multiple = game.find(MultipleVerticalPlatform.class);
		Entity zigzag = game.find(Platform_ZigZag.class);
		float multipleY = multiple.getY();
		game.moveTo(2200, 130);
		game.idle(1200);
		// With a delta of 50, the assertion fails unless the platform moved more than 50 px.
		assertNotEquals(multipleY, multiple.getY(), 50);
		assertTrue(zigzag.getY() > 150);

		// Level 14: the gravity platform falls when stood on; the motor platform tips him off;
		// the big motor platform carries him.
		game.playNext(750, 290);
		player = game.level().player;
		Entity gravity = game.find(MovingPlatform.class);
		game.moveTo(gravity.getX(), gravity.getY() + 150);
		game.idle(1200);
		// Below 0 means it fell off the bottom of the map.
		assertTrue(gravity.getY() < 0);
		Entity motor = game.find(PlatformMotor.class);
		game.moveTo(motor.getX() - 60, motor.getY() + 150);
		game.idle(1500);
		assertTrue(Math.abs(motor.getRotation()) > 20);
		// Tipped off, he ends below y 150.
		assertTrue(player.getY() < 150);
		Entity big = game.find(PlatformMotorBig.class);
		float bigY = big.getY();
		game.moveTo(big.getX(), bigY + 150);
		game.idle(1500);
		assertTrue(big.getY() > bigY + 50);
		assertTrue(player.getY() > big.getY());
	}
}
