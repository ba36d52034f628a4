// Stand-in for the map engine SDK (com.ellaza.map): base of the marks put on the map (Annotation).
// Title, clickability, selection and callout style are kept here in Java.
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.engine.AnnotationState;
import com.ellaza.engine.Handles;

public abstract class Mark {
	/** Handle of the engine object (0 once released). */
	protected long mHandle;
	/** True when this object owns the engine object. */
	protected boolean mCreated;

	private String mTitle;
	private String mSubtitle;
	private boolean mClickable = true;
	private boolean mCalloutShown;
	private CalloutStyle mCalloutStyle = new CalloutStyle();

	/** World position of the engine object (null once released). */
	public Point getPosition() {
		AnnotationState s = Handles.get(mHandle, AnnotationState.class);
		return s == null ? null : new Point(s.position);
	}

	/** Moves the engine object (nothing once released). */
	public void setPosition(Point position) {
		AnnotationState s = Handles.get(mHandle, AnnotationState.class);
		if (s != null && position != null) {
			s.position = new Point(position);
		}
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

	/** Returns a copy; write it back with setCalloutStyle. */
	public CalloutStyle getCalloutStyle() {
		return new CalloutStyle(mCalloutStyle);
	}

	public void setCalloutStyle(CalloutStyle style) {
		mCalloutStyle = new CalloutStyle(style);
	}

	/** Only a clickable mark with a title shows its callout. */
	public void showCallout(boolean show) {
		mCalloutShown = show && mClickable && mTitle != null;
	}

	public boolean isCalloutShown() {
		return mCalloutShown;
	}
}
