/*
 * Shows the end-of-level panel over a GameScene: a transparent outer rectangle holding a
 * half-transparent black panel, three star sprites, score texts and three buttons. display is the
 * entry point: it updates the per-world level records and running totals in SharedPreferences,
 * sends them to leaderboards and achievements when the client is connected, then starts the score
 * count-up, attaches the buttons and itself to the scene, and may ask the player to rate the game.
 * The shared canExit flag keeps all buttons inert until a 2.5 second timer set in display fires.
 * Each button resets the camera, unloads the scene and hands control to SceneManager for a
 * restart, the level selector or the next level.
 */
package com.selravo.extras;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.selravo.Captain.R;
import com.selravo.manager.ResourcesManager;
import com.selravo.manager.SceneManager;
import com.selravo.scene.GameScene;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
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

public class LevelCompleteWindow extends Rectangle{
    /**
     * Half the outer width, used as the horizontal reference for the buttons and the texts created
     * in display.
     */
    private float center;
    private TiledSprite star1, star2, star3;
    /**
     * Best stored score for the current level, kept as text: display reads it from the level
     * record before overwriting it, and the count-up callback parses it later; it stays "0" when
     * the level has no record yet.
     */
    private String bestScore = "0";
    /**
     * Set false at the start of display and true only when its 2.5 second timer fires; every
     * button checks it on release, so taps before then are swallowed.
     */
    private boolean canExit = false;
    public Scene store;
    private Activity activity;
    GoogleApiClient mGoogleApiClient;

    /**
     * Reads the activity and the Games client from the ResourcesManager singleton, so that manager
     * must be filled before this is built. The outer rectangle is made transparent and given alpha
     * 0, so only the inner black panel at alpha 0.5 is visible.
     */
    public LevelCompleteWindow(VertexBufferObjectManager vbo) {
        super(0, 0, ResourcesManager.getInstance().dialogrectwidth, ResourcesManager.getInstance().dialogrectwidth, vbo);
        this.setColor(Color.TRANSPARENT);
        this.mGoogleApiClient = ResourcesManager.getInstance().mGoogleApiClient;
        this.activity = ResourcesManager.getInstance().activity;
        float width = ResourcesManager.getInstance().dialogrectwidth;
        float height = ResourcesManager.getInstance().dialogrectheight;
        this.center = width / 2;

        Rectangle innerRect = new Rectangle(getWidth() / 2, getHeight() / 2, width, height, vbo);

        innerRect.setColor(Color.BLACK);
        innerRect.setAlpha(0.5f);
        this.attachChild(innerRect);
        this.setAlpha(0f);

        attachStars(vbo);

    }

    /**
     * Places the three stars at x 350, 450 and 550 on the same row in this window's coordinates;
     * which tile each shows is decided later in display.
     */
    private void attachStars(VertexBufferObjectManager vbo) {
        star1 = new TiledSprite(350,250,ResourcesManager.getInstance().complete_stars_region, vbo);
        star2 = new TiledSprite(450,250,ResourcesManager.getInstance().complete_stars_region, vbo);
        star3 = new TiledSprite(550,250,ResourcesManager.getInstance().complete_stars_region, vbo);

        this.attachChild(star1);
        this.attachChild(star2);
        this.attachChild(star3);
    }

    /**
     * Builds the restart, level-select and next buttons 200 units apart around center; all three
     * follow the same press pattern, where a touch down plays the bubble sound and arms the
     * button, and only a later release on an armed button acts.
     */
    private void attachButtons(final ResourcesManager rmanager, final GameScene scene, final int currentLevel) {
        VertexBufferObjectManager vbo = rmanager.vbom;

        ButtonSprite restartButton = new ButtonSprite(this.center -  200, -20, rmanager.restart_button_region, vbo){
            boolean canExecute = false;
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                // Returning true on the down event keeps the button receiving the rest of the
                // gesture, which is how the later release reaches this handler.
                if(pSceneTouchEvent.isActionDown()){
                    if (ResourcesManager.getInstance().bubble_sound != null) ResourcesManager.getInstance().bubble_sound.play();
                    this.canExecute = true;
                    return true;
                }
                // Moves and other events, or a release that was never preceded by a down on this
                // button, are consumed without effect.
                if(!(pSceneTouchEvent.isActionUp() && this.canExecute))
                    return true;

                // Resets the camera to the full 1200 by 704 bounds with no chase target before the
                // scene goes away, and clears the checkpoint flag so the same level restarts from
                // its beginning; unlike the other two buttons this one does not call
                // unloadGameTextures.
                if(canExit){
                    rmanager.camera.setBounds(0, 0, 1200, 704);
                    rmanager.camera.setChaseEntity(null);
                    rmanager.camera.setCenter(600, 352);
                    scene.unloadScene();
                    ResourcesManager.getInstance().checkpointReached = false;
                    SceneManager.getInstance().restartGameScene(rmanager.engine, currentLevel);
                }

                return true;
            }

        };

        ButtonSprite selectLevelButton = new ButtonSprite(this.center, -20, rmanager.selectlevel_button_region, vbo){
            boolean canExecute = false;
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if(pSceneTouchEvent.isActionDown()){
                    if (ResourcesManager.getInstance().bubble_sound != null) ResourcesManager.getInstance().bubble_sound.play();
                    this.canExecute = true;
                    return true;
                }
                if(!(pSceneTouchEvent.isActionUp() && this.canExecute))
                    return true;

                if(canExit){
                    // Removes the HUD and unloads the game textures, since the level selector does
                    // not use them.
                    rmanager.camera.setHUD(null);
                    rmanager.camera.setBounds(0, 0, 1200, 704);
                    rmanager.camera.setChaseEntity(null);
                    rmanager.camera.setCenter(600, 240);
                    // Stores the world index so the selector opens on the world of the finished
                    // level; levels run 20 per world, so level 23 gives (23-1)/20 = 1.
                    ResourcesManager.getInstance().setLevelSelectWorld = (currentLevel-1)/20;
                    ResourcesManager.getInstance().unloadGameTextures();
                    scene.unloadScene();
                    ResourcesManager.getInstance().checkpointReached = false;
                    SceneManager.getInstance().loadLevelSelectScene(rmanager.engine);
                }

                return true;
            }
        };

        ButtonSprite nextButton = new ButtonSprite(this.center + 200, -20, rmanager.arrow150_button_region, vbo){
            boolean canExecute = false;
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if(pSceneTouchEvent.isActionDown()){
                    if (ResourcesManager.getInstance().bubble_sound != null) ResourcesManager.getInstance().bubble_sound.play();
                    this.canExecute = true;
                    return true;
                }
                if(!(pSceneTouchEvent.isActionUp() && this.canExecute))
                    return true;

                // Unloads this level and loads currentLevel + 1; the camera is reset first, just
                // as for the restart button.
                if(canExit) {
                    rmanager.camera.setBounds(0, 0, 1200, 704);
                    rmanager.camera.setChaseEntity(null);
                    rmanager.camera.setCenter(600, 352);
                    ResourcesManager.getInstance().unloadGameTextures();
                    scene.unloadScene();
                    ResourcesManager.getInstance().checkpointReached = false;
                    SceneManager.getInstance().loadGameScene(rmanager.engine, currentLevel + 1);
                }
                return true;
            }
        };

        this.attachChild(restartButton);
        this.attachChild(selectLevelButton);
        this.attachChild(nextButton);

        // Registering with the scene is what routes touches to onAreaTouched; attaching the
        // buttons as children only draws them.
        scene.registerTouchArea(restartButton);
        scene.registerTouchArea(selectLevelButton);
        scene.registerTouchArea(nextButton);
    }

    /**
     * Must be called once per finished level, after construction. Records are kept per world under
     * "points" + world, each a list of "score,stars;" entries indexed by (level-1)%20; the same
     * world and slot arithmetic is used all the way through this method.
     */
    public void display(final GameScene scene, Camera camera, final int currentLevel,
                        final int score, final int maxScore, int coinsCollected,
                        final int enemiesKilled, final int blocksDestroyed, final int hiddenBlocks) {

        this.canExit = false;
        // Starts the 2.5 second delay that ends with canExit set to true, optionally loading an
        // interstitial first when the string resource reads "true".
        this.registerUpdateHandler(new TimerHandler(2.5f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler)
            {
                if (ResourcesManager.getInstance().activity.getString(R.string.show_ad_in_level_complete_scene).equals("true")) {
                    ResourcesManager.getInstance().activity.loadInterstitial();
                }
                canExit = true;
            }
        }));

        ResourcesManager.getInstance().gameFinishedInApp = true;
        this.bestScore = "0";
        final SharedPreferences prefs = ResourcesManager.getInstance().activity.getSharedPreferences("levels", Context.MODE_PRIVATE);
        // For level 23 this reads key "points1" and looks at slot 2; a record such as
        // "500,2;800,3;" splits into two entries, since String.split drops the trailing empty
        // string, while an empty record splits into a single empty entry.
        String str = prefs.getString("points" + (currentLevel-1)/20, "");
        String[] points = str.split(";");

        final SharedPreferences prefs2 = ResourcesManager.getInstance().activity.getSharedPreferences("play_games", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs2.edit();

        // Running totals are the stored value plus this level's value, so each call adds to them
        // once; coinsCollected is stored as passed, not added.
        int totalScore = prefs2.getInt("totalScoreGP", 0) + score;
        int numberOfEnemiesKilled = prefs2.getInt("enemiesKilledGP", 0) + enemiesKilled;
        int numberOfDestroyedBlocks = prefs2.getInt("blocksDestroyedGP", 0) + blocksDestroyed;
        int numberOfHiddenBlocks = prefs2.getInt("hiddenBlocksGP", 0) + hiddenBlocks;

        // count finished levels over the four stored worlds
        int numberOfLevelsFinished = 0;
        // Counts every stored entry across worlds 0 to 3, skipping empty records because
        // "".split(";") would still yield one element.
        for (int i = 0; i < 4; i++) {
            String worldPoints = prefs.getString("points" + i, "");
            if (!worldPoints.equals("")) {
                // This count is read before this level's own entry is written further down, so a
                // first-time finish is added after the loop.
                numberOfLevelsFinished += worldPoints.split(";").length;
            }
        }
        // Uses the same test as the record update below: when the level has no entry yet it will
        // be appended, so it is counted as one more finished level.
        if (points.length < (currentLevel - 1) % 20 + 1 || points[0].equals("")) numberOfLevelsFinished++;
        Log.e("aa", numberOfLevelsFinished+"");
        editor.putInt("levelsFinishedGP", numberOfLevelsFinished);
        editor.putInt("totalScoreGP", totalScore);
        editor.putInt("coinsCollectedGP", coinsCollected);
        editor.putInt("enemiesKilledGP", numberOfEnemiesKilled);
        editor.putInt("blocksDestroyedGP", numberOfDestroyedBlocks);
        editor.putInt("hiddenBlocksGP", numberOfHiddenBlocks);
        editor.commit();

        // submit leaderboard scores
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Games.Leaderboards.submitScore(mGoogleApiClient,
                    activity.getString(R.string.leaderboard_total_score),
                    totalScore);
            Games.Leaderboards.submitScore(mGoogleApiClient,
                    activity.getString(R.string.leaderboard_collected_coins),
                    coinsCollected);
            Games.Leaderboards.submitScore(mGoogleApiClient,
                    activity.getString(R.string.leaderboard_destroyed_blocks),
                    numberOfDestroyedBlocks);
            Games.Leaderboards.submitScore(mGoogleApiClient,
                    activity.getString(R.string.leaderboard_killed_enemies),
                    numberOfEnemiesKilled);
            Games.Leaderboards.submitScore(mGoogleApiClient,
                    activity.getString(R.string.leaderboard_finished_levels),
                    numberOfLevelsFinished);
            Games.Leaderboards.submitScore(mGoogleApiClient,
                    activity.getString(R.string.leaderboard_hidden_blocks_found),
                    numberOfHiddenBlocks);
        }

        // submit achievement increments
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // Each threshold achievement is incremented by the same amount, and only positive
            // counts are sent; this block and the two after it are skipped entirely when the
            // client is null or disconnected.
            if(coinsCollected > 0) {
                Games.Achievements.increment(mGoogleApiClient,
                        activity.getString(R.string.achievement_100_coins_collected),
                        coinsCollected);
                Games.Achievements.increment(mGoogleApiClient,
                        activity.getString(R.string.achievement_1000_coins_collected),
                        coinsCollected);
                Games.Achievements.increment(mGoogleApiClient,
                        activity.getString(R.string.achievement_10000_coins_collected),
                        coinsCollected);
            }
        }
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            if(enemiesKilled > 0) {
                Games.Achievements.increment(mGoogleApiClient,
                        activity.getString(R.string.achievement_10_enemies_killed),
                        enemiesKilled);
                Games.Achievements.increment(mGoogleApiClient,
                        activity.getString(R.string.achievement_100_enemies_killed),
                        enemiesKilled);
                Games.Achievements.increment(mGoogleApiClient,
                        activity.getString(R.string.achievement_1000_enemies_killed),
                        enemiesKilled);
                Games.Achievements.increment(mGoogleApiClient,
                        activity.getString(R.string.achievement_5000_enemies_killed),
                        enemiesKilled);
            }
        }
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            if(hiddenBlocks > 0) {
                Games.Achievements.increment(mGoogleApiClient,
                        activity.getString(R.string.achievement_5_hidden_blocks_found),
                        hiddenBlocks);
                Games.Achievements.increment(mGoogleApiClient,
                        activity.getString(R.string.achievement_10_hidden_blocks_found),
                        hiddenBlocks);
                Games.Achievements.increment(mGoogleApiClient,
                        activity.getString(R.string.achievement_25_hidden_blocks_found),
                        hiddenBlocks);
                Games.Achievements.increment(mGoogleApiClient,
                        activity.getString(R.string.achievement_50_hidden_blocks_found),
                        hiddenBlocks);
                Games.Achievements.increment(mGoogleApiClient,
                        activity.getString(R.string.achievement_100_hidden_blocks_found),
                        hiddenBlocks);
            }
        }



        // A stored entry exists when the record has at least slot + 1 entries and is not the empty
        // record.
        if(points.length>=(currentLevel - 1)%20+1 && !points[0].equals("")) {
            String num = points[(currentLevel - 1) % 20];
            String[] split = num.split(",");
            // bestScore keeps the value from before this run, so the count-up can still tell
            // whether the player beat it after the record is overwritten.
            this.bestScore = split[0];
            // The entry is only replaced when the new score is strictly higher. Stars are one by
            // default, two at 60% of maxScore and three at 80%: with maxScore 1000, a score of 650
            // gives "2" and 820 gives "3".
            if (score > Integer.valueOf(this.bestScore)) {
                String val = "1";
                if (score >= 6f*maxScore/10f) {
                    val = "2";
                    if (score >= 8f * maxScore / 10f) {
                        val = "3";
                    }
                }
                points[(currentLevel - 1) % 20] = score + "," + val;
                String finalWord = "";
                // Rejoins every entry with a trailing ";" so the record keeps the same format it
                // was read in.
                for (String i : points) {
                    finalWord += i+";";
                }
                str = finalWord;
            }
        } else {
            String val = "1";
            if (score >= 6f*maxScore/10f) {
                val = "2";
                if (score >= 8f*maxScore/10f) {
                    val = "3";
                }
            }
            // Appends the new entry at the end of the record, so its position matches (level-1)%20
            // only when all earlier slots of that world are already filled.
            str += score + "," + val + ";";
        }
        // The record is written back even when it is unchanged, because str then still holds the
        // value that was read.
        prefs.edit().putString("points" + (currentLevel-1)/20, str).commit();

        // Tile 0 is the earned look: the first star always shows it, while the other two start on
        // tile 1 and are switched during the count-up.
        star1.setCurrentTileIndex(0);
        star2.setCurrentTileIndex(1);
        star3.setCurrentTileIndex(1);

        Text levelCompleteText = new Text(this.center, 400, ResourcesManager.getInstance().font,
                ResourcesManager.getInstance().activity.getString(R.string.levelcomplete),
                new TextOptions(HorizontalAlign.CENTER), ResourcesManager.getInstance().vbom);
        levelCompleteText.setScale(0.85f);
        this.attachChild(levelCompleteText);
        // The long placeholder sets how many characters the Text can hold later; it is replaced
        // with "0" straight away, and the full score label set during the count-up must fit in
        // that space.
        final Text text = new Text(this.center-150, 260, ResourcesManager.getInstance().font,
                "00000000000000000000", new TextOptions(HorizontalAlign.LEFT),
                ResourcesManager.getInstance().vbom);
        text.setScale(0.85f);
        text.setText("0");
        this.attachChild(text);
        final Text highScoreText = new Text(this.center, 130, ResourcesManager.getInstance().font,
                "00000000000000000000", new TextOptions(HorizontalAlign.LEFT),
                ResourcesManager.getInstance().vbom);
        highScoreText.setScale(0.7f);
        highScoreText.setText("");
        this.attachChild(highScoreText);

        // count the score up step by step and light the stars on the way
        text.registerUpdateHandler(
            new TimerHandler(1/20f, true,
                new ITimerCallback() {
                    // Steps in about 40 ticks of 1/20 s, roughly two seconds: a score of 1000
                    // rises by 25 per tick, while a score under 40 falls back to steps of 1.
                    int increase = Math.max(1, score/(20*2));
                    int counter = 0;
                    @Override
                    public void onTimePassed(TimerHandler pTimerHandler) {
                        this.counter+=this.increase;
                        // On the tick that passes the score, the counter is clamped and the
                        // high-score line is chosen; clearing the handlers stops further ticks,
                        // but this tick still updates the stars and the text below.
                        if(this.counter > score) {
                            this.counter = score;
                            // A new best shows the new-high text at once and plays its sound half
                            // a second later through a timer on the window; otherwise the old best
                            // is shown. With no stored entry, bestScore is "0", so any positive
                            // score counts as a new best.
                            if (score > Integer.parseInt(bestScore)) {
                                LevelCompleteWindow.this.registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
                                    @Override
                                    public void onTimePassed(TimerHandler pTimerHandler) {
                                        if (ResourcesManager.getInstance().highScore_sound != null) ResourcesManager.getInstance().highScore_sound.play();
                                    }
                                }));
                                highScoreText.setText(ResourcesManager.getInstance().activity.getString(R.string.newhigh));
                            } else highScoreText.setText(ResourcesManager.getInstance().activity.getString(R.string.highscore) + " " + Integer.parseInt(bestScore));
                            text.clearUpdateHandlers();
                        }
                        // Uses the same 60% and 80% thresholds as the saved star count, so the
                        // stars shown at the end match what was written to the record.
                        if (this.counter >= 6f*maxScore/10f) {
                            LevelCompleteWindow.this.star2.setCurrentTileIndex(0);
                            if (this.counter >= 8f*maxScore/10f) {
                                LevelCompleteWindow.this.star3.setCurrentTileIndex(0);
                            }
                        }
                        text.setText(ResourcesManager.getInstance().activity.getString(R.string.score)+"\t\t\t\n"+this.counter);
                    }
                }
            )
        );

        this.attachButtons(ResourcesManager.getInstance(), scene, currentLevel);

        // The HUD and chase target are dropped so the camera stays still, then the window is
        // placed at the camera centre, 80 units higher, so it appears on screen wherever the level
        // ended.
        camera.setHUD(null);
        camera.setChaseEntity(null);
        Log.e("a", camera.getCenterX() + "  " + camera.getCenterY());
        this.setPosition(camera.getCenterX(), camera.getCenterY() + 80);

        scene.registerTouchArea( star1);
        scene.attachChild(this);

        final SharedPreferences finalPrefs = prefs;
        // The rating prompt is skipped once gameRated is stored, for third-party store builds, and
        // after "Later" for as long as the rateLater flag stays set in ResourcesManager.
        if (!prefs.getBoolean("gameRated", false) && !ResourcesManager.getInstance().isThirdPartyStoreVersion && !ResourcesManager.getInstance().rateLater) {
            // Android dialogs have to be built and shown on the UI thread, so the builder runs
            // through runOnUiThread rather than on the caller's thread.
            ResourcesManager.getInstance().activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setMessage(ResourcesManager.getInstance().activity.getString(R.string.rate));
                    // "Later" only sets the rateLater flag in ResourcesManager and writes nothing
                    // to preferences, so the prompt can return once that flag is cleared.
                    alertDialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.cancel();
                            ResourcesManager.getInstance().rateLater = true;
                        }
                    });
                    // Saves gameRated before opening the store page, so the prompt stops even if
                    // the page cannot open; a device with no handler for the intent throws
                    // ActivityNotFoundException, which is caught and ignored.
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            finalPrefs.edit().putBoolean("gameRated", true).commit();
                            try {
                                ResourcesManager.getInstance().activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ResourcesManager.getInstance().activity.getPackageName())));
                            } catch (ActivityNotFoundException e) {
                            }
                        }
                    });
                    // "Never" saves the same flag as "OK" without opening anything.
                    alertDialog.setNeutralButton("Never", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            finalPrefs.edit().putBoolean("gameRated", true).commit();
                        }
                    });
                    alertDialog.show();
                }
            });
        }
    }


}
