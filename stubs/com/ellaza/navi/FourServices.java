// Stand-in for the map engine SDK (com.ellaza.navi): car dealer / service shop ("4S店") search by
// brand, on the stand-in's world data.
package com.ellaza.navi;

import android.graphics.Point;

import com.ellaza.engine.World;

import java.util.ArrayList;
import java.util.List;

public class FourServices {
	private static final FourServices sInstance = new FourServices();
	private final List<FourServicesInfo> mResults = new ArrayList<FourServicesInfo>();

	public static FourServices getInstance() {
		return sInstance;
	}

	/**
	 * Dealers of the brand ("all" for every brand) within rangeM metres of center and, if cityId
	 * is a known district, inside its city; nearest first. Returns the number found.
	 */
	public synchronized int queryByBrand(Point center, int cityId, String brand, int rangeM) {
		mResults.clear();
		World w = World.get();
		World.District city = w.cityOf(w.district(cityId));
		List<World.Poi> list = w.queryNearby("4S店", center, rangeM);
		for (World.Poi p : list) {
			boolean brandOk = brand == null || brand.equalsIgnoreCase("all") || p.brand.contains(brand) || brand.contains(p.brand);
			if (brandOk && (city == null || city.contains(p.pos))) {
				mResults.add(new FourServicesInfo(p.name, p.brand, p.address, p.phone, new Point(p.pos), World.distance(center, p.pos), p.id));
			}
		}
		return mResults.size();
	}

	public synchronized int getResultNumber() {
		return mResults.size();
	}

	/** count results from start (fewer at the end); null if start is out of range. */
	public synchronized FourServicesInfo[] getResults(int start, int count) {
		if (start < 0 || start >= mResults.size() || count <= 0) {
			return null;
		}
		int end = Math.min(mResults.size(), start + count);
		return mResults.subList(start, end).toArray(new FourServicesInfo[0]);
	}
}
