// Stand-in for the map engine's native side: builds the SDK's POI result objects from world POIs.
package com.ellaza.engine;

import android.graphics.Point;

import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.poiquery.PoiFavoriteInfo;

import java.lang.reflect.Constructor;

public final class Pois {
	private Pois() {
	}

	public static PoiFavorite toFavorite(World.Poi p) {
		PoiFavorite f = new PoiFavorite(p.id, p.pos.x, p.pos.y, p.pos.x, p.pos.y, p.id, 0, p.name, p.address, p.phone, null, p.type);
		f.regionName = p.districtName;
		return f;
	}

	/** PoiFavoriteInfo's only constructor is private (the native side makes them). */
	public static PoiFavoriteInfo toInfo(World.Poi p, Point center) {
		try {
			Constructor<PoiFavoriteInfo> c = PoiFavoriteInfo.class.getDeclaredConstructor(int.class, int.class, int.class, int.class,
					int.class, long.class, int.class, String.class, String.class, String.class, String.class, String.class, int.class,
					boolean.class, float.class, float.class, int.class, String.class, String.class, String.class, String.class);
			c.setAccessible(true);
			int dist = center == null ? 0 : World.distance(center, p.pos);
			String orientation = center == null ? "" : direction(World.bearing(center, p.pos));
			PoiFavoriteInfo info = c.newInstance(p.id, p.pos.x, p.pos.y, p.pos.x, p.pos.y, (long) p.id, 0, p.name, p.address, p.phone,
					null, p.type, dist, false, 0f, 0f, 0, orientation, p.type, p.brand, "");
			info.fav.regionName = p.districtName;
			return info;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** "东北" etc. for a bearing. */
	public static String direction(double bearing) {
		String[] names = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };
		return names[(int) Math.round(bearing / 45.0) % 8];
	}
}
