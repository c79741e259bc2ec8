// Stand-in for AndEngine's RenderSurfaceView: a plain View that draws nothing; it tells its listener when
// it is attached, and maps its touches (pixels, y down) onto the camera (FillResolutionPolicy, y up).
package org.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;

public class RenderSurfaceView extends View {
	private Engine mEngine;
	private IRendererListener mRendererListener;

	public RenderSurfaceView(Context pContext) {
		super(pContext);
	}

	public void setRenderer(Engine pEngine, IRendererListener pRendererListener) {
		this.mEngine = pEngine;
		this.mRendererListener = pRendererListener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Called on the UI thread at attach; AndEngine's renderer calls it on the GL thread.
		this.mRendererListener.onSurfaceCreated();
	}

	@Override
	public boolean onTouchEvent(MotionEvent pEvent) {
		final int action = pEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN ? MotionEvent.ACTION_DOWN
				: pEvent.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? MotionEvent.ACTION_UP : pEvent.getActionMasked();
		final int index = pEvent.getActionIndex();
		final float x = pEvent.getX(index) / getWidth() * this.mEngine.getCamera().getWidth();
		final float y = (1 - pEvent.getY(index) / getHeight()) * this.mEngine.getCamera().getHeight();
		this.mEngine.onTouch(x, y, action);
		return true;
	}
}
