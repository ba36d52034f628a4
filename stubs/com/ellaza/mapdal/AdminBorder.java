// Stand-in for the map engine SDK (com.ellaza.mapdal): the border of an administrative area, as
// rings of world points (degrees * 100000).
package com.ellaza.mapdal;

import android.graphics.Point;
import android.graphics.Rect;

public class AdminBorder {
	public Point[][] rings;

	public AdminBorder(Point[][] rings) {
		this.rings = rings;
	}

	public Rect getBound() {
		Rect r = null;
		for (Point[] ring : rings) {
			for (Point p : ring) {
				if (r == null) {
					r = new Rect(p.x, p.y, p.x, p.y);
				} else {
					r.union(p.x, p.y);
				}
			}
		}
		return r;
	}
}
