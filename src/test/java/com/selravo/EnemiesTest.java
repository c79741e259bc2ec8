package com.selravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.selravo.object.Player;
import com.selravo.object.enemies.Beetle;
import com.selravo.object.enemies.Golem_Small;
import com.selravo.object.enemies.Hedgehog;
import com.selravo.object.enemies.Snail;
import com.selravo.object.enemies.Turtle;
import com.selravo.scene.GameOverScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Level 5's walking enemies against a big player with the flower: a stomp kills, a bullet kills,
 * a touch shrinks him, and a touch on the small player kills him; then level 8's snowman cannon
 * falls to bullets.
 */
@RunWith(RobolectricTestRunner.class)
public class EnemiesTest {

	@Test
	public void enemiesHurtAndDie() {
		// Four levels done, and a big player with five bullets for level 5.
		Game.openArmed(4, 5);
		Game game = Game.start();
		game.play(900, 590);
		game.idle(2600);
		Player player = game.level().player;

		// Stomped from above, the worm dies.
		Beetle worm = game.find(Beetle.class);
		game.moveTo(worm.getX() - 300, 130);
		game.idle(300);
		int score = game.score();
		// 200 px above the worm so that he lands on it. The 600 ms covers the fall.
		game.moveTo(worm.getX(), worm.getY() + 200);
		game.idle(600);
		assertTrue(worm.isDead());
		assertEquals(1, game.level().enemiesKilled);
		assertEquals(score + 100, game.score());

		// A bullet kills the snail.
		Snail snail = game.find(Snail.class);
		game.moveTo(snail.getX() - 250, 130);
		game.idle(300);
		game.key(KeyEvent.KEYCODE_Z);
		game.idle(1000);
		assertTrue(snail.isDead());
		assertEquals(2, game.level().enemiesKilled);

		// Touching the hedgehog shrinks the big player, who is then protected for a while.
		Hedgehog hedgehog = game.find(Hedgehog.class);
		// At x 2780 he meets the hedgehog. Polling ends as soon as he shrinks, after 5 s at most.
		game.moveTo(2780, 130);
		for (int i = 0; i < 50 && player.playerState > 0; i++) {
			game.idle(100);
		}
		assertEquals(0, player.playerState);
		assertTrue(player.isProtected());
		assertFalse(player.dead);
		// The protection runs out within these 3 s.
		game.idle(3000);
		assertFalse(player.isProtected());

		// Touching the turtle kills the small player, and the game-over dialog follows.
		Turtle turtle = game.find(Turtle.class);
		game.moveTo(2180, 130);
		for (int i = 0; i < 50 && !player.dead; i++) {
			game.idle(100);
		}
		assertTrue(player.dead);
		game.idle(3000);
		assertTrue(game.level().getChildScene() instanceof GameOverScene);

		// Level 8, big with the flower again: bullets take the snowman cannon's two lives, though
		// its snowballs stop some of them on the way.
		Game.openArmed(7, 20);
		// The dialog's select-level button, then level 8's button.
		game.tap(720, 102);
		game.idle(400);
		game.tap(600, 440);
		// 2900 is the 300 ms after the tap plus the 2600 ms countdown.
		game.idle(2900);
		Golem_Small cannon = game.find(Golem_Small.class);
		game.moveTo(cannon.getX() - 400, 130);
		int shots = 0;
		// A second between shots lets each bullet land, with 20 shots at most.
		for (; shots < 20 && !cannon.isDead(); shots++) {
			game.key(KeyEvent.KEYCODE_Z);
			game.idle(1000);
		}
		assertTrue(shots >= 2);
		assertTrue(cannon.isDead());
	}
}
