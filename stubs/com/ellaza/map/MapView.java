// Stand-in for the map engine SDK (com.ellaza.map): the map's view. It owns a MapRenderer (a
// subclass may supply its own through setMapRenderer), keeps its viewport at the view's size,
// pans on drags and forwards taps to the renderer. Nothing is drawn but the background.
package com.ellaza.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View implements MapRenderer.Listener {
	private MapRenderer mRenderer;
	private float mDownX, mDownY, mLastX, mLastY;
	private boolean mDragging;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapRenderer getMapRenderer() {
		if (mRenderer == null) {
			mRenderer = new MapRenderer(this);
			mRenderer.setViewport(getWidth(), getHeight());
		}
		return mRenderer;
	}

	protected void setMapRenderer(MapRenderer renderer) {
		mRenderer = renderer;
		mRenderer.setViewport(getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		getMapRenderer().setViewport(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		MapRenderer r = getMapRenderer();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = e.getX();
			mDownY = mLastY = e.getY();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(e.getX() - mDownX) > 10 || Math.abs(e.getY() - mDownY) > 10) {
				mDragging = true;
			}
			if (mDragging) {
				Point c = r.world2Screen(r.getWorldCenter());
				r.setWorldCenter(r.screen2World(new Point(Math.round(c.x - (e.getX() - mLastX)), Math.round(c.y - (e.getY() - mLastY)))));
				mLastX = e.getX();
				mLastY = e.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				r.tapAt(new Point(Math.round(e.getX()), Math.round(e.getY())));
				performClick();
			}
			return true;
		default:
			return super.onTouchEvent(e);
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	// Listener: subclasses override to react; the view redraws on camera changes.

	@Override
	public void onCameraChanged(int changeType) {
		invalidate();
	}

	@Override
	public void onAnnotationClicked(Annotation annotation, int area) {
		annotation.setSelected(true);
		invalidate();
	}

	@Override
	public void onIconOverlayClicked(IconOverlay overlay) {
		overlay.showCallout(!overlay.isCalloutShown());
		invalidate();
	}

	@Override
	public void onMapClicked(Point worldPoint) {
		invalidate();
	}
}
