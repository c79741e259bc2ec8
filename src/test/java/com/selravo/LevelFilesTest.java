package com.selravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.selravo.manager.ResourcesManager;
import com.selravo.manager.SceneManager;
import com.selravo.object.enemies.Skeleton;
import com.selravo.scene.GameScene;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectGroup;
import org.andengine.extension.tmx.TMXObjectProperty;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Every level file loads in the game: its player is placed and its physics is built, and its objects
 * stand where their code expects them.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelFilesTest {

	@Test
	public void everyLevelLoadsWithPlayerAndGround() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Lets the start-up scenes finish before the managers are driven directly.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		// The count comes from the show_levels_count string, so raising it brings new level files
		// into the test.
		int levels = Integer.parseInt(activity.getString(com.selravo.Captain.R.string.show_levels_count));
		for (int level = 1; level <= levels; level++) {
			// Each level is loaded with level select as the current scene, as when a player picks
			// it.
			SceneManager.getInstance().loadLevelSelectScene(ResourcesManager.getInstance().engine);
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			// Level select sets this before loading a level, so the test does the same.
			ResourcesManager.getInstance().currentLevelForLoading = level;
			SceneManager.getInstance().loadGameScene(ResourcesManager.getInstance().engine, level);
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
			assertEquals("level " + level, SceneManager.SceneType.SCENE_GAME, SceneManager.getInstance().getCurrentSceneType());
			GameScene scene = ResourcesManager.getInstance().gameScene;
			assertNotNull("level " + level, scene.mTMXTiledMap);
			assertNotNull("level " + level, scene.player);
			// Every level places the player at x 200, within 1 px.
			assertEquals("level " + level, 200, scene.player.getX(), 1);
			// The player's body, its camera line, the ground and its two enemy posts at least.
			assertTrue("level " + level, scene.player.getBody().getWorld().getBodyCount() >= 5);
			TMXObject ground = null;
			boolean clouds = false, balloon = false, leftWall = false, rightWall = false;
			float bossY = 0;
			for (TMXObjectGroup group : scene.mTMXTiledMap.getTMXObjectGroups()) {
				for (TMXObject object : group.getTMXObjects()) {
					List<String> values = new ArrayList<>();
					for (TMXObjectProperty property : object.getTMXObjectProperties()) {
						values.add(property.getValue());
					}
					clouds |= values.contains("cloud");
					balloon |= values.contains("baloon");
					if (group.getName().equals("physics")) {
						// The first object of the "physics" group is taken as the ground, so it
						// must come first in the file.
						ground = ground == null ? object : ground;
						// TMX y grows downward: a wall starts above the ground's top and reaches
						// down to at least that top.
						boolean stands = object != ground && object.getY() < ground.getY() && object.getY() + object.getHeight() >= ground.getY();
						leftWall |= stands && object.getX() <= ground.getX();
						rightWall |= stands && object.getX() + object.getWidth() >= ground.getX() + ground.getWidth();
					}
					if (values.contains("skeleton")) {
						// Turns TMX's top-down y into the scene's bottom-up y of the object's
						// centre in a 704 px high map: y 600 and height 64 give 704 - 600 - 32 =
						// 72.
						bossY = 704 - object.getY() - object.getHeight() / 2;
					}
					// A sea fish left of the main area's right bound is finished on its first update.
					if (values.contains("sea_fish")) {
						assertTrue("level " + level, object.getX() >= ResourcesManager.getInstance().maxXBounds);
					}
					// A vertical platform rises from its start to p0 x 32 (18 without p0).
					if (group.getName().equals("platform_vertical")) {
						// p0 is the first property value. For example, p0 14 gives a top of 448,
						// so a platform centred at 300 passes.
						assertTrue("level " + level, (values.isEmpty() ? 18 : Float.parseFloat(values.get(0))) * 32 > 704 - object.getY() - object.getHeight() / 2);
					}
				}
			}
			// A balloon takes the player into the clouds area, which only a clouds level has.
			assertTrue("level " + level, clouds || !balloon);
			// Levels 10, 20, 30 and so on are castles with a skeleton boss.
			if (level % 10 == 0) {
				// The castle's ground has walls at both ends, and the boss's body, placed at its object's
				// centre, clears the ground.
				assertTrue("level " + level, leftWall && rightWall);
				// Starts at the object's centre; any lower vertex moves the bottom down.
				float bottom = bossY;
				Vector2 vertex = new Vector2();
				for (int i = 0; i < scene.getChildCount(); i++) {
					if (scene.getChildByIndex(i) instanceof Skeleton) {
						Skeleton boss = (Skeleton) scene.getChildByIndex(i);
						for (Fixture fixture : boss.body.getFixtureList()) {
							PolygonShape shape = (PolygonShape) fixture.getShape();
							for (int v = 0; v < shape.getVertexCount(); v++) {
								shape.getVertex(v, vertex);
								// Vertices are in Box2D metres, and 32 px per metre turns them
								// into scene pixels around the centre.
								bottom = Math.min(bottom, bossY + vertex.y * 32);
							}
						}
					}
				}
				// The lowest vertex must lie above the ground's top and below the centre.
				assertTrue("level " + level, bottom > 704 - ground.getY() && bottom < bossY);
			}
			// Unloaded before the next level, so each level starts from a fresh scene.
			scene.unloadScene();
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}
}
