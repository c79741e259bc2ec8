/*
 * Builds the game's main menu and handles its button taps. createScene draws a full-size
 * background, attaches a MenuScene with three scaling buttons and ten pulsing, spinning circle
 * sprites, and turns off the ad view. It also bumps launch counters in SharedPreferences, writes
 * default volumes on first run and applies the stored volumes to the engine. It starts the menu
 * music, shows an optional reward dialog, and stores a new CountDownScene in ResourcesManager.
 * Taps reach onMenuItemClicked, which picks an action by the item's ID.
 */
package com.selravo.scene;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;

import com.selravo.base.BaseScene;
import com.selravo.extras.SoundAdjustScreen;
import com.selravo.manager.ResourcesManager;
import com.selravo.manager.SceneManager;

import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.util.GLState;
import org.andengine.util.modifier.IModifier;

public class MainMenuScene extends BaseScene implements MenuScene.IOnMenuItemClickListener
{
    /**
     * IDs given to each SpriteMenuItem and matched against getID() in onMenuItemClicked;
     * createMenuChildScene builds items only with MENU_PLAY, MENU_SOUND and MENU_EXIT.
     */
    private final int MENU_PLAY = 0;
    private final int MENU_OPTIONS = 1;
    private final int MENU_EXIT = 2;
    private final int MENU_SOUND = 3;
    private final int MENU_RATE = 4;
    private final int MENU_SHARE = 5;
    private final int MENU_OTHER = 6;
    private boolean isSoundEnabled = true;
    private SharedPreferences prefs, prefs2;
    private MenuScene menuChildScene;
    private Music music;
    private Sprite soundDisabled;
    SequenceEntityModifier modifier = null;

    // ---------------------------------------------
    // METHODS FROM SUPERCLASS
    // ---------------------------------------------

    @Override
    public void createScene()
    {
        resourcesManager.activity.setAdVisible(false);
        // With binding on, a touch that starts on a touch area keeps going to that area even after
        // the finger slides off it.
        setTouchAreaBindingOnActionDownEnabled(true);
        createBackground();
        createMenuChildScene();
        // Stops the camera from following any entity a previous scene told it to chase.
        camera.setChaseEntity(null);

        prefs = ResourcesManager.getInstance().activity.getSharedPreferences("sound", Context.MODE_PRIVATE);
        // Adds one on every creation of this scene, so the value counts menu visits rather than
        // marking only the first start.
        prefs.edit().putInt("firstStart", prefs.getInt("firstStart", 0) + 1).commit();
        // The -100 default can never be stored as a real volume, so a negative read means the key
        // is missing. On first run music is set to 0.2 and effects to 1; later runs keep whatever
        // value is stored.
        if (prefs.getFloat("sound_music", -100) < 0)
        {
            prefs.edit().putFloat("sound_music", 0.2f).commit();
        }
        if (prefs.getFloat("sound_effects", -100) < 0)
        {
            prefs.edit().putFloat("sound_effects", 1).commit();
        }
        // The keys were written just above if missing, so the 1f fallbacks apply only if those
        // writes did not persist.
        ResourcesManager.getInstance().engine.getMusicManager().setMasterVolume(prefs.getFloat("sound_music", 1f));
        ResourcesManager.getInstance().engine.getSoundManager().setMasterVolume(prefs.getFloat("sound_effects", 1f));

        if (resourcesManager.showAppGratisInfo)
        {
            // Android dialogs must be built and shown on the UI thread, so the builder runs inside
            // runOnUiThread.
            resourcesManager.activity.runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(resourcesManager.activity);
                    builder.setTitle("Congrats!");
                    builder.setMessage(resourcesManager.reward_message);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Closes the dialog; the OK button has no other effect.
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            });
        }

        music = ResourcesManager.getInstance().menu_music;
        if (music != null)
        {
            // Checking isPlaying first means a return to the menu does not call play() again on a
            // track that is already running.
            if (!music.isPlaying())
                music.play();
        }
        prefs2 = activity.getSharedPreferences("facebook", Context.MODE_PRIVATE);
        ResourcesManager.getInstance().countDownScene = new CountDownScene(resourcesManager, vbom, this, music);
        // This local prefs hides the field; it points at the "play_games" file, while the field
        // still holds the "sound" file.
        SharedPreferences prefs = ResourcesManager.getInstance().activity.getSharedPreferences("play_games",
                Context.MODE_PRIVATE);
        prefs.edit().putInt("timesPlayedGP", prefs.getInt("timesPlayedGP", 0) + 1).commit();
    }

    @Override
    public void onBackKeyPressed()
    {
        // Tears down the ad view before System.exit ends the process, so nothing runs after the
        // exit call.
        resourcesManager.activity.destoryAdView();
        System.exit(0);
    }

    @Override
    public SceneManager.SceneType getSceneType()
    {
        return SceneManager.SceneType.SCENE_MENU;
    }

    @Override
    public void disposeScene()
    {

    }

    @Override
    public boolean onKeyPressed(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX,
            float pMenuItemLocalY)
    {
        // The click sound plays before the switch, so it sounds for every item, including IDs that
        // fall to default.
        if (resourcesManager.bubble_sound != null)
            resourcesManager.bubble_sound.play();
        switch (pMenuItem.getID())
        {
        case MENU_PLAY:
            // Menu textures are unloaded before the level-select scene is loaded.
            ResourcesManager.getInstance().unloadMenuTextures();
            SceneManager.getInstance().loadLevelSelectScene(engine);
            return true;
        case MENU_OPTIONS:
            return true;
        case MENU_EXIT:
            System.exit(0);
            return true;
        case MENU_RATE:
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName()));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
            return true;
        case MENU_SOUND:
            // Puts a SoundAdjustScreen in place of the current child scene and hands it this scene
            // and menuChildScene.
            setChildScene(new SoundAdjustScreen(vbom, this, menuChildScene));
            return true;
        // Returning false reports the click as not handled.
        default:
            return false;
        }
    }

    // ---------------------------------------------
    // CLASS LOGIC
    // ---------------------------------------------

    private void createBackground()
    {
        // In AndEngine the position is the sprite's centre, so (600, 352) with size 1200x704
        // covers the area from (0,0) to (1200,704).
        attachChild(new Sprite(600, 352, 1200, 704, resourcesManager.loadingregion, vbom)
        {
            @Override
            protected void preDraw(GLState pGLState, Camera pCamera)
            {
                super.preDraw(pGLState, pCamera);
                // Dithering is turned on for each draw of this sprite only, after the parent's
                // preDraw.
                pGLState.enableDither();
            }
        });
    }

    private void createMenuChildScene()
    {
        // The menu is a child scene drawn over this scene; the background and circle sprites are
        // attached to the parent.
        menuChildScene = new MenuScene(camera);
        ScaleMenuItemDecorator playButton = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_PLAY,
                resourcesManager.play_region, vbom), 1.1f, 1);
        ScaleMenuItemDecorator optionsButton = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_SOUND,
                resourcesManager.sound_region, vbom), 1.1f, 1);
        ScaleMenuItemDecorator exitButton = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_EXIT,
                resourcesManager.exit_region, vbom), 1.1f, 1);

        menuChildScene.addMenuItem(playButton);
        menuChildScene.addMenuItem(optionsButton);
        menuChildScene.addMenuItem(exitButton);
        // buildAnimations lays the items out, so the setPosition calls below must come after it or
        // the layout would replace them.
        menuChildScene.buildAnimations();
        // Without this, the child scene's own background would hide the parent's background
        // sprite.
        menuChildScene.setBackgroundEnabled(false);

        // Play sits at x 600, the middle of the 1200-wide background, with exit to the left at 320
        // and sound to the right at 880, all at y 130.
        playButton.setPosition(600, 130);
        optionsButton.setPosition(880, 130);
        exitButton.setPosition(320, 130);
        menuChildScene.setOnMenuItemClickListener(this);
        // Index j pairs x_circles[j] with y_circles[j]; the two arrays must stay the same length,
        // because the loop runs over x_circles.length.
        float x_circles[] =
        { 410f, 314f, 450f, 530f, 670f, 750f, 890f, 640f, 320f, 790f };
        float y_circles[] =
        { 530f, 370f, 430f, 370f, 460f, 370f, 470f, 360f, 460f, 450f };
        for (int j = 0; j < x_circles.length; j++)
        {
            final AnimatedSprite fade = new AnimatedSprite(x_circles[j], y_circles[j], resourcesManager.menu_effects_region, vbom);
            // Scale 0 keeps each circle invisible during its first random delay, until the first
            // ScaleModifier grows it.
            fade.setScale(0);
            attachChild(fade);
            Random random = new Random();
            // Each loop waits (nextInt(2)+1)*(1+nextFloat()) seconds, a value in [1, 4), then
            // grows from 0 to 0.35 over 0.6 s and shrinks back over 0.6 s. For example nextInt 1
            // and nextFloat 0.5 give 2 * 1.5 = 3 s. The delay is drawn once, so it is the same on
            // every loop.
            LoopEntityModifier m = new LoopEntityModifier(new SequenceEntityModifier(new DelayModifier(
                    (random.nextInt(2) + 1) * (1f + random.nextFloat())), new ScaleModifier(0.6f, 0, 0.35f),
                    new ScaleModifier(0.6f, 0.35f, 0, new IEntityModifier.IEntityModifierListener()
                    {

                        @Override
                        public void onModifierStarted(IModifier<IEntity> modifier, IEntity item)
                        {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> modifier, IEntity item)
                        {
                        }
                    })));
            // Turns the circle by a random 1 to 3 degrees every 0.06 s, forever, which is about 17
            // to 50 degrees per second.
            fade.registerEntityModifier(new LoopEntityModifier(new RotationByModifier(0.06f, random.nextInt(2) + 1 + random.nextFloat())));
            fade.registerEntityModifier(m);
        }
        // The menu becomes the active child scene only after its items and the circles are set up.
        setChildScene(menuChildScene);
    }
}
