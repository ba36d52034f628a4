// Stand-in for the map engine SDK (com.ellaza.map): the look of a mark's callout (bubble).
package com.ellaza.map;

import android.graphics.PointF;

public class CalloutStyle {
	public int titleColor = 0xff000000;
	public int subtitleColor = 0xff808080;
	public int leftIcon = -1;
	public int rightIcon = -1;
	/** Where the bubble's tip sits on the icon, as fractions of its size. */
	public PointF anchor = new PointF(0.5f, 0f);

	public CalloutStyle() {
	}

	public CalloutStyle(CalloutStyle o) {
		titleColor = o.titleColor;
		subtitleColor = o.subtitleColor;
		leftIcon = o.leftIcon;
		rightIcon = o.rightIcon;
		anchor = new PointF(o.anchor.x, o.anchor.y);
	}
}
