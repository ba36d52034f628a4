// Stand-in for the map engine SDK (com.ellaza.mapdal): a POI found by the world manager near a point.
package com.ellaza.mapdal;

import android.graphics.Point;

public class PoiWmrObj {
	public int wmrId;
	public String name;
	public Point position;
	public int distance;

	public PoiWmrObj(int wmrId, String name, Point position, int distance) {
		this.wmrId = wmrId;
		this.name = name;
		this.position = position;
		this.distance = distance;
	}
}
