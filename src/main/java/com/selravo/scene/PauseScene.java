/*
 * Shows the pause overlay that a GameScene attaches as its child scene. createScene builds a
 * dialog entity at the camera centre holding a half-transparent black rectangle, the pause text
 * and three buttons, then fades the dialog's alpha in over one second and shows the ad view. Each
 * button plays the bubble sound on touch-down and acts on touch-up: resume closes the overlay and
 * resumes audio; restart resets the camera and reloads the current level; select-level resets the
 * camera, picks the world for the level, unloads game textures and opens level select.
 */
package com.selravo.scene;

import com.selravo.Captain.R;
import com.selravo.manager.ResourcesManager;
import com.selravo.manager.SceneManager;

import org.andengine.audio.music.Music;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

class PauseScene extends Scene
{
    /**
     * All fields come from the constructor; the button handlers use them when the player taps.
     */
    private BoundCamera camera;
    private ResourcesManager resourcesManager;
    private VertexBufferObjectManager vbom;
    private GameScene parentScene;
    private Engine engine;
    private int currentLevel;
    private Music music;

    // ---------------------------------------------
    // CONSTRUCTOR
    // ---------------------------------------------

    public PauseScene(BoundCamera camera, ResourcesManager resourcesManager, VertexBufferObjectManager vbom,
            GameScene parentScene, Engine engine, int currentLevel, Music music)
    {
        this.camera = camera;
        this.resourcesManager = resourcesManager;
        this.vbom = vbom;
        this.parentScene = parentScene;
        this.engine = engine;
        this.currentLevel = currentLevel;
        // createScene runs before music is assigned. This works only because music is read inside
        // the resume handler, which runs on a later tap.
        createScene();
        this.music = music;
    }

    // ---------------------------------------------
    // CLASS LOGIC
    // ---------------------------------------------

    public void createScene()
    {
        resourcesManager.activity.setAdVisible(true);
        setBackgroundEnabled(false);
        Entity dialog = new Entity();
        // The dialog is centred on the camera, so the button offsets below are relative to the
        // visible centre.
        dialog.setPosition(camera.getCenterX(), camera.getCenterY());
        // Starts fully transparent; the AlphaModifier at the end raises alpha from 0 to 1 over one
        // second.
        dialog.setAlpha(0);
        float pdialogrectwidth, pdialogrectheight;
        pdialogrectwidth = resourcesManager.dialogrectwidth;
        pdialogrectheight = resourcesManager.dialogrectheight;
        // Sized from values in ResourcesManager and placed at the dialog's origin, so it is
        // centred in the dialog.
        Rectangle background = new Rectangle(0, 0, pdialogrectwidth, pdialogrectheight, vbom);
        background.setColor(Color.BLACK);
        background.setAlpha(0.5f);
        dialog.attachChild(background);
        dialog.attachChild(new Text(0, 0, resourcesManager.font, resourcesManager.activity.getString(R.string.pause),
                vbom));

        // Buttons sit at x -200, 0 and 200, all 250 units below the dialog centre.
        ButtonSprite resumeButton = new ButtonSprite(-200, -250, resourcesManager.resume_button_region, vbom)
        {
            @Override
            public boolean onAreaTouched(TouchEvent touchEvent, float x, float y)
            {
                super.onAreaTouched(touchEvent, x, y);
                if (touchEvent.isActionUp())
                {
                    // Unloads this overlay and clears the parent's child scene, which returns
                    // control to the game scene.
                    resourcesManager.unloadScene(PauseScene.this);
                    parentScene.clearChildScene();
                    // Puts the HUD back at a vertical offset of zero.
                    camera.getHUD().setY(0);
                    if (music != null)
                        music.resume();
                    resourcesManager.activity.setAdVisible(false);
                    // Resuming the boss-fight sound is last and sits inside a catch-all, so a
                    // failure here cannot escape the touch handler, and the steps above have
                    // already run.
                    try {
                        if (resourcesManager.isBossFight)
                            resourcesManager.bossFightSound.resume();
                    } catch (Exception e) {}
                } else if (touchEvent.isActionDown())
                {
                    if (resourcesManager.bubble_sound != null)
                        resourcesManager.bubble_sound.play();
                }
                return super.onAreaTouched(touchEvent, x, y);
            }
        };
        ButtonSprite restartButton = new ButtonSprite(0, -250, resourcesManager.restart_button_region, vbom)
        {
            @Override
            public boolean onAreaTouched(TouchEvent touchEvent, float x, float y)
            {
                super.onAreaTouched(touchEvent, x, y);
                if (touchEvent.isActionUp())
                {
                    // Resets the camera to the fixed 1200x704 area with no chase entity before the
                    // level is rebuilt.
                    camera.setBounds(0, 0, 1200, 704);
                    camera.setChaseEntity(null);
                    camera.setCenter(600, 352);
                    parentScene.unloadScene();
                    resourcesManager.unloadScene(PauseScene.this);
                    // Cleared so the restarted level does not inherit the checkpoint flag from
                    // this run.
                    resourcesManager.checkpointReached = false;
                    SceneManager.getInstance().restartGameScene(engine, currentLevel);
                } else if (touchEvent.isActionDown())
                {
                    if (resourcesManager.bubble_sound != null)
                        resourcesManager.bubble_sound.play();
                }
                return super.onAreaTouched(touchEvent, x, y);
            }

        };
        ButtonSprite selectLevelButton = new ButtonSprite(200, -250, resourcesManager.selectlevel_button_region, vbom)
        {
            @Override
            public boolean onAreaTouched(TouchEvent touchEvent, float x, float y)
            {
                super.onAreaTouched(touchEvent, x, y);
                if (touchEvent.isActionUp())
                {
                    // Removes the game HUD, since level select does not use it.
                    camera.setHUD(null);
                    camera.setBounds(0, 0, 1200, 704);
                    camera.setChaseEntity(null);
                    camera.setCenter(600, 240);
                    // Integer division maps levels 1 to 20 to world 0, levels 21 to 40 to world 1,
                    // and so on; level 45 gives 44 / 20 = 2.
                    resourcesManager.setLevelSelectWorld = (currentLevel - 1) / 20;
                    ResourcesManager.getInstance().unloadGameTextures();
                    parentScene.unloadScene();
                    resourcesManager.unloadScene(PauseScene.this);
                    resourcesManager.checkpointReached = false;
                    // Both flags are set before loadLevelSelectScene, which runs last.
                    resourcesManager.gameFinishedInApp = true;
                    SceneManager.getInstance().loadLevelSelectScene(engine);
                } else if (touchEvent.isActionDown())
                {
                    if (resourcesManager.bubble_sound != null)
                        resourcesManager.bubble_sound.play();
                }
                return super.onAreaTouched(touchEvent, x, y);

            }
        };

        // Attaching a sprite does not route touches to it, so each button must also be registered
        // as a touch area of this scene.
        registerTouchArea(resumeButton);
        registerTouchArea(restartButton);
        registerTouchArea(selectLevelButton);
        dialog.attachChild(resumeButton);
        dialog.attachChild(restartButton);
        dialog.attachChild(selectLevelButton);
        setTouchAreaBindingOnActionDownEnabled(true);
        attachChild(dialog);
        // The alpha animation starts only after the dialog is attached, so it runs while the
        // overlay is visible.
        dialog.registerEntityModifier(new AlphaModifier(1, 0, 1));
    }

}
