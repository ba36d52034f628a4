// Stand-in for the map engine SDK (com.ellaza.mapdal): a point in NDS units (2^32 per 360 degrees).
package com.ellaza.mapdal;

import android.graphics.Point;

public class NdsPoint {
	/** NDS units per degree. */
	public static final double UNITS_PER_DEGREE = 4294967296.0 / 360.0;

	public int x;
	public int y;

	public NdsPoint() {
	}

	public NdsPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** From a world point (degrees * 100000). */
	public NdsPoint(Point p) {
		this(new PointD(p));
	}

	public NdsPoint(PointD p) {
		x = (int) Math.round(p.x * UNITS_PER_DEGREE);
		y = (int) Math.round(p.y * UNITS_PER_DEGREE);
	}

	public Point toPoint() {
		return new Point((int) Math.round(x / UNITS_PER_DEGREE * 100000), (int) Math.round(y / UNITS_PER_DEGREE * 100000));
	}

	public PointD toPointD() {
		return new PointD(x / UNITS_PER_DEGREE, y / UNITS_PER_DEGREE);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NdsPoint && ((NdsPoint) o).x == x && ((NdsPoint) o).y == y;
	}

	@Override
	public int hashCode() {
		return x * 31 + y;
	}

	@Override
	public String toString() {
		return "NdsPoint(" + x + ", " + y + ")";
	}
}
