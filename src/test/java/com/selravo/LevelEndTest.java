package com.selravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.SharedPreferences;

import com.selravo.extras.LevelCompleteWindow;
import com.selravo.manager.SceneManager;
import com.selravo.object.BlockBonus;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reaching level 1's flag: the level-complete window, the saved progress and stars, and its
 * restart, next and select-level buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelEndTest {

	/** Puts the player at the flag, on the ground or high up, and waits for the window to count. */
	private static void finish(Game game, float y) {
		// Waits out the level's countdown, so the move lands in a running game.
		game.idle(2600);
		// x 4390 is the flag's pole; y sets how high on it the player arrives: 130 on the ground,
		// 300 near the top.
		game.moveTo(4390, y);
		// Long enough for the window's score count to reach its final value.
		game.idle(8000);
	}

	/**
	 * The first window Text starting with "Score", or null when there is none, so the assertion
	 * fails instead of throwing.
	 */
	private static String windowScore(Game game) {
		LevelCompleteWindow window = game.find(LevelCompleteWindow.class);
		for (int i = 0; i < window.getChildCount(); i++) {
			if (window.getChildByIndex(i) instanceof Text && game.text((Text) window.getChildByIndex(i)).startsWith("Score")) {
				return game.text((Text) window.getChildByIndex(i));
			}
		}
		return null;
	}

	/** The window's stars that are lit (tile 0); its buttons are tiled sprites too. */
	private static int litStars(Game game) {
		LevelCompleteWindow window = game.find(LevelCompleteWindow.class);
		int lit = 0;
		for (int i = 0; i < window.getChildCount(); i++) {
			if (window.getChildByIndex(i) instanceof TiledSprite && !(window.getChildByIndex(i) instanceof ButtonSprite)
					&& ((TiledSprite) window.getChildByIndex(i)).getCurrentTileIndex() == 0) {
				lit++;
			}
		}
		return lit;
	}

	@Test
	public void flagSavesProgressAndOpensNextLevel() {
		Game game = Game.start();
		SharedPreferences levels = game.activity.getSharedPreferences("levels", 0);
		SharedPreferences playGames = game.activity.getSharedPreferences("play_games", 0);
		game.play(300, 590);

		// First finish, on the ground: 1000 for the lives and 500 for the low flag, one star.
		finish(game, 130);
		assertNotNull(game.find(LevelCompleteWindow.class));
		assertEquals("Score:\t\t\t\n1500", windowScore(game));
		// Scores are stored per world as "score,stars;" entries, and level 1 is the first entry of
		// points0.
		assertEquals("1500,1;", levels.getString("points0", ""));
		assertEquals(1500, playGames.getInt("totalScoreGP", 0));
		assertEquals(1, playGames.getInt("levelsFinishedGP", 0));

		// Restart, then a better finish high on the pole (3500 of 3850, three stars) replaces it,
		// and a worse one keeps it.
		game.tap(400, 102);
		game.idle(400);
		finish(game, 300);
		assertEquals("3500,3;", levels.getString("points0", ""));
		assertEquals(3, litStars(game));
		// On the window, 400 restarts, 600 returns to level select and 800 goes to the next level.
		game.tap(400, 102);
		// 3000 ms covers the countdown before the player is moved onto the coin.
		game.idle(3000);
		// A coin and a high flag make 3050, under 80% of 3850: the window's count ends on it and
		// lights two stars, as it would store.
		game.moveTo(300, 130);
		finish(game, 200);
		assertEquals("Score:\t\t\t\n3050", windowScore(game));
		assertEquals(2, litStars(game));
		assertEquals("3500,3;", levels.getString("points0", ""));
		// Every finish adds to the total, whether it is kept or not: 1500 + 3500 + 3050 = 8050.
		assertEquals(8050, playGames.getInt("totalScoreGP", 0));
		// Replaying a finished level does not count it again.
		assertEquals(1, playGames.getInt("levelsFinishedGP", 0));

		// Select level returns to world 1, where level 2 is now open and level 1 shows three stars.
		game.tap(600, 102);
		game.idle(400);
		assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, game.scene());
		// Button tile 0 marks an open level.
		assertEquals(0, game.at(ButtonSprite.class, 450, 590).getCurrentTileIndex());
		// The star tile is stars minus one, so three stars show tile 2.
		assertEquals(2, game.at(TiledSprite.class, 300, 540).getCurrentTileIndex());

		// Next, from level 1's window, opens level 2.
		game.tap(300, 590);
		game.idle(300);
		finish(game, 130);
		game.tap(800, 102);
		game.idle(400);
		assertEquals(SceneManager.SceneType.SCENE_GAME, game.scene());
		// Level 2 is recognised by its BlockBonus.
		assertNotNull(game.find(BlockBonus.class));
	}
}
