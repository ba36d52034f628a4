/*
 * Process-wide front end to a native region database. A single lazily created instance gates every
 * query on a static initialized flag. Until init runs, and after cleanup, each method returns -1,
 * null, false or DataState.uninitialized without calling native code. Queries split Point and Rect
 * arguments into plain coordinates for the native calls and return region ids, id arrays, names or
 * result objects; the ids are the same kind WmrObject takes.
 */
package com.ellaza.mapdal;

import android.graphics.Point;
import android.graphics.Rect;

public class WorldManager {

	/**
	 * Static, so one flag is shared by all callers even though instance methods read it. init and
	 * cleanup are its only writers.
	 */
	private static boolean mInited = false;

	private static final String TAG = "[WorldManager]";

	/**
	 * Flag values for districtLevel arguments. province, city, village and pedAdmin are separate
	 * bits (1, 2, 4, 8), and all is 255, with every low eight bits set.
	 */
	public class DistrictLevel {
		public final static int province = 0x0001;
		public final static int city = 0x0002;
		public final static int all = 255;
		public final static int village = 4;
		public final static int pedAdmin = 8;
	}

	/**
	 * Holder idiom: the JVM creates the instance when getInstance first touches this class, so
	 * construction is lazy and happens once.
	 */
	private static class SingletonHolder {
		public static final WorldManager instance = new WorldManager();
	}

	/**
	 * Values returned by getDataState. uninitialized (-1) is also what it returns before init.
	 */
	public class DataState {
		public final static int uninitialized = -1;
		public final static int ok = 0;
		public final static int invalidWmrObjId = 1;
		public final static int notExists = 2;
		public final static int invalid = 3;
		public final static int notAuthorized = 4;
		public final static int guidMissmatch = 5;
	}

	private static native void nativeInit();

	private static native void nativeCleanup();

	private static native int nativeGetRoot();

	private static native int nativeGetIdByPosition(int x, int y);

	private static native int nativeGetIdByAdminCode(int adminCode);

	private static native int nativeGet0achinaNode();

	private static native int[] nativeQueryAvfObjects(int left, int top,
			int right, int bottom, int level);

	private static native int[] nativeQueryPoiObjects(int left, int top,
			int right, int bottom, int level);

	private static native PoiWmrObj[] nativeQueryPoiWmrObj(int x, int y,
			int distance, int count);

	private static native String nativeGetRegionName(int x, int y, int flag);

	private static native int nativeGetAdminCodeByWmrId(int wmrObjId);

	private static native String nativeGetCompleteRegionName(int x, int y,
			int flag);

	private static native String nativeGetDataFileWithoutExt(int wmrObjId);

	private static native boolean nativeDataExits(int wmrObjId);

	private static native DistrictInfo nativeGetPedObjArray(int wmrObjId);

	private static native int nativeGetPedIdByPosition(int x, int y);

	private static native int nativeGetDataState(int wmrObjId);

	private static native Rect nativeGetWorldBound();

	private static native int[] nativeQueryByKeywordOrPY(int districtId,
			String keyword, int queryLevel, int pageSize);

	private static native String nativeGetPedAdminRegionName(int x, int y);

	private static native int nativeGetWmrIdByAdminCodeStr(String adminCode);

	private WorldManager() {

	}

	/**
	 * @brief 获取单例
	 * @return 返回一个WorldManager的实例
	 */
	public static WorldManager getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * @brief 判断实例是否初始化
	 * @return 布尔型,true为已经初始化
	 */
	public boolean isInited() {
		return mInited;
	}

	public void init() {

		// Repeated init calls are ignored, so nativeInit runs once until cleanup clears the flag.
		if (!mInited) {
			nativeInit();
			// The flag is set only after nativeInit returns; if that call throws, the manager
			// stays uninitialized.
			mInited = true;
		}

	}

	public void cleanup() {

		// cleanup without a prior init does nothing, and after it init may run nativeInit again.
		if (mInited) {
			nativeCleanup();
			mInited = false;
		}

	}

	public int getRoot() {

		if (mInited) {
			return nativeGetRoot();
		}

		return -1;
	}

	public int getIdByAdminCode(int nAdminCode) {

		if (mInited) {
			return nativeGetIdByAdminCode(nAdminCode);
		}
		return -1;
	}

	public int[] queryAvfObjectIds(Rect area, int nNumber) {

		int[] ids = null;

		if (mInited) {
			// area is only dereferenced after init, so a null Rect throws NullPointerException
			// only on an initialized manager.
			ids = nativeQueryAvfObjects(area.left, area.top, area.right,
					area.bottom, nNumber);
		}

		return ids;
	}

	public int[] queryPoiObjectIds(Rect area, int nNumber) {

		int[] ids = null;

		if (mInited) {
			ids = nativeQueryPoiObjects(area.left, area.top, area.right,
					area.bottom, nNumber);
		}

		return ids;
	}

	/**
	 * @brief 查询POI
	 * @param[in] pos 位置
	 * @param[in] radius 查询距离
	 * @param[in] nNumber 查询上限
	 * @retval 返回PoiWmrObj的数组，失败返回NULL
	 */
	public PoiWmrObj[] queryPoiWmrObj(Point pos, int radius, int nNumber) {
		PoiWmrObj[] pois = null;

		if (mInited) {
			pois = nativeQueryPoiWmrObj(pos.x, pos.y, radius, nNumber);
		}

		return pois;
	}

	public String getRegionNameByPosition(Point position, int districtLevel) {

		String name = null;

		if (mInited) {

			// Bit value 8 (DistrictLevel.pedAdmin) selects a separate native lookup, and the other
			// bits are then not passed. For example, city | pedAdmin = 10 takes this branch, and
			// so does all = 255, since 255 & 8 is 8.
			if ((districtLevel & 0x000000008) == 0x000000008) {
				name = nativeGetPedAdminRegionName(position.x, position.y);
			} else {
				// Without that bit, for example province | city = 3, the whole value goes to
				// native code unchanged.
				name = nativeGetRegionName(position.x, position.y,
						districtLevel);
			}

		}

		return name;
	}

	public int getIdByAdminCodeStr(String code) {
		if (mInited) {
			return nativeGetWmrIdByAdminCodeStr(code);
		}
		return -1;
	}

	public int getAdminCodeByWmrId(int nWmrId) {

		if (mInited) {
			return nativeGetAdminCodeByWmrId(nWmrId);
		}

		return -1;
	}

	public String getCompleteRegionName(Point position, int districtLevel) {

		String completeRegionName = null;

		if (mInited) {
			completeRegionName = nativeGetCompleteRegionName(position.x,
					position.y, districtLevel);
		}
		return completeRegionName;
	}

	public String getDataFileWithoutExt(int wmrId) {

		String pathName = null;

		if (mInited) {
			pathName = nativeGetDataFileWithoutExt(wmrId);
		}

		return pathName;
	}

	public Rect getWorldBound() {

		Rect bound = null;

		if (mInited) {
			bound = nativeGetWorldBound();
		}

		return bound;
	}

	public int getIdByPosition(Point position) {
		if (mInited) {
			return nativeGetIdByPosition(position.x, position.y);
		}
		return -1;
	}

	public boolean dataExist(int nWmrObjId) {

		// Defaults to false, so an uninitialized manager reports that no data exists.
		boolean isDataReady = false;
		if (mInited) {

			isDataReady = nativeDataExits(nWmrObjId);

		}

		return isDataReady;

	}

	/**
	 * Returns the same value as get0achinaNode; the flag check here repeats the one inside that
	 * call.
	 */
	public int has0achinaNode() {

		int node = -1;

		if (mInited) {

			node = get0achinaNode();

		}

		return node;
	}

	public int get0achinaNode() {

		int node = -1;

		if (mInited) {
			node = nativeGet0achinaNode();
		}

		return node;
	}

	public DistrictInfo getPedObjArray(int nid) {

		DistrictInfo info = null;

		if (mInited) {
			info = nativeGetPedObjArray(nid);
		}

		return info;
	}

	public int getPedIdByPosition(Point position) {

		int id = -1;

		if (mInited) {
			id = nativeGetPedIdByPosition(position.x, position.y);
		}

		return id;

	}

	public int getDataState(int nid) {

		// Starts as DataState.uninitialized, which is what callers see before init.
		int state = DataState.uninitialized;

		if (mInited) {
			state = nativeGetDataState(nid);
		}

		return state;

	}

	public int[] queryByKeywordOrPY(int nAdminCode, String strKeywordOrPY,
			int nQueryLevel, int nPageSize) {

		int[] queryResult = null;

		if (mInited) {
			// nAdminCode is passed in the native call's districtId position.
			queryResult = nativeQueryByKeywordOrPY(nAdminCode, strKeywordOrPY,
					nQueryLevel, nPageSize);
		}

		return queryResult;
	}

}
