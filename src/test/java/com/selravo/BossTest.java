package com.selravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.selravo.extras.LevelCompleteWindow;
import com.selravo.manager.ResourcesManager;
import com.selravo.manager.SceneManager;
import com.selravo.object.enemies.Skeleton;

import org.andengine.entity.sprite.ButtonSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Level 10's castle: the boss fights, falls to the flower's bullets, unlocks the next world and
 * opens the level-complete window. Level 50's boss, the tallest body, fights from the ground too.
 */
@RunWith(RobolectricTestRunner.class)
public class BossTest {

	@Test
	public void bossFightWonUnlocksNextWorld() {
		// Nine levels done, and a big player with 60 bullets for level 10, whose index is 9.
		Game.openArmed(9, 60);
		Game game = Game.start();
		game.play(900, 440);
		game.idle(2600);
		assertSame(ResourcesManager.getInstance().boss_music, game.level().music);
		Skeleton boss = game.find(Skeleton.class);
		float bossX = boss.getX();
		game.moveTo(bossX - 400, 130);
		// Over 1.5 s the boss's x must span more than 50 px, so it moves while he stands there.
		float least = bossX, most = bossX;
		for (int i = 0; i < 15; i++) {
			game.idle(100);
			least = Math.min(least, boss.getX());
			most = Math.max(most, boss.getX());
		}
		assertTrue(most - least > 50);
		// Seven hits take its seven lives.
		int shots = 0;
		// Capped at 100 shots so that a run of misses ends the loop.
		for (; shots < 100 && !boss.isDead(); shots++) {
			game.key(KeyEvent.KEYCODE_Z);
			game.idle(300);
		}
		assertTrue(boss.isDead());
		assertTrue(shots >= 7);
		assertFalse(game.level().player.dead);
		game.idle(3000);
		assertTrue(game.activity.getSharedPreferences("levels", 0).getBoolean("world_unlocked1", false));
		assertNotNull(game.find(LevelCompleteWindow.class));

		// Level select: the next world's first level is open.
		game.idle(2000);
		game.tap(600, 102);
		game.idle(400);
		assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, game.scene());
		assertEquals(0, game.at(ButtonSprite.class, 1500, 590).getCurrentTileIndex());

		// Level 50, from the menu with the first two worlds done: its boss stands on the ground
		// alive until the bullets kill it, and its death unlocks the fourth world.
		StringBuilder world = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			world.append("500,1;");
		}
		// Each "500,1;" is 6 characters, so 9 * 6 = 54 marks nine levels of world 3 done and level
		// 50 open. A playerStateInLevel of 49 arms that level.
		game.activity.getSharedPreferences("levels", 0).edit().putString("points0", world.toString())
				.putString("points1", world.toString()).putString("points2", world.substring(0, 9 * 6))
				.putBoolean("world_unlocked2", true).putInt("playerState", 2).putInt("playerStateInLevel", 49)
				.putInt("bullets", 60).commit();
		// Back from level select to the menu, which play() starts from.
		game.key(KeyEvent.KEYCODE_BACK);
		game.idle(300);
		game.play(900, 440);
		game.idle(2600);
		boss = game.find(Skeleton.class);
		game.moveTo(boss.getX() - 240, 130);
		game.idle(1500);
		assertFalse(boss.isDead());
		assertTrue(boss.getY() > 0);
		// Its body stands it higher than the bullets bounce on the ground: he shoots jumping.
		for (int i = 0; i < 150 && !boss.isDead(); i++) {
			// Down on the jump button, shoot in mid-air, then release.
			game.touch(0, 1100, 220);
			game.idle(200);
			game.key(KeyEvent.KEYCODE_Z);
			game.touch(1, 1100, 220);
			game.idle(500);
		}
		assertTrue(boss.isDead());
		game.idle(3000);
		assertTrue(game.activity.getSharedPreferences("levels", 0).getBoolean("world_unlocked3", false));
	}
}
