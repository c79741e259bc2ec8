// Stand-in for AndEngine's ScaleMenuItemDecorator: holds the item at its centre and scales while selected.
package org.andengine.entity.scene.menu.item.decorator;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;

public class ScaleMenuItemDecorator extends Entity implements IMenuItem {
	private final IMenuItem mMenuItem;
	private final float mSelectedScale, mUnselectedScale;

	public ScaleMenuItemDecorator(IMenuItem pMenuItem, float pSelectedScale, float pUnselectedScale) {
		super(0, 0, pMenuItem.getWidth(), pMenuItem.getHeight());
		this.mMenuItem = pMenuItem;
		this.mSelectedScale = pSelectedScale;
		this.mUnselectedScale = pUnselectedScale;
		pMenuItem.setPosition(getWidth() / 2, getHeight() / 2);
		attachChild(pMenuItem);
		setScale(pUnselectedScale);
	}

	public int getID() { return this.mMenuItem.getID(); }

	public void onSelected() {
		setScale(this.mSelectedScale);
		this.mMenuItem.onSelected();
	}

	public void onUnselected() {
		setScale(this.mUnselectedScale);
		this.mMenuItem.onUnselected();
	}

	/**
	 * Always false in this stub, whereas AndEngine's menu item decorator passes the touch on to
	 * the wrapped item.
	 */
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}
}
