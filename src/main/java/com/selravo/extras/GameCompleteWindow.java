/*
 * Dialog shown when the final level is finished. The constructor builds a transparent rectangle
 * with a half-transparent backdrop and three star sprites. display then takes the level results.
 * It adds them to running totals in the "play_games" preferences and sends leaderboard scores and
 * achievement steps when the Play Games client is connected. It stores the level's best score and
 * star count in the "levels" preferences. Last, it adds texts and the level select button and
 * attaches itself at the camera centre. The buttons act only after display has set canExit.
 */
package com.selravo.extras;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.selravo.Captain.R;
import com.selravo.manager.ResourcesManager;
import com.selravo.manager.SceneManager;
import com.selravo.scene.GameScene;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

public class GameCompleteWindow extends Rectangle {
    private TiledSprite star1;
    private TiledSprite star2;
    private TiledSprite star3;
    private String bestScore = "0";
    /**
     * False until display runs, so button releases before that do nothing.
     */
    private boolean canExit;
    private float center;
    public Scene store;
    GoogleApiClient mGoogleApiClient;
    private Activity activity;

    public GameCompleteWindow(final VertexBufferObjectManager vbom) {
        // Width and height both come from dialogrectwidth, and getWidth()/getHeight() then centre
        // the backdrop at half of that value.
        super(0, 0, ResourcesManager.getInstance().dialogrectwidth, ResourcesManager.getInstance().dialogrectwidth, vbom);
        canExit = false;
        this.setColor(Color.TRANSPARENT);
        mGoogleApiClient = ResourcesManager.getInstance().mGoogleApiClient;
        activity = ResourcesManager.getInstance().activity;
        float width = ResourcesManager.getInstance().dialogrectwidth;
        float height = ResourcesManager.getInstance().dialogrectheight;
        center = (width / 2);
        Rectangle backgroundRecatngle = new Rectangle(getWidth() / 2, getHeight() / 2, width, height, vbom);
        backgroundRecatngle.setColor(Color.BLACK);
        backgroundRecatngle.setAlpha(0.5f);
        attachChild(backgroundRecatngle);
        // Alpha 0 hides only this rectangle's own fill; the backdrop child keeps its 0.5 alpha.
        setAlpha(0);

        attachStars(vbom);
    }

    private void attachStars(VertexBufferObjectManager vbom) {
        // Three stars from one tiled region, 100 apart on the row at y 250.
        star1 = new TiledSprite(350, 250, ResourcesManager.getInstance().complete_stars_region, vbom);
        star2 = new TiledSprite(450, 250, ResourcesManager.getInstance().complete_stars_region, vbom);
        star3 = new TiledSprite(550, 250, ResourcesManager.getInstance().complete_stars_region, vbom);
        attachChild(star1);
        attachChild(star2);
        attachChild(star3);
    }

    private void attachButtons(final ResourcesManager rmanager, final GameScene scene, final int currentLevel) {
        ButtonSprite next, previous, selectLevel;
        VertexBufferObjectManager vbom = rmanager.vbom;
        previous = new ButtonSprite(center - 200, -20, rmanager.restart_button_region, vbom) {
            // Set on press and checked on release, so a release counts only if the press began on
            // this button.
            boolean canExecute = false;

            @Override
            public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
                super.onAreaTouched(event, localX, localY);
                if (event.isActionDown()) {
                    if (ResourcesManager.getInstance().bubble_sound != null) {
                        ResourcesManager.getInstance().bubble_sound.play();
                    }
                    canExecute = true;
                } else if (event.isActionUp() && canExecute) {
                    if (canExit) {
                        // display stopped the camera chase, so the bounds and centre are set again
                        // before the level restarts; game textures stay loaded for the same level.
                        rmanager.camera.setBounds(0, 0, 1200, 704);
                        rmanager.camera.setChaseEntity(null);
                        rmanager.camera.setCenter(600, 352);
                        scene.unloadScene();
                        ResourcesManager.getInstance().checkpointReached = false;
                        SceneManager.getInstance().restartGameScene(rmanager.engine, currentLevel);

                    }
                }

                return true;
            }
        };
        selectLevel = new ButtonSprite(center, -20, rmanager.selectlevel_button_region, vbom) {
            boolean canExecute = false;

            @Override
            public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
                super.onAreaTouched(event, localX, localY);
                if (event.isActionDown()) {
                    if (ResourcesManager.getInstance().bubble_sound != null) {
                        ResourcesManager.getInstance().bubble_sound.play();
                    }
                    canExecute = true;
                } else if (event.isActionUp() && canExecute) {

                    if (canExit) {
                        rmanager.camera.setHUD(null);
                        rmanager.camera.setBounds(0, 0, 1200, 704);
                        rmanager.camera.setChaseEntity(null);
                        rmanager.camera.setCenter(600, 240);
                        // Stores the world index of the level for level select, e.g. level 40
                        // gives (40-1)/20 = 1.
                        ResourcesManager.getInstance().setLevelSelectWorld = (currentLevel-1)/20;
                        // Unlike restart, going to level select frees the game textures before the
                        // scene is unloaded.
                        ResourcesManager.getInstance().unloadGameTextures();
                        scene.unloadScene();

                        ResourcesManager.getInstance().checkpointReached = false;
                        SceneManager.getInstance().loadLevelSelectScene(rmanager.engine);
                    }
                }
                return true;
            }
        };
        next = new ButtonSprite(center + 200, -20, rmanager.arrow150_button_region, vbom) {
            boolean canExecute = false;

            @Override
            public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
                super.onAreaTouched(event, localX, localY);
                if (event.isActionDown()) {
                    if (ResourcesManager.getInstance().bubble_sound != null) {
                        ResourcesManager.getInstance().bubble_sound.play();
                    }
                    canExecute = true;
                } else if (event.isActionUp() && canExecute) {

                    if (canExit) {
                        rmanager.camera.setBounds(0, 0, 1200, 704);
                        rmanager.camera.setChaseEntity(null);
                        rmanager.camera.setCenter(600, 352);
                        ResourcesManager.getInstance().unloadGameTextures();
                        scene.unloadScene();
                        ResourcesManager.getInstance().checkpointReached = false;
                        // Loads the following level after resetting the camera and freeing the
                        // textures, the same as level select does.
                        SceneManager.getInstance().loadGameScene(rmanager.engine, currentLevel + 1);
                    }
                }
                return true;
            }
        };
        // only the level select button is shown after the last level
        attachChild(selectLevel);
        scene.registerTouchArea(selectLevel);

    }

    /**
     * Expects currentLevel to be 1-based; each world holds 20 levels.
     */
    public void display(GameScene scene, Camera camera, final int currentLevel, int score, int maxScore, int coins, int killedenemies, int totalBlocks, int totalCoins) {
        canExit = true;
        ResourcesManager.getInstance().gameFinishedInApp = true;
        bestScore = "0";

        // Play Games statistics
        SharedPreferences spLevel = ResourcesManager.getInstance().activity.getSharedPreferences("levels", Context.MODE_PRIVATE);
        // World index for the preferences key; level 27 gives world 1 and slot (27-1)%20 = 6
        // within it.
        int _w = (currentLevel - 1) / 20;
        // The stored value holds one "score,stars" entry per level, each followed by ';', e.g.
        // "500,2;800,3;".
        String pointsString = spLevel.getString("points" + _w, "");

        // Splitting an empty string gives one empty element, which is why
        // gpoints_levels[0].equals("") below means nothing is stored; trailing empty parts are
        // dropped, so "500,2;800,3;" gives 2 entries.
        String[] gpoints_levels = ((pointsString).split(";"));

        SharedPreferences spGooglePlay = ResourcesManager.getInstance().activity.getSharedPreferences("play_games", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorGooglePlay = spGooglePlay.edit();
        int temp_totalScore = spGooglePlay.getInt("totalScoreGP", 0);
        // The total score, enemies, blocks and hidden blocks are added to their stored totals;
        // coins is later stored exactly as passed.
        temp_totalScore += score;

        int temp_enemiesKilled = spGooglePlay.getInt("enemiesKilledGP", 0);
        int temp_destroyedBlocks = spGooglePlay.getInt("blocksDestroyedGP", 0);
        int temp_hiddenBlocks = spGooglePlay.getInt("hiddenBlocksGP", 0);
        temp_enemiesKilled += killedenemies;
        temp_destroyedBlocks += totalBlocks;
        temp_hiddenBlocks += totalCoins;
        int temp_allLevelsCompleted = 0;
        // Counts stored entries in worlds 0 to 3. This runs before the new result is written
        // below, so a level finished for the first time is added on its own.
        for (int i = 0; i < 4; i++) {
            String pointsString1 = spLevel.getString("points" + i, "");
            if (!pointsString1.equals("")) {
                String[] gpoints_levels1 = ((pointsString1).split(";"));
                // Each world adds its entry count, e.g. "500,2;800,3;" adds 2.
                temp_allLevelsCompleted += gpoints_levels1.length;
            }
        }
        // Level 3 with "500,2;800,3;" stored has 2 entries, fewer than slot 2 + 1 = 3, so it
        // counts as new; with nothing stored, level 1 passes the length test but hits the empty
        // first element and is also counted.
        if (gpoints_levels.length < ((currentLevel - 1) % 20) + 1 || gpoints_levels[0].equals("")) temp_allLevelsCompleted++;
        Log.e("aa", temp_allLevelsCompleted + "");
        editorGooglePlay.putInt("levelsFinishedGP", temp_allLevelsCompleted);
        editorGooglePlay.putInt("totalScoreGP", temp_totalScore);
        // Stores coins as given rather than adding it to the earlier value.
        editorGooglePlay.putInt("coinsCollectedGP", coins);
        editorGooglePlay.putInt("enemiesKilledGP", temp_enemiesKilled);
        editorGooglePlay.putInt("blocksDestroyedGP", temp_destroyedBlocks);
        editorGooglePlay.putInt("hiddenBlocksGP", temp_hiddenBlocks);

        // The totals are saved here whether or not the Play Games client is connected below.
        editorGooglePlay.commit();


        // Nothing is sent to Play Games without a connected client; the saved totals are kept.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {

            // Leaderboards get the accumulated totals, apart from coins, which is sent as passed.
            Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_total_score), temp_totalScore);
            Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_collected_coins), coins);
            Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_destroyed_blocks), temp_destroyedBlocks);
            Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_killed_enemies), temp_enemiesKilled);
            Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_finished_levels), temp_allLevelsCompleted);
            Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_hidden_blocks_found), temp_hiddenBlocks);


            //achievements
            //collected coins
            if (coins > 0) {
                Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_100_coins_collected), coins);
                Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_1000_coins_collected), coins);
                Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_10000_coins_collected), coins);
            }
            if (killedenemies > 0) {
                Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_10_enemies_killed), killedenemies);
                Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_100_enemies_killed), killedenemies);
                Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_1000_enemies_killed), killedenemies);
                Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_5000_enemies_killed), killedenemies);
            }
            if(totalCoins>0)
            {
                Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_5_hidden_blocks_found), totalCoins);
                Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_10_hidden_blocks_found), totalCoins);
                Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_25_hidden_blocks_found), totalCoins);
                Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_50_hidden_blocks_found), totalCoins);
                Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_100_hidden_blocks_found), totalCoins);

            }

        }


        // Starts as the stored string, which is written back unchanged if the score does not beat
        // the stored best.
        String pointsString2 = pointsString;
        if (gpoints_levels.length >= ((currentLevel - 1) % 20) + 1) {
            if (!gpoints_levels[0].equals("")){
                // The best score is the first field of this level's entry, e.g. "500" from
                // "500,2".
                bestScore = ((gpoints_levels[(currentLevel - 1) % 20]).split(","))[0];

                if(score>Integer.valueOf(bestScore))
                {
                    String stars ="1";
                    // Stars depend on the share of maxScore: 60% earns 2 stars and 80% earns 3, as
                    // for a new entry.
                    if((float) score>=(6.0f*maxScore)/10.0f)
                    {
                        // With stored "500,2", score 700 and maxScore 1000: 700 is at least 600,
                        // so 2 stars; it is below 800, so the entry becomes "700,2".
                        stars ="2";
                        if((float) score>=(maxScore*8.0f)/10.0f)
                            stars = "3";

                    }
                    gpoints_levels[(currentLevel - 1)%20] = score+","+stars;
                    // Rebuilding puts a ';' after every entry, the same format as the appends
                    // below.
                    pointsString2 = "";
                    for(String s : gpoints_levels)
                        pointsString2 += s+";";
                }
            }
            else
            {
                // Reached only for slot 0 with nothing stored, so this entry becomes the first in
                // the string.
                String stars ="1";
                if((float) score>=(6.0f*maxScore)/10.0f)
                {
                    stars ="2";
                    if((float) score>=(maxScore*8.0f)/10.0f)
                        stars = "3";

                }
                pointsString2 += score+","+stars+";";
            }
        }
        else {
            // The level has no entry yet, so one is appended at the end; it lands at the right
            // slot only when every earlier slot of this world is already filled.
            String stars ="1";
            if((float) score>=(6.0f*maxScore)/10.0f)
            {
                stars ="2";
                if((float) score>=(maxScore*8.0f)/10.0f)
                    stars = "3";

            }
            pointsString2 += score+","+stars+";";
        }
        // One commit writes this world's updated string under "points" plus the world index.
        spLevel.edit().
                putString("points" + _w, pointsString2).commit();


        // Title at y 400 and message at y 220 in the dialog's local coordinates, scaled to 0.75
        // and 0.6.
        Text t = new Text(center, 400, ResourcesManager.getInstance().font, ResourcesManager.getInstance().activity.getString(R.string.game_finished_title), new TextOptions(HorizontalAlign.CENTER), ResourcesManager.getInstance().vbom);
        t.setScale(0.75f);
        attachChild(t);

        Text g = new Text(center, 220, ResourcesManager.getInstance().font, ResourcesManager.getInstance().activity.getString(R.string.game_finished), new TextOptions(HorizontalAlign.CENTER), ResourcesManager.getInstance().vbom);
		g.setScale(0.6f);
		attachChild(g);

        // Buttons are added only now, after the results are stored, and are registered on the game
        // scene.
        attachButtons(ResourcesManager.getInstance(), scene, currentLevel);
        // Freezes the camera where it is, so the dialog positioned from its centre stays in view.
        camera.setHUD(null);
        camera.setChaseEntity(null);
        Log.e("a", camera.getCenterX() + "  " + camera.getCenterY());
        // Placed 80 above the camera centre.
        setPosition(camera.getCenterX(), camera.getCenterY() + 80);

        scene.registerTouchArea(star1);
        // Attaching is the last step, after every child and touch area is in place.
        scene.attachChild(this);
    }

}
