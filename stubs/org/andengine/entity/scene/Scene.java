// Stand-in for AndEngine's Scene: touch areas with binding on action down, a child scene with modal
// update and touch, and back().
package org.andengine.entity.scene;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.input.touch.ITouchArea;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private boolean mTouchAreaBindingOnActionDownEnabled, mBackgroundEnabled = true;
	private ITouchArea mBoundTouchArea;
	private Scene mParentScene, mChildScene;
	private boolean mChildSceneModalUpdate, mChildSceneModalTouch;

	/**
	 * Only stored: nothing is drawn, so the flag has no effect here, while in AndEngine it decides
	 * whether the background is drawn.
	 */
	public void setBackgroundEnabled(boolean pEnabled) { this.mBackgroundEnabled = pEnabled; }
	public void setTouchAreaBindingOnActionDownEnabled(boolean pEnabled) { this.mTouchAreaBindingOnActionDownEnabled = pEnabled; }
	public void registerTouchArea(ITouchArea pTouchArea) { this.mTouchAreas.add(pTouchArea); }

	public void clearTouchAreas() {
		this.mTouchAreas.clear();
		this.mBoundTouchArea = null;
	}

	public Scene getChildScene() { return this.mChildScene; }

	public void setChildScene(Scene pChildScene) {
		setChildScene(pChildScene, false, false, false);
	}

	public void setChildScene(Scene pChildScene, boolean pModalDraw, boolean pModalUpdate, boolean pModalTouch) {
		pChildScene.mParentScene = this;
		this.mChildScene = pChildScene;
		this.mChildSceneModalUpdate = pModalUpdate;
		this.mChildSceneModalTouch = pModalTouch;
	}

	public void clearChildScene() { this.mChildScene = null; }

	public void back() {
		clearChildScene();
		if (this.mParentScene != null) {
			this.mParentScene.clearChildScene();
			this.mParentScene = null;
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		final Scene childScene = this.mChildScene;
		if (childScene == null || !this.mChildSceneModalUpdate) {
			super.onManagedUpdate(pSecondsElapsed);
		}
		if (childScene != null) {
			childScene.onUpdate(pSecondsElapsed);
		}
	}

	/** A touch at a point in this scene's coordinates; true when something took it. */
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		final Scene childScene = this.mChildScene;
		if (childScene != null) {
			if (childScene.onSceneTouchEvent(childScene.toOwnCoordinates(pSceneTouchEvent))) {
				return true;
			}
			if (this.mChildSceneModalTouch) {
				return false;
			}
		}
		final ITouchArea bound = this.mBoundTouchArea;
		if (bound != null && !pSceneTouchEvent.isActionDown()) {
			if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
				this.mBoundTouchArea = null;
			}
			return touchArea(pSceneTouchEvent, bound);
		}
		for (ITouchArea area : new ArrayList<ITouchArea>(this.mTouchAreas)) {
			if (area.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()) && touchArea(pSceneTouchEvent, area)) {
				if (this.mTouchAreaBindingOnActionDownEnabled && pSceneTouchEvent.isActionDown()) {
					this.mBoundTouchArea = area;
				}
				return true;
			}
		}
		// AndEngine would next hand a touch that no area took to the scene's own touch listener;
		// this stub has none and reports the touch as not taken.
		return false;
	}

	private boolean touchArea(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea) {
		final float[] local = pTouchArea.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		return onAreaTouched(pSceneTouchEvent, pTouchArea, local[0], local[1]);
	}

	protected boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pLocalX, float pLocalY) {
		return pTouchArea.onAreaTouched(pSceneTouchEvent, pLocalX, pLocalY);
	}

	/** The event as this scene, when it is a child scene, sees it: a camera scene sees camera coordinates. */
	protected TouchEvent toOwnCoordinates(TouchEvent pParentTouchEvent) {
		return pParentTouchEvent;
	}
}
