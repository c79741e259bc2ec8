/*
 * Seeds the "levels" progress so that level 80 is open and the player starts it big, with the
 * flower and 60 bullets. It then shoots the final boss from 400 to its left and checks that the
 * game-complete window appears and that its button leads back to level select.
 */
package com.selravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.selravo.extras.GameCompleteWindow;
import com.selravo.manager.SceneManager;
import com.selravo.object.enemies.Skeleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Level 80's castle: the eighth boss's death shows the game-complete window, whose select-level
 * button returns to level select.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCompleteTest {

	@Test
	public void lastBossCompletesTheGame() {
		// Twenty "500,1;" entries complete a world. Worlds 0 to 2 get all twenty and unlock the
		// next world, while world 3 gets 19 entries (114 characters), which leaves its last level
		// open.
		StringBuilder world = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			world.append("500,1;");
		}
		SharedPreferences.Editor levels = RuntimeEnvironment.getApplication().getSharedPreferences("levels", Context.MODE_PRIVATE).edit();
		for (int w = 0; w < 3; w++) {
			levels.putString("points" + w, world.toString()).putBoolean("world_unlocked" + (w + 1), true);
		}
		levels.putString("points3", world.substring(0, 19 * 6)).putInt("playerState", 2).putInt("playerStateInLevel", 79)
				.putInt("bullets", 60).commit();
		Game game = Game.start();
		game.play(900, 140);
		game.idle(2600);

		Skeleton boss = game.find(Skeleton.class);
		game.moveTo(boss.getX() - 400, 130);
		// The loop stops after 150 shots or when either the boss or the player dies; if the player
		// died first, the next assertion fails.
		for (int shots = 0; shots < 150 && !boss.isDead() && !game.level().player.dead; shots++) {
			game.key(KeyEvent.KEYCODE_Z);
			game.idle(300);
		}
		assertTrue(boss.isDead());
		game.idle(5000);
		assertNotNull(game.find(GameCompleteWindow.class));
		// Point 600,102 is the window's select-level button.
		game.tap(600, 102);
		game.idle(400);
		assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, game.scene());
	}
}
