// Stand-in for the map engine SDK (com.ellaza.mapdal): coordinate helpers.
package com.ellaza.mapdal;

import android.graphics.Point;

public class NaviCoreUtil {
	private NaviCoreUtil() {
	}

	/**
	 * The maker's SDK shifts a raw GPS point into the map's published datum with a secret
	 * formula. The stand-in's world data is in the same datum as its positions, so the point comes
	 * back unchanged (as a new Point).
	 */
	public static Point encryptPoint(Point pt) {
		return pt == null ? null : new Point(pt);
	}

	/** Metres to NDS length units at the equator (1 degree = 111319.49 m). */
	public static int len2NdsLen(float meters) {
		return (int) Math.round(meters / 111319.49 * NdsPoint.UNITS_PER_DEGREE);
	}

	/** Straight-line distance in metres between two world points (degrees * 100000). */
	public static int distance(Point a, Point b) {
		double lat = Math.toRadians((a.y + b.y) / 200000.0);
		double dx = (a.x - b.x) / 100000.0 * 111319.49 * Math.cos(lat);
		double dy = (a.y - b.y) / 100000.0 * 111319.49;
		return (int) Math.round(Math.sqrt(dx * dx + dy * dy));
	}
}
