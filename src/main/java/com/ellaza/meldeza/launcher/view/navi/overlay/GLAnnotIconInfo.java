package com.ellaza.meldeza.launcher.view.navi.overlay;

import android.graphics.PointF;

/**
 * How an MMarker's annotation is drawn: engine icon id, optional text on the icon with its colour
 * and pivot, and the pivots of the icon and of its callout (null means MMarker's default).
 */
public class GLAnnotIconInfo {
	public int iconId;
	public String iconText;
	public int iconTextColor = -1;
	public PointF iconPvoit;
	public PointF iconTextPvoit;
	public PointF tipPvoit;
}
