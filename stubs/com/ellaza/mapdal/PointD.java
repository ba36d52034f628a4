// Stand-in for the map engine SDK (com.ellaza.mapdal): a point in degrees (x longitude, y latitude).
package com.ellaza.mapdal;

import android.graphics.Point;

public class PointD {
	public double x;
	public double y;

	public PointD() {
	}

	public PointD(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/** From a world point (degrees * 100000). */
	public PointD(Point p) {
		this(p.x / 100000.0, p.y / 100000.0);
	}

	public Point toPoint() {
		return new Point((int) Math.round(x * 100000), (int) Math.round(y * 100000));
	}

	@Override
	public String toString() {
		return "PointD(" + x + ", " + y + ")";
	}
}
