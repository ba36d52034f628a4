// Stand-in for the map engine SDK (com.ellaza.bus): one public-transport route plan (segments of
// walking and riding lines).
package com.ellaza.bus;

import android.graphics.Point;

public class BusRoute {
	public String[] lineNames;
	public String description;
	/** Metres. */
	public int length;
	/** Seconds. */
	public int time;
	public int walkLength;
	public Point start;
	public Point end;

	public BusRoute(String[] lineNames, String description, int length, int time, int walkLength, Point start, Point end) {
		this.lineNames = lineNames;
		this.description = description;
		this.length = length;
		this.time = time;
		this.walkLength = walkLength;
		this.start = start;
		this.end = end;
	}
}
