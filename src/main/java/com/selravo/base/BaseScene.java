/*
 * Base class for the game's scenes. The no-argument constructor copies the engine, activity,
 * vertex buffer manager and camera from the ResourcesManager singleton into protected fields, and
 * then calls createScene, so a subclass builds its content with those references already set.
 * Subclasses also supply back-key and key handling, a scene type and disposal.
 */
package com.selravo.base;

import android.app.Activity;
import android.view.KeyEvent;

import com.selravo.manager.ResourcesManager;
import com.selravo.manager.SceneManager;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseScene extends Scene {
    //---------------------------------------------
    // VARIABLES
    //---------------------------------------------

    protected Engine engine;
    protected Activity activity;
    protected ResourcesManager resourcesManager;
    protected VertexBufferObjectManager vbom;
    protected BoundCamera camera;

    //---------------------------------------------
    // CONSTRUCTOR
    //---------------------------------------------

    public BaseScene()
    {
        this.resourcesManager = ResourcesManager.getInstance();
        this.engine = resourcesManager.engine;
        this.activity = resourcesManager.activity;
        this.vbom = resourcesManager.vbom;
        this.camera = resourcesManager.camera;
        // This runs inside the superclass constructor, before any subclass field initializers, so
        // fields a subclass sets in their declarations are still unset in createScene.
        createScene();
    }

    /**
     * The int is ignored; this delegates to the no-argument constructor.
     */
    public BaseScene(int unused)
    {
        this();
    }

    //---------------------------------------------
    // ABSTRACTION
    //---------------------------------------------

    public abstract void createScene();

    public abstract void onBackKeyPressed();

    public abstract SceneManager.SceneType getSceneType();

    public abstract void disposeScene();

    public abstract boolean onKeyPressed(int keyCode, KeyEvent event);
}
