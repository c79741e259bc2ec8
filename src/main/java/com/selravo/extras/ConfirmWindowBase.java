/*
 * A dialog that asks the player to confirm wiping the "levels" shared preferences. The constructor
 * sizes it from ResourcesManager, adds a half-transparent black backdrop and two buttons, and
 * registers the buttons on the given scene. display adds a text, freezes the camera and attaches
 * the dialog at the camera centre. Confirm clears the preferences, unloads the scene and loads
 * level select. Cancel detaches the dialog and moves the entity passed as all back to y 0.
 */
package com.selravo.extras;

import android.content.Context;

import com.selravo.manager.ResourcesManager;
import com.selravo.manager.SceneManager;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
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

public class ConfirmWindowBase extends Rectangle{
    private TiledSprite star1;
    private TiledSprite star2;
    private TiledSprite star3;
    private String bestScore = "0";
    private Entity all;
    private float center;
    private float centerY;
    public ConfirmWindowBase(final VertexBufferObjectManager vbom, final Scene scene,final Entity all) {
        super(0, 0, ResourcesManager.getInstance().dialogrectwidth, ResourcesManager.getInstance().dialogrectwidth, vbom);
        // The outer rectangle draws nothing; the dimming comes only from the backdrop child at
        // alpha 0.5.
        this.setColor(Color.TRANSPARENT);
        float width = ResourcesManager.getInstance().dialogrectwidth;
        float height = ResourcesManager.getInstance().dialogrectheight;
        // center and centerY are in the dialog's local coordinates, and they place both buttons
        // 400 below centerY, 120 to either side of center.
        center = (width / 2);
        centerY = height/2;
        Rectangle backgroundRecatngle = new Rectangle(getWidth() / 2, getHeight() / 2, width, height, vbom);
        backgroundRecatngle.setColor(Color.BLACK);
        backgroundRecatngle.setAlpha(0.5f);
        attachChild(backgroundRecatngle);
        this.all = all;
        attachButtons(ResourcesManager.getInstance(), scene);
    }

    private void attachButtons(final ResourcesManager rmanager, final Scene scene) {
        ButtonSprite confirm, cancel;
        VertexBufferObjectManager vbom = rmanager.vbom;
        confirm = new ButtonSprite(center + 120, centerY - 400, rmanager.confirmbutton_region, vbom) {
            boolean canExecute = false;

            @Override
            public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
                // Returning false lets the scene go on to other touch areas while the dialog is
                // not attached.
                if (ConfirmWindowBase.this.getParent() == null) return false;
                super.onAreaTouched(event, localX, localY);

                if (event.isActionUp()) {
                    // commit writes synchronously, so the cleared progress is on disk before the
                    // scene is unloaded and level select reads it.
                    ResourcesManager.getInstance().activity.getSharedPreferences("levels", Context.MODE_PRIVATE).edit().clear().commit();
                    ResourcesManager.getInstance().unloadScene(scene);
                    SceneManager.getInstance().loadLevelSelectScene(rmanager.engine);
                } else if (event.isActionDown()) {
                    if (ResourcesManager.getInstance().bubble_sound != null) {
                        ResourcesManager.getInstance().bubble_sound.play();
                    }
                }
                return true;

            }
        };
        cancel = new ButtonSprite(center - 120, centerY - 400, rmanager.cancelbutton_region, vbom) {

            @Override
            public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
                if (ConfirmWindowBase.this.getParent() == null) return false;
                super.onAreaTouched(event, localX, localY);
                if (event.isActionUp()) {
                    // The detach runs on the update thread so the scene graph is not changed while
                    // this touch is being dispatched.
                    rmanager.engine.runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            scene.detachChild(ConfirmWindowBase.this);
                            // Restores the y of the entity supplied by the caller once the dialog
                            // is gone.
                            all.setY(0);
                        }
                    });
                } else if (event.isActionDown()) {
                    if (ResourcesManager.getInstance().bubble_sound != null)
                        ResourcesManager.getInstance().bubble_sound.play();
                }
                return true;
            }
        };


        attachChild(confirm);
        attachChild(cancel);
        // Attaching alone does not deliver touches. The buttons must be registered on the scene;
        // they stay registered after cancel detaches the dialog, and act only while it is shown.
        scene.registerTouchArea(confirm);
        scene.registerTouchArea(cancel);

    }

    public void display(Scene scene, Camera camera) {

        // The text is created with an empty string and sits 100 below centerY.
        Text t = new Text(296, centerY - 100, ResourcesManager.getInstance().font, "", new TextOptions(HorizontalAlign.CENTER), ResourcesManager.getInstance().vbom);
        t.setScale(0.85f);
        attachChild(t);
        // With no HUD and no chase entity the camera stays put, so the dialog stays centred in
        // view.
        camera.setHUD(null);
        camera.setChaseEntity(null);
        // Moves the dialog to the centre of the current view before it is attached.
        setPosition(camera.getCenterX(), camera.getCenterY());
        scene.attachChild(this);
    }


}
