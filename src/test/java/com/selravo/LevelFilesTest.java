package com.selravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selravo.manager.ResourcesManager;
import com.selravo.manager.SceneManager;
import com.selravo.scene.GameScene;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Every level file loads in the game: its player is placed and its physics is built.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelFilesTest {

	@Test
	public void everyLevelLoadsWithPlayerAndGround() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		int levels = Integer.parseInt(activity.getString(com.selravo.Captain.R.string.show_levels_count));
		for (int level = 1; level <= levels; level++) {
			SceneManager.getInstance().loadLevelSelectScene(ResourcesManager.getInstance().engine);
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			ResourcesManager.getInstance().currentLevelForLoading = level;
			SceneManager.getInstance().loadGameScene(ResourcesManager.getInstance().engine, level);
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
			assertEquals("level " + level, SceneManager.SceneType.SCENE_GAME, SceneManager.getInstance().getCurrentSceneType());
			GameScene scene = ResourcesManager.getInstance().gameScene;
			assertNotNull("level " + level, scene.mTMXTiledMap);
			assertNotNull("level " + level, scene.player);
			assertEquals("level " + level, 200, scene.player.getX(), 1);
			// The player's body, its camera line, the ground and its two enemy posts at least.
			assertTrue("level " + level, scene.player.getBody().getWorld().getBodyCount() >= 5);
			scene.unloadScene();
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}
}
