package com.selravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.selravo.manager.ResourcesManager;
import com.selravo.manager.SceneManager;
import com.selravo.scene.GameScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pause dialog, opened by the HUD button, the back key and the activity's pause: it freezes
 * the game; resume, restart and select level work.
 */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {

	private static boolean isPause(GameScene level) {
		// Matched by simple name, so the test needs no reference to the PauseScene class.
		return level.getChildScene() != null && level.getChildScene().getClass().getSimpleName().equals("PauseScene");
	}

	@Test
	public void pauseFreezesAndResumes() {
		Game game = Game.start();
		game.play(300, 590);
		game.idle(2600);
		GameScene level = game.level();

		// The pause button freezes the clock and the music.
		game.tap(80, 650);
		assertTrue(isPause(level));
		String time = game.text(game.hud("Time"));
		// Two seconds under the dialog must leave the clock text unchanged.
		game.idle(2000);
		assertEquals(time, game.text(game.hud("Time")));
		assertFalse(level.music.isPlaying());
		// Resume takes it back.
		game.idle(1000);
		// The dialog's buttons: 400 resumes, 600 restarts and 800 selects a level.
		game.tap(400, 102);
		assertNull(level.getChildScene());
		assertTrue(level.music.isPlaying());
		game.idle(1000);
		assertFalse(time.equals(game.text(game.hud("Time"))));

		// The back key pauses too, music and all; restart builds the level anew.
		game.key(KeyEvent.KEYCODE_BACK);
		assertTrue(isPause(level));
		assertFalse(level.music.isPlaying());
		game.idle(1000);
		game.tap(600, 102);
		game.idle(400);
		// Restart builds a new GameScene, so later checks must fetch it again.
		assertNotSame(level, game.level());
		level = game.level();
		game.idle(2600);

		// The activity's pause mutes and pauses; coming back restores the volumes, with the music
		// still paused under the dialog; select level leaves for level select.
		game.controller.pause();
		assertTrue(isPause(level));
		assertFalse(level.music.isPlaying());
		assertEquals(0, ResourcesManager.getInstance().engine.getMusicManager().getMasterVolume(), 0);
		assertEquals(0, ResourcesManager.getInstance().engine.getSoundManager().getMasterVolume(), 0);
		game.controller.resume();
		// Resume brings the volumes back to 0.2 for music and 1 for effects.
		assertEquals(0.2f, ResourcesManager.getInstance().engine.getMusicManager().getMasterVolume(), 0.001f);
		assertEquals(1f, ResourcesManager.getInstance().engine.getSoundManager().getMasterVolume(), 0.001f);
		// The level's music stays off while the dialog is up.
		assertFalse(level.music.isPlaying());
		game.idle(1000);
		game.tap(800, 102);
		game.idle(400);
		assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, game.scene());
	}
}
