package com.selravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.selravo.manager.ResourcesManager;
import com.selravo.manager.SceneManager;
import com.selravo.scene.GameOverScene;
import com.selravo.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Death by the trap on level 11, by time out on level 1 and by a fall into level 9's pit: the
 * game-over dialog with its message, and its select-level and restart buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

	@Test
	public void deathAndTimeOutOpenTheGameOverDialog() {
		// Ten levels are marked done, so level 11 is open.
		Game.open(10);
		Game game = Game.start();
		game.play(300, 290);
		game.idle(2600);
		// Level 11's trap stands at x 2432.
		game.moveTo(2432, 130);
		game.idle(3000);
		assertTrue(game.level().player.dead);
		assertTrue(game.level().getChildScene() instanceof GameOverScene);
		BoundCamera camera = ResourcesManager.getInstance().camera;
		// The dialog's message is the text centred on the camera.
		assertEquals("Game over", game.text(game.at(Text.class, camera.getCenterX(), camera.getCenterY())));
		// The dialog's select-level button.
		game.tap(720, 102);
		game.idle(400);
		assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, game.scene());

		// Level 1 left to run out of time: "hurry up" at 50, then death by time out.
		game.tap(300, 590);
		game.idle(300);
		// The countdown; the clock runs after it.
		game.idle(2600);
		game.idle(176000);
		assertEquals("Time:\n49", game.text(game.hud("Time")));
		assertNotNull(game.hud("Hurry up!"));
		// Another 30 s empties the clock.
		game.idle(30000);
		GameScene level = game.level();
		assertTrue(level.player.dead);
		assertTrue(level.getChildScene() instanceof GameOverScene);
		assertEquals("Time out", game.text(game.at(Text.class, camera.getCenterX(), camera.getCenterY())));
		// Restart builds a new level, with the clock back at 400.
		game.tap(480, 102);
		game.idle(400);
		assertNotSame(level, game.level());
		assertEquals("Time:\n400", game.text(game.hud("Time")));

		// Level 9's pit: he falls through the gap in the ground and dies below the scene.
		game.idle(2600);
		game.playNext(750, 440);
		// Over the pit's gap. The 2 s covers the fall.
		game.moveTo(704, 130);
		game.idle(2000);
		assertTrue(game.level().player.dead);
		assertTrue(game.level().getChildScene() instanceof GameOverScene);
	}
}
