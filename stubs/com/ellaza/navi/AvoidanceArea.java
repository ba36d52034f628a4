// Stand-in for the map engine SDK (com.ellaza.navi): a named rectangle routes keep out of.
package com.ellaza.navi;

import android.graphics.Rect;

public class AvoidanceArea {
	public int id;
	public Rect area;
	public String name;

	public AvoidanceArea(Rect area, String name) {
		this.area = area;
		this.name = name;
	}
}
