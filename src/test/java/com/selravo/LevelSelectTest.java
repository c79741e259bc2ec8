package com.selravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;

import com.selravo.extras.ConfirmWindowBase;
import com.selravo.manager.ResourcesManager;
import com.selravo.manager.SceneManager;
import com.selravo.scene.LevelSelectScene;
import com.selravo.scene.LoadingScene;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Level select from the menu's Play: the world it opens on, locks and stars from the saved
 * progress, the world arrows, back, a bought world, and opening a level.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {

	/**
	 * Builds count entries of 500 points with stars cycling 1, 2, 3: entries(3) gives
	 * "500,1;500,2;500,3;". Level 22, the second entry of points1, therefore has 2 stars.
	 */
	private static String entries(int count) {
		StringBuilder points = new StringBuilder();
		for (int i = 0; i < count; i++) {
			points.append("500,").append(i % 3 + 1).append(';');
		}
		return points.toString();
	}

	@Test
	public void levelSelectFollowsProgress() throws Exception {
		// World 1 (levels 1-20) finished, world 2 unlocked by its boss, levels 21-26 finished.
		RuntimeEnvironment.getApplication().getSharedPreferences("levels", Context.MODE_PRIVATE).edit()
				.putString("points0", entries(20)).putBoolean("world_unlocked1", true)
				.putString("points1", entries(6)).commit();
		// The progress is written before start, so the first level select reads it.
		Game game = Game.start();
		// 600,130 is the menu's Play.
		game.tap(600, 130);
		game.idle(200);
		assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, game.scene());

		// It opens on the world after the last finished one: level 21's button is on screen.
		assertNotNull(game.at(Text.class, 300, 585));
		// Worlds are 1200 px wide. Each has rows of five buttons 150 px apart, with rows at y 590,
		// 440, 290 and 140; the first button sits at 300,590.
		assertEquals("21", game.at(Text.class, 300, 585).getText());

		// Locks and stars: 22 finished with 2 stars, 27 open without stars, 28 locked, 30 a
		// castle; world 3 locked.
		assertEquals(1, game.at(TiledSprite.class, 450, 540).getCurrentTileIndex());
		// Button tile 0 is open and tile 2 is locked.
		assertEquals(0, game.at(ButtonSprite.class, 450, 440).getCurrentTileIndex());
		// An unfinished level has no star tile.
		assertNull(game.at(TiledSprite.class, 450, 390));
		assertEquals(2, game.at(ButtonSprite.class, 600, 440).getCurrentTileIndex());
		assertEquals(2, game.at(ButtonSprite.class, 900, 140).getCurrentTileIndex());
		// 2700 is world 3's first button: 300 + 2 × 1200.
		assertEquals(2, game.at(ButtonSprite.class, 2700, 590).getCurrentTileIndex());

		// The arrows slide one world back and forth in 0.35 s.
		game.tap(80, 370);
		// 400 ms covers the 0.35 s slide.
		game.idle(400);
		assertEquals("1", game.at(Text.class, 300, 585).getText());
		game.tap(1120, 370);
		game.idle(400);
		assertEquals("21", game.at(Text.class, 300, 585).getText());
		// A second tap on the arrow while it slides changes nothing: the strip stops one world on.
		ButtonSprite arrow = game.at(ButtonSprite.class, 1120, 370);
		game.tap(1120, 370);
		// Read after the first tap, so the second tap lands on the arrow wherever it is mid-slide.
		float[] sliding = arrow.getSceneCenterCoordinates();
		game.tap(sliding[0], sliding[1]);
		game.idle(400);
		// The strip's x is minus the world index times 1200, so world 3 sits at -2400, one world
		// past world 2.
		assertEquals(-2 * 1200, ((Entity) arrow.getParent()).getX(), 0);

		// The reset dialog, shown and cancelled, leaves no button behind: a tap where confirm
		// stood keeps the progress.
		ConfirmWindowBase confirm = (ConfirmWindowBase) Game.field(LevelSelectScene.class, "confirm").get(SceneManager.getInstance().getCurrentScene());
		confirm.display(SceneManager.getInstance().getCurrentScene(), ResourcesManager.getInstance().camera);
		// The first tap cancels; the second lands where confirm stood and must hit nothing.
		game.tap(480, 142);
		game.tap(720, 142);
		assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, game.scene());
		assertEquals(entries(20), RuntimeEnvironment.getApplication().getSharedPreferences("levels", Context.MODE_PRIVATE).getString("points0", ""));

		// The back key returns to the menu with its music; the back button does too.
		game.key(KeyEvent.KEYCODE_BACK);
		game.idle(300);
		assertEquals(SceneManager.SceneType.SCENE_MENU, game.scene());
		assertTrue(ResourcesManager.getInstance().menu_music.isPlaying());
		game.tap(600, 130);
		game.idle(200);
		game.tap(120, 120);
		game.idle(300);
		assertEquals(SceneManager.SceneType.SCENE_MENU, game.scene());
		game.tap(600, 130);
		game.idle(200);

		// A bought world opens its first level when the activity comes back.
		game.activity.getSharedPreferences("in_app_billing_prefs", Context.MODE_PRIVATE).edit()
				.putBoolean("world_unlocked3", true).commit();
		// Pausing and resuming makes the activity read the billing prefs.
		game.controller.pause().resume();
		assertEquals(0, game.at(ButtonSprite.class, 300 + 2 * 1200, 590).getCurrentTileIndex());

		// A locked level does nothing; an open one shows its world's loading frame, then the level.
		game.tap(600, 440);
		assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, game.scene());
		// Level 27's button; with no idle yet, the loading scene is still current.
		game.tap(450, 440);
		assertEquals(SceneManager.SceneType.SCENE_LOADING, game.scene());
		assertEquals(27, ResourcesManager.getInstance().currentLevelForLoading);
		assertEquals(1225, ((Sprite) ((LoadingScene) SceneManager.getInstance().getCurrentScene()).getChildByIndex(0)).getX(), 0);
		game.idle(300);
		assertEquals(SceneManager.SceneType.SCENE_GAME, game.scene());
		assertNotNull(game.level().player);
	}
}
