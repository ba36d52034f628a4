// Stand-in for the map engine SDK (com.ellaza.map): the map renderer. Nothing is drawn; it keeps
// the camera (centre, zoom, heading, elevation, view shift), the style, the TMC switch and the
// annotations and overlays in memory, converts between screen and world points and reports
// camera changes and taps to its listener. World points are degrees * 100000.
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.engine.AnnotationState;
import com.ellaza.engine.Handles;

import java.util.ArrayList;
import java.util.List;

public class MapRenderer {
	public interface Listener {
		/** changeType is a mask of CameraSetting values. */
		void onCameraChanged(int changeType);

		void onAnnotationClicked(Annotation annotation, int area);

		void onIconOverlayClicked(IconOverlay overlay);

		/** A tap that hit no mark: the world point under the finger. */
		void onMapClicked(Point worldPoint);
	}

	public static final class CameraSetting {
		public static final int zoomLevel = 0x01;
		public static final int center = 0x02;
		public static final int heading = 0x04;
		public static final int elevation = 0x08;
		public static final int viewShift = 0x10;
	}

	public static final float MIN_ZOOM_LEVEL = 0f;
	public static final float MAX_ZOOM_LEVEL = 17f;
	/** Pixels around a tap within which a mark counts as hit. */
	private static final int HIT_SLOP = 24;

	private final Listener mListener;
	private String mStyleClass = "DEFAULT";
	private Point mCenter = new Point(11639750, 3990850);
	private float mZoomLevel = 12f;
	private float mHeading;
	private float mElevation = 90f;
	private float mShiftX, mShiftY;
	private boolean mTmcEnabled;
	private int mWidth = 1280, mHeight = 720;
	private int mAnimationDepth;
	private int mPendingChanges;
	private long mLastAnimationDuration;
	private final List<Annotation> mAnnotations = new ArrayList<Annotation>();
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();

	public MapRenderer(Listener listener) {
		mListener = listener;
	}

	// ---- style and switches

	public void setStyleClass(String styleClass) {
		mStyleClass = styleClass;
	}

	public String getStyleClass() {
		return mStyleClass;
	}

	public void enableTmc(boolean enable) {
		mTmcEnabled = enable;
	}

	public boolean isTmcEnabled() {
		return mTmcEnabled;
	}

	// ---- camera

	public void setWorldCenter(Point center) {
		if (center == null || center.equals(mCenter)) {
			return;
		}
		mCenter = new Point(center);
		changed(CameraSetting.center);
	}

	public Point getWorldCenter() {
		return new Point(mCenter);
	}

	/** Clamped to [MIN_ZOOM_LEVEL, MAX_ZOOM_LEVEL]. */
	public void setZoomLevel(float zoomLevel) {
		float z = Math.max(MIN_ZOOM_LEVEL, Math.min(MAX_ZOOM_LEVEL, zoomLevel));
		if (z != mZoomLevel) {
			mZoomLevel = z;
			changed(CameraSetting.zoomLevel);
		}
	}

	public float getZoomLevel() {
		return mZoomLevel;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM_LEVEL;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM_LEVEL;
	}

	public void setHeading(float heading) {
		heading %= 360f;
		if (heading < 0) {
			heading += 360f;
		}
		if (heading != mHeading) {
			mHeading = heading;
			changed(CameraSetting.heading);
		}
	}

	public float getHeading() {
		return mHeading;
	}

	/** 90 looks straight down (2D); lower values tilt the view. Clamped to [10, 90]. */
	public void setElevation(float elevation) {
		float e = Math.max(10f, Math.min(90f, elevation));
		if (e != mElevation) {
			mElevation = e;
			changed(CameraSetting.elevation);
		}
	}

	public float getElevation() {
		return mElevation;
	}

	/** Shifts the centre on screen by fractions of half the view (-1..1). */
	public void setViewShiftXY(float x, float y) {
		mShiftX = x;
		mShiftY = y;
		changed(CameraSetting.viewShift);
	}

	public float getViewShiftX() {
		return mShiftX;
	}

	public float getViewShiftY() {
		return mShiftY;
	}

	// ---- animations: changes between begin and commit are reported together at commit

	public void beginAnimations() {
		mAnimationDepth++;
	}

	public void commitAnimations(int durationMs, int flags) {
		if (mAnimationDepth > 0) {
			mAnimationDepth--;
			mLastAnimationDuration = durationMs;
			if (mAnimationDepth == 0 && mPendingChanges != 0) {
				int c = mPendingChanges;
				mPendingChanges = 0;
				notifyListener(c);
			}
		}
	}

	public void cancelAnimations() {
		mAnimationDepth = 0;
		if (mPendingChanges != 0) {
			int c = mPendingChanges;
			mPendingChanges = 0;
			notifyListener(c);
		}
	}

	public boolean isInAnimation() {
		return mAnimationDepth > 0;
	}

	public long getLastAnimationDuration() {
		return mLastAnimationDuration;
	}

	private void changed(int what) {
		if (mAnimationDepth > 0) {
			mPendingChanges |= what;
		} else {
			notifyListener(what);
		}
	}

	private void notifyListener(int what) {
		if (mListener != null) {
			mListener.onCameraChanged(what);
		}
	}

	// ---- view and coordinates

	public void setViewport(int width, int height) {
		if (width > 0 && height > 0) {
			mWidth = width;
			mHeight = height;
		}
	}

	public Rect getViewport() {
		return new Rect(0, 0, mWidth, mHeight);
	}

	/** World units (1e-5 degree) per pixel at the current zoom (256-pixel tiles). */
	public double getUnitsPerPixel() {
		return 36000000.0 / (256.0 * Math.pow(2, mZoomLevel));
	}

	/** Metres per pixel at the map centre. */
	public double getScale() {
		return getUnitsPerPixel() * 1.1132 * Math.cos(Math.toRadians(mCenter.y / 100000.0));
	}

	private float centerScreenX() {
		return mWidth / 2f * (1 + mShiftX);
	}

	private float centerScreenY() {
		return mHeight / 2f * (1 + mShiftY);
	}

	public Point screen2World(Point screen) {
		double upp = getUnitsPerPixel();
		double dx = screen.x - centerScreenX(), dy = screen.y - centerScreenY();
		double a = Math.toRadians(mHeading);
		double rx = dx * Math.cos(a) - dy * Math.sin(a);
		double ry = dx * Math.sin(a) + dy * Math.cos(a);
		return new Point((int) Math.round(mCenter.x + rx * upp), (int) Math.round(mCenter.y - ry * upp));
	}

	public Point world2Screen(Point world) {
		double upp = getUnitsPerPixel();
		double rx = (world.x - mCenter.x) / upp, ry = -(world.y - mCenter.y) / upp;
		double a = Math.toRadians(-mHeading);
		double dx = rx * Math.cos(a) - ry * Math.sin(a);
		double dy = rx * Math.sin(a) + ry * Math.cos(a);
		return new Point((int) Math.round(centerScreenX() + dx), (int) Math.round(centerScreenY() + dy));
	}

	/** Centres and zooms so that the world rectangle fits the view. */
	public void fitWorldArea(Rect world) {
		if (world == null || world.isEmpty() && world.width() == 0 && world.height() == 0) {
			if (world != null) {
				setWorldCenter(new Point(world.centerX(), world.centerY()));
			}
			return;
		}
		beginAnimations();
		setWorldCenter(new Point(world.centerX(), world.centerY()));
		double need = Math.max(Math.abs(world.width()) / (double) mWidth, Math.abs(world.height()) / (double) mHeight);
		double z = Math.log(36000000.0 / (256.0 * Math.max(need, 1e-6))) / Math.log(2);
		setZoomLevel((float) Math.floor(z));
		commitAnimations(0, 0);
	}

	// ---- annotations and overlays

	public void addAnnotation(Annotation annotation) {
		if (annotation != null && !mAnnotations.contains(annotation)) {
			mAnnotations.add(annotation);
			AnnotationState s = Handles.get(annotation.getAnnotation(), AnnotationState.class);
			if (s != null) {
				s.renderer = this;
			}
		}
	}

	public void removeAnnotation(Annotation annotation) {
		if (mAnnotations.remove(annotation)) {
			AnnotationState s = Handles.get(annotation.getAnnotation(), AnnotationState.class);
			if (s != null && s.renderer == this) {
				s.renderer = null;
			}
		}
	}

	public void removeAllAnnotations() {
		mAnnotations.clear();
	}

	public List<Annotation> getAnnotations() {
		return new ArrayList<Annotation>(mAnnotations);
	}

	public void addOverlay(Overlay overlay) {
		if (overlay != null && !mOverlays.contains(overlay)) {
			mOverlays.add(overlay);
		}
	}

	public void removeOverlay(Overlay overlay) {
		mOverlays.remove(overlay);
	}

	/** Drawn first, so under the others. */
	public void sendOverlayToBack(Overlay overlay) {
		if (mOverlays.remove(overlay)) {
			mOverlays.add(0, overlay);
		}
	}

	public void bringOverlayToTop(Overlay overlay) {
		if (mOverlays.remove(overlay)) {
			mOverlays.add(overlay);
		}
	}

	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(mOverlays);
	}

	/**
	 * A tap on the screen: the topmost clickable annotation, then icon overlay, within reach is
	 * reported; otherwise the world point. Returns what was hit (or null).
	 */
	public Object tapAt(Point screen) {
		for (int i = mAnnotations.size() - 1; i >= 0; i--) {
			Annotation a = mAnnotations.get(i);
			Point p = positionOf(a);
			if (a.isClickable() && p != null && near(world2Screen(p), screen)) {
				if (mListener != null) {
					mListener.onAnnotationClicked(a, Annotation.Area.icon);
				}
				return a;
			}
		}
		for (int i = mOverlays.size() - 1; i >= 0; i--) {
			Overlay o = mOverlays.get(i);
			if (o instanceof IconOverlay && !o.isHidden()) {
				IconOverlay io = (IconOverlay) o;
				if (io.isClickable() && near(world2Screen(io.getPosition()), screen)) {
					if (mListener != null) {
						mListener.onIconOverlayClicked(io);
					}
					return io;
				}
			}
		}
		if (mListener != null) {
			mListener.onMapClicked(screen2World(screen));
		}
		return null;
	}

	/** World position of an annotation (null if it has no engine object). */
	public static Point positionOf(Annotation a) {
		AnnotationState s = Handles.get(a.getAnnotation(), AnnotationState.class);
		return s == null ? null : new Point(s.position);
	}

	private static boolean near(Point a, Point b) {
		return Math.abs(a.x - b.x) <= HIT_SLOP && Math.abs(a.y - b.y) <= HIT_SLOP;
	}
}
