// Stand-in for the map engine SDK (com.ellaza.poiquery): what reverse geocoding finds at a point.
package com.ellaza.poiquery;

import android.graphics.Point;

public class ReverseGeocoderDetail {
	/** Name of the place (nearest POI, or the road / district). */
	public String poiName;
	public String poiAddress;
	/** Region ("北京市东城区"). */
	public String poiArea;
	public String roadName;
	/** The point asked for (display point). */
	public Point pos;
	/** The point to navigate to. */
	public Point naviPos;
	/** Metres from pos to the place named. */
	public int distance;

	public ReverseGeocoderDetail(String poiName, String poiAddress, String poiArea, String roadName, Point pos, Point naviPos, int distance) {
		this.poiName = poiName;
		this.poiAddress = poiAddress;
		this.poiArea = poiArea;
		this.roadName = roadName;
		this.pos = pos;
		this.naviPos = naviPos;
		this.distance = distance;
	}

	@Override
	public String toString() {
		return "ReverseGeocoderDetail [poiName=" + poiName + ", poiAddress=" + poiAddress + ", poiArea=" + poiArea + ", pos=" + pos + "]";
	}
}
