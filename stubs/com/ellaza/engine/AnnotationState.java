// Stand-in for the map engine's native annotation object: what an Annotation handle refers to.
package com.ellaza.engine;

import android.graphics.Point;

public final class AnnotationState {
	public int iconId;
	public Point position;
	public int zLevel;
	public float pivotX, pivotY;
	public String iconText = "";
	public int iconTextSize;
	public float textX, textY;
	public boolean selected;
	/** The renderer showing it (null when on no map). */
	public com.ellaza.map.MapRenderer renderer;

	public AnnotationState(int iconId, Point position, int zLevel, float pivotX, float pivotY) {
		this.iconId = iconId;
		this.position = position;
		this.zLevel = zLevel;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}
}
