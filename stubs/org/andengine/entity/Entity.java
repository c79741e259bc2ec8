// Stand-in for AndEngine's Entity (GLES2-AnchorCenter): no drawing; position, anchor, scale, rotation,
// colour, children, z-order, update handlers and modifiers work, and coordinates convert through the parents.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.util.GLState;
import org.andengine.util.adt.color.Color;

public class Entity implements IEntity {
	protected float mX, mY, mWidth, mHeight;
	protected float mAnchorCenterX = 0.5f, mAnchorCenterY = 0.5f;
	private float mScaleX = 1, mScaleY = 1, mScaleCenterX = 0.5f, mScaleCenterY = 0.5f;
	private float mRotation, mRotationCenterX = 0.5f, mRotationCenterY = 0.5f;
	private final Color mColor = new Color(1, 1, 1, 1);
	private boolean mVisible = true, mIgnoreUpdate, mCullingEnabled, mDisposed;
	private int mZIndex;
	private IEntity mParent;
	private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();

	public Entity() {
		this(0, 0);
	}

	public Entity(float pX, float pY) {
		this(pX, pY, 0, 0);
	}

	public Entity(float pX, float pY, float pWidth, float pHeight) {
		this.mX = pX;
		this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	// Position, size and transformation

	public float getX() { return this.mX; }
	public float getY() { return this.mY; }
	public void setX(float pX) { this.mX = pX; }
	public void setY(float pY) { this.mY = pY; }

	public void setPosition(float pX, float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getWidth() { return this.mWidth; }
	public float getHeight() { return this.mHeight; }

	public void setAnchorCenter(float pAnchorCenterX, float pAnchorCenterY) {
		this.mAnchorCenterX = pAnchorCenterX;
		this.mAnchorCenterY = pAnchorCenterY;
	}

	public void setOffsetCenter(float pOffsetCenterX, float pOffsetCenterY) {
		setAnchorCenter(pOffsetCenterX, pOffsetCenterY);
	}

	public void setScale(float pScale) {
		this.mScaleX = pScale;
		this.mScaleY = pScale;
	}

	public void setScale(float pScaleX, float pScaleY) {
		this.mScaleX = pScaleX;
		this.mScaleY = pScaleY;
	}

	public void setScaleX(float pScaleX) { this.mScaleX = pScaleX; }
	public void setScaleY(float pScaleY) { this.mScaleY = pScaleY; }
	public float getScaleX() { return this.mScaleX; }
	public float getScaleY() { return this.mScaleY; }
	public void setScaleCenterY(float pScaleCenterY) { this.mScaleCenterY = pScaleCenterY; }
	public void setRotation(float pRotation) { this.mRotation = pRotation; }
	public float getRotation() { return this.mRotation; }
	public void setRotationCenterY(float pRotationCenterY) { this.mRotationCenterY = pRotationCenterY; }

	/** Parent coordinates of a local point: scale about the scale centre, turn clockwise about the rotation centre, then place by the anchor. */
	private float[] localToParent(float pX, float pY) {
		float x = this.mWidth * this.mScaleCenterX + (pX - this.mWidth * this.mScaleCenterX) * this.mScaleX;
		float y = this.mHeight * this.mScaleCenterY + (pY - this.mHeight * this.mScaleCenterY) * this.mScaleY;
		if (this.mRotation != 0) {
			final float cx = this.mWidth * this.mRotationCenterX, cy = this.mHeight * this.mRotationCenterY;
			final double rad = Math.toRadians(-this.mRotation);
			final float dx = x - cx, dy = y - cy;
			x = cx + (float) (dx * Math.cos(rad) - dy * Math.sin(rad));
			y = cy + (float) (dx * Math.sin(rad) + dy * Math.cos(rad));
		}
		return new float[] { x + this.mX - this.mWidth * this.mAnchorCenterX, y + this.mY - this.mHeight * this.mAnchorCenterY };
	}

	private float[] parentToLocal(float pX, float pY) {
		float x = pX - this.mX + this.mWidth * this.mAnchorCenterX;
		float y = pY - this.mY + this.mHeight * this.mAnchorCenterY;
		if (this.mRotation != 0) {
			final float cx = this.mWidth * this.mRotationCenterX, cy = this.mHeight * this.mRotationCenterY;
			final double rad = Math.toRadians(this.mRotation);
			final float dx = x - cx, dy = y - cy;
			x = cx + (float) (dx * Math.cos(rad) - dy * Math.sin(rad));
			y = cy + (float) (dx * Math.sin(rad) + dy * Math.cos(rad));
		}
		return new float[] { this.mWidth * this.mScaleCenterX + (x - this.mWidth * this.mScaleCenterX) / this.mScaleX,
				this.mHeight * this.mScaleCenterY + (y - this.mHeight * this.mScaleCenterY) / this.mScaleY };
	}

	/**
	 * This and convertSceneToLocalCoordinates return a new array on each call, so a caller may
	 * keep the result; AndEngine's two-argument versions fill and return one shared array, which
	 * the next conversion overwrites.
	 */
	public float[] convertLocalToSceneCoordinates(float pX, float pY) {
		final float[] parent = localToParent(pX, pY);
		return this.mParent == null ? parent : this.mParent.convertLocalToSceneCoordinates(parent[0], parent[1]);
	}

	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		final float[] parent = this.mParent == null ? new float[] { pX, pY } : this.mParent.convertSceneToLocalCoordinates(pX, pY);
		return parentToLocal(parent[0], parent[1]);
	}

	public float[] getSceneCenterCoordinates() {
		return convertLocalToSceneCoordinates(this.mWidth / 2, this.mHeight / 2);
	}

	public boolean contains(float pX, float pY) {
		final float[] local = convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] <= this.mWidth && local[1] >= 0 && local[1] <= this.mHeight;
	}

	/** The bounds of this entity in scene coordinates: min x, min y, max x, max y. */
	public float[] getSceneBounds() {
		final float[] bounds = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		for (int i = 0; i < 4; i++) {
			final float[] p = convertLocalToSceneCoordinates(i % 2 == 0 ? 0 : this.mWidth, i < 2 ? 0 : this.mHeight);
			bounds[0] = Math.min(bounds[0], p[0]);
			bounds[1] = Math.min(bounds[1], p[1]);
			bounds[2] = Math.max(bounds[2], p[0]);
			bounds[3] = Math.max(bounds[3], p[1]);
		}
		return bounds;
	}

	public boolean isCulled(Camera pCamera) {
		final float[] b = getSceneBounds();
		return b[2] < pCamera.getXMin() || b[0] > pCamera.getXMax() || b[3] < pCamera.getYMin() || b[1] > pCamera.getYMax();
	}

	/**
	 * Only stored: nothing is drawn here, so nothing reads the flag. In AndEngine, an entity with
	 * culling on is not drawn when isCulled reports it off camera.
	 */
	public void setCullingEnabled(boolean pCullingEnabled) { this.mCullingEnabled = pCullingEnabled; }

	// Colour and visibility

	public void setAlpha(float pAlpha) {
		this.mColor.set(this.mColor.getRed(), this.mColor.getGreen(), this.mColor.getBlue(), pAlpha);
	}

	public void setColor(Color pColor) {
		this.mColor.set(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), pColor.getAlpha());
	}

	public void setColor(float pRed, float pGreen, float pBlue) {
		this.mColor.set(pRed, pGreen, pBlue, this.mColor.getAlpha());
	}

	public Color getColor() { return this.mColor; }
	public void setVisible(boolean pVisible) { this.mVisible = pVisible; }
	public boolean isVisible() { return this.mVisible; }
	public void setZIndex(int pZIndex) { this.mZIndex = pZIndex; }
	public int getZIndex() { return this.mZIndex; }

	// Children

	public IEntity getParent() { return this.mParent; }
	public void setParent(IEntity pParent) { this.mParent = pParent; }

	/**
	 * There is no check that pEntity has no parent. AndEngine throws IllegalStateException when
	 * the child is already attached; here it would end up in two child lists, with only the last
	 * as its parent.
	 */
	public void attachChild(IEntity pEntity) {
		this.mChildren.add(pEntity);
		pEntity.setParent(this);
	}

	public boolean detachChild(IEntity pEntity) {
		if (!this.mChildren.remove(pEntity)) {
			return false;
		}
		pEntity.setParent(null);
		return true;
	}

	public void detachChildren() {
		for (IEntity child : new ArrayList<IEntity>(this.mChildren)) {
			detachChild(child);
		}
	}

	public boolean detachSelf() {
		return this.mParent != null && this.mParent.detachChild(this);
	}

	public int getChildCount() { return this.mChildren.size(); }
	public IEntity getChildByIndex(int pIndex) { return this.mChildren.get(pIndex); }

	public void sortChildren() {
		Collections.sort(this.mChildren, new Comparator<IEntity>() {
			@Override
			public int compare(IEntity pA, IEntity pB) {
				return Integer.compare(pA.getZIndex(), pB.getZIndex());
			}
		});
	}

	/**
	 * Only sets the flag, so a second call passes silently, whereas AndEngine throws
	 * AlreadyDisposedException on a second dispose.
	 */
	public void dispose() { this.mDisposed = true; }

	// Updates

	public void setIgnoreUpdate(boolean pIgnoreUpdate) { this.mIgnoreUpdate = pIgnoreUpdate; }

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) { this.mUpdateHandlers.add(pUpdateHandler); }
	public boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler) { return this.mUpdateHandlers.remove(pUpdateHandler); }
	public void clearUpdateHandlers() { this.mUpdateHandlers.clear(); }
	public void registerEntityModifier(IEntityModifier pEntityModifier) { this.mEntityModifiers.add(pEntityModifier); }
	public void clearEntityModifiers() { this.mEntityModifiers.clear(); }

	public void onUpdate(float pSecondsElapsed) {
		if (!this.mIgnoreUpdate) {
			onManagedUpdate(pSecondsElapsed);
		}
	}

	protected void onManagedUpdate(float pSecondsElapsed) {
		for (IEntityModifier modifier : new ArrayList<IEntityModifier>(this.mEntityModifiers)) {
			if (this.mEntityModifiers.contains(modifier)) {
				modifier.onUpdate(pSecondsElapsed, this);
				if (modifier.isFinished()) {
					this.mEntityModifiers.remove(modifier);
				}
			}
		}
		for (IUpdateHandler handler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			if (this.mUpdateHandlers.contains(handler)) {
				handler.onUpdate(pSecondsElapsed);
			}
		}
		for (IEntity child : new ArrayList<IEntity>(this.mChildren)) {
			if (child.getParent() == this) {
				child.onUpdate(pSecondsElapsed);
			}
		}
	}

	/** Never called: there is no renderer. */
	protected void preDraw(GLState pGLState, Camera pCamera) {
	}
}
