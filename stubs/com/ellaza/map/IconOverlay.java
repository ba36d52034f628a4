// Stand-in for the map engine SDK (com.ellaza.map): an image placed at a map point (the car icon,
// the compass), with heading, title and callout. State is kept in Java.
package com.ellaza.map;

import android.graphics.Point;

public class IconOverlay extends Overlay {
	private String mImagePath;
	private final boolean mNeedsCallout;
	private Point mPosition = new Point();
	private float mOrientAngle;
	private String mTitle;
	private String mSubtitle;
	private boolean mClickable;
	private boolean mCalloutShown;
	private float mScale = 1f;

	public IconOverlay(String imagePath, boolean needsCallout) {
		mImagePath = imagePath;
		mNeedsCallout = needsCallout;
		mClickable = needsCallout;
		mCreated = true;
	}

	public void setImage(String imagePath) {
		mImagePath = imagePath;
	}

	public String getImage() {
		return mImagePath;
	}

	public void setPosition(Point pos) {
		mPosition = new Point(pos);
	}

	public Point getPosition() {
		return new Point(mPosition);
	}

	/** Angle in degrees, kept in [0, 360). */
	public void setOrientAngle(float angle) {
		angle %= 360f;
		mOrientAngle = angle < 0 ? angle + 360f : angle;
	}

	public float getOrientAngle() {
		return mOrientAngle;
	}

	public void setScale(float scale) {
		mScale = scale;
	}

	public float getScale() {
		return mScale;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setSubtitle(String subtitle) {
		mSubtitle = subtitle;
	}

	public String getSubtitle() {
		return mSubtitle;
	}

	public void setClickable(boolean clickable) {
		mClickable = clickable;
	}

	public boolean isClickable() {
		return mClickable;
	}

	/** The callout shows only on an icon made with one, while it is visible. */
	public void showCallout(boolean show) {
		mCalloutShown = show && mNeedsCallout && !isHidden();
	}

	public boolean isCalloutShown() {
		return mCalloutShown;
	}
}
