// Stand-in for the map engine SDK (com.ellaza.bus): an entrance of a subway station.
package com.ellaza.bus;

import android.graphics.Point;

public class SubwayEntrance {
	public String stationName;
	public String name;
	public Point position;

	public SubwayEntrance(String stationName, String name, Point position) {
		this.stationName = stationName;
		this.name = name;
		this.position = position;
	}
}
