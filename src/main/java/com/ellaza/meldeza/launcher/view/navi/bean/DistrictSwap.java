/*
 * Holds one district's codes, border text and level, and gives its center as a Point, either as
 * set or parsed from text.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

import android.graphics.Point;

public class DistrictSwap {
	public String adcode;
	public String parents;
	public String border;
	public String citycode;
	public int level;
	public String centerPoint;
	public String name;

	public Point center;

	/**
	 * A Point already set in center wins. Otherwise "116.5,40.5" is parsed to (11650000, 4050000)
	 * on each call without being cached.
	 */
	public Point getCenter() {
		if (center != null) {
			return center;
		} else if (centerPoint != null) {
			Point p = new Point();
			String[] c = centerPoint.split(",");
			p.x = (int) (Double.parseDouble(c[0]) * 1e5);
			p.y = (int) (Double.parseDouble(c[1]) * 1e5);
			return p;
		}
		return null;
	}
}
