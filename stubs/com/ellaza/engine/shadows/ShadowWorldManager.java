// Stand-in for the map engine's native world manager (libmapbar): Robolectric shadow of
// com.ellaza.mapdal.WorldManager's native methods, answered from the stand-in's World data.
package com.ellaza.engine.shadows;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.engine.World;
import com.ellaza.mapdal.DistrictInfo;
import com.ellaza.mapdal.PoiWmrObj;
import com.ellaza.mapdal.WorldManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(WorldManager.class)
public class ShadowWorldManager {
	/** Id of the root ("China"). */
	public static final int ROOT_ID = 0;

	@Implementation
	protected static void nativeInit() {
		World.get();
	}

	@Implementation
	protected static void nativeCleanup() {
	}

	@Implementation
	protected static int nativeGetRoot() {
		return ROOT_ID;
	}

	/** The smallest district at the point (a county-level district where known); -1 outside the world. */
	@Implementation
	protected static int nativeGetIdByPosition(int x, int y) {
		World.District d = World.get().districtAt(new Point(x, y));
		return d == null ? -1 : d.id;
	}

	/** The prefecture-level city (or municipality) at the point; 0 outside the world. */
	@Implementation
	protected static int nativeGetPedIdByPosition(int x, int y) {
		World.District d = World.get().cityAt(new Point(x, y));
		return d == null ? 0 : d.id;
	}

	@Implementation
	protected static int nativeGetIdByAdminCode(int adminCode) {
		World.District d = World.get().districtByAdminCode(adminCode);
		return d == null ? -1 : d.id;
	}

	@Implementation
	protected static int nativeGetWmrIdByAdminCodeStr(String adminCode) {
		try {
			return nativeGetIdByAdminCode(Integer.parseInt(adminCode.trim()));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Implementation
	protected static int nativeGetAdminCodeByWmrId(int wmrObjId) {
		World.District d = World.get().district(wmrObjId);
		return d == null ? -1 : d.adminCode;
	}

	/** flag: WorldManager.DistrictLevel; with city (2) or all, the district is included. */
	@Implementation
	protected static String nativeGetRegionName(int x, int y, int flag) {
		World w = World.get();
		Point p = new Point(x, y);
		if (flag == WorldManager.DistrictLevel.province) {
			World.District d = w.provinceOf(w.districtAt(p));
			return d == null ? null : d.name;
		}
		if (flag == WorldManager.DistrictLevel.city) {
			World.District d = w.cityAt(p);
			return d == null ? null : d.name;
		}
		World.District d = w.districtAt(p);
		return d == null ? null : d.name;
	}

	/**
	 * This stub ignores flag and always asks World.regionName for the full name.
	 */
	@Implementation
	protected static String nativeGetCompleteRegionName(int x, int y, int flag) {
		return World.get().regionName(new Point(x, y), true);
	}

	@Implementation
	protected static String nativeGetPedAdminRegionName(int x, int y) {
		World.District d = World.get().cityAt(new Point(x, y));
		return d == null ? null : d.name;
	}

	@Implementation
	protected static String nativeGetDataFileWithoutExt(int wmrObjId) {
		World.District d = World.get().district(wmrObjId);
		return d == null ? null : "cn/" + d.adminCode;
	}

	/** Only the city with the road network has map data. */
	@Implementation
	protected static boolean nativeDataExits(int wmrObjId) {
		World w = World.get();
		World.District d = w.district(wmrObjId);
		while (d != null && d.id != World.CITY_ID && d.parentId != 0) {
			d = w.district(d.parentId);
		}
		return d != null && d.id == World.CITY_ID;
	}

	@Implementation
	protected static int nativeGetDataState(int wmrObjId) {
		if (World.get().district(wmrObjId) == null) {
			return WorldManager.DataState.invalidWmrObjId;
		}
		return nativeDataExits(wmrObjId) ? WorldManager.DataState.ok : WorldManager.DataState.notExists;
	}

	@Implementation
	protected static Rect nativeGetWorldBound() {
		Rect r = null;
		for (World.District d : World.get().districts) {
			if (r == null) {
				r = new Rect(d.bound);
			} else {
				r.union(d.bound);
			}
		}
		return r;
	}

	/**
	 * The level argument is ignored in this stub, so every district whose bound meets the
	 * rectangle is returned.
	 */
	@Implementation
	protected static int[] nativeQueryAvfObjects(int left, int top, int right, int bottom, int level) {
		List<Integer> ids = new ArrayList<Integer>();
		Rect q = new Rect(left, top, right, bottom);
		for (World.District d : World.get().districts) {
			if (Rect.intersects(q, d.bound)) {
				ids.add(d.id);
			}
		}
		return toArray(ids);
	}

	/**
	 * The level argument is ignored here too.
	 */
	@Implementation
	protected static int[] nativeQueryPoiObjects(int left, int top, int right, int bottom, int level) {
		List<Integer> ids = new ArrayList<Integer>();
		for (World.Poi p : World.get().pois) {
			if (p.pos.x >= left && p.pos.x <= right && p.pos.y >= top && p.pos.y <= bottom) {
				ids.add(p.id);
			}
		}
		return toArray(ids);
	}

	@Implementation
	protected static PoiWmrObj[] nativeQueryPoiWmrObj(int x, int y, int distance, int count) {
		Point c = new Point(x, y);
		List<World.Poi> list = World.get().queryNearby("all", c, distance);
		int n = Math.min(count, list.size());
		PoiWmrObj[] out = new PoiWmrObj[n];
		for (int i = 0; i < n; i++) {
			World.Poi p = list.get(i);
			out[i] = new PoiWmrObj(p.id, p.name, new Point(p.pos), World.distance(c, p.pos));
		}
		return out;
	}

	@Implementation
	protected static DistrictInfo nativeGetPedObjArray(int wmrObjId) {
		World.District d = World.get().district(wmrObjId);
		if (d == null && wmrObjId != ROOT_ID) {
			return null;
		}
		List<Integer> ids = new ArrayList<Integer>();
		for (World.District c : World.get().children(wmrObjId)) {
			ids.add(c.id);
		}
		return new DistrictInfo(wmrObjId, d == null ? "中国" : d.name, d == null ? 0 : d.adminCode, toArray(ids));
	}

	/** Districts under districtId whose name or pinyin starts with the text. */
	@Implementation
	protected static int[] nativeQueryByKeywordOrPY(int districtId, String keyword, int queryLevel, int pageSize) {
		List<Integer> ids = new ArrayList<Integer>();
		String k = keyword == null ? "" : keyword.toLowerCase();
		for (World.District d : World.get().districts) {
			boolean under = districtId <= 0 || d.parentId == districtId || d.id == districtId;
			// A name matches when it contains the keyword anywhere, but the pinyin must start with
			// it, and queryLevel is ignored in this stub.
			if (under && (d.name.contains(k) || com.ellaza.mapdal.PinyinIme.toPinyin(d.name).startsWith(k)) && ids.size() < pageSize) {
				ids.add(d.id);
			}
		}
		return toArray(ids);
	}

	private static int[] toArray(List<Integer> list) {
		int[] a = new int[list.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = list.get(i);
		}
		return a;
	}
}
