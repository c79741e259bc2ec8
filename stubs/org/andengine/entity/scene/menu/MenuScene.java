// Stand-in for AndEngine's MenuScene: its items are touch areas; down selects an item, up clicks it.
package org.andengine.entity.scene.menu;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.ITouchArea;
import org.andengine.input.touch.TouchEvent;

public class MenuScene extends CameraScene {
	private IOnMenuItemClickListener mOnMenuItemClickListener;
	private IMenuItem mSelectedMenuItem;

	public MenuScene(Camera pCamera) {
		super(pCamera);
	}

	/**
	 * Nothing here lays out the items, unlike AndEngine, where buildAnimations places them through
	 * its menu animator.
	 */
	public void addMenuItem(IMenuItem pMenuItem) {
		attachChild(pMenuItem);
		registerTouchArea(pMenuItem);
	}

	/** Items are placed by the caller afterwards; there is no animation to build. */
	public void buildAnimations() {
	}

	public void setOnMenuItemClickListener(IOnMenuItemClickListener pListener) { this.mOnMenuItemClickListener = pListener; }

	@Override
	protected boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pLocalX, float pLocalY) {
		final IMenuItem item = (IMenuItem) pTouchArea;
		if (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove()) {
			if (this.mSelectedMenuItem != item) {
				if (this.mSelectedMenuItem != null) {
					this.mSelectedMenuItem.onUnselected();
				}
				this.mSelectedMenuItem = item;
				item.onSelected();
			}
		} else {
			item.onUnselected();
			this.mSelectedMenuItem = null;
			if (pSceneTouchEvent.isActionUp() && this.mOnMenuItemClickListener != null) {
				return this.mOnMenuItemClickListener.onMenuItemClicked(this, item, pLocalX, pLocalY);
			}
		}
		return true;
	}

	public interface IOnMenuItemClickListener {
		boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY);
	}
}
