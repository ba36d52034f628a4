// Stand-in for the map engine's native reverse geocoder: names a point from the world data.
package com.ellaza.engine;

import android.graphics.Point;

import com.ellaza.poiquery.ReverseGeocoderDetail;

public final class Geocoder {
	/** A POI within this many metres names the point. */
	public static final int POI_RADIUS = 500;

	private Geocoder() {
	}

	/** Null outside the world's districts. */
	public static ReverseGeocoderDetail reverse(Point p) {
		World w = World.get();
		String area = w.regionName(p, true);
		if (area == null) {
			return null;
		}
		World.District city = w.cityAt(p);
		String road = city != null && city.id == World.CITY_ID ? w.roadNear(w.nearestNode(p), p) : "";
		World.Poi poi = w.nearestPoi(p, POI_RADIUS);
		if (poi != null) {
			int d = World.distance(p, poi.pos);
			String name = d <= 50 ? poi.name : poi.name + "附近";
			return new ReverseGeocoderDetail(name, poi.address, area, road, new Point(p), new Point(poi.pos), d);
		}
		String name = road.length() > 0 ? area + road + "附近" : area;
		return new ReverseGeocoderDetail(name, area + road, area, road, new Point(p), new Point(p), 0);
	}
}
