/*
 * Singleton front end over the native calls that manage avoidance areas and avoided road segments.
 * Each public method first checks that NaviSession is initialized; if it is not, no native call is
 * made and the method returns false, 0 or null. Native setup runs once, either when the holder
 * builds the instance or in a later getInstance call once the session is ready.
 */
package com.ellaza.navi;

import android.graphics.Point;

import com.ellaza.mapdal.Logger;

/**
 * 规避管理器
 * 
 */
public class AvoidanceManager {

	/**
	 * Holder idiom: the instance is created on the first getInstance call only; nativeInit runs
	 * once the session is initialized.
	 */
	private static class SingleHolder {
		public static final AvoidanceManager instance = new AvoidanceManager();
	}

	private static final String TAG = "AvoidanceManager";

	/**
	 * Set once nativeInit has run, so initNativeIfNeeded never runs it a second time.
	 */
	private boolean mNativeInited = false;
	
	private static void printLog(String function) {
	}
	
	private native static void nativeInit();
	private native static boolean nativeSaveAvoidanceInfo2File();
	private native static boolean nativeAddArea(int xTopLeft, int yTopLeft,
			int xBottomRight, int yBottomRight, String name);
	private native static void nativeEnableAllAreas(boolean enabled);
	private native static void nativeRemoveAllAreas();
	private native static void nativeRemoveAreaById(int areaId);
	private native static int nativeGetAreaNumber();
	private native static AvoidanceArea[] nativeGetArea(int startId, int number);
	private native static void nativeReplaceAreaById(int areaId, int xTopLeft,
			int yTopLeft, int xBottomRight, int yBottomRight, String name);
	private native static void nativeClearAvoidedSegments();
	private native static boolean nativeAvoidSegmentByPos(int x, int y,
			int tolerance);
	
	
	/**
	 * 获取唯一实例。
	 */
	public static AvoidanceManager getInstance() {
		// Every call retries native setup, so when construction happened before the session was
		// ready, the first getInstance after initialization is the one that runs nativeInit.
		AvoidanceManager instance = SingleHolder.instance;
		instance.initNativeIfNeeded();
		return instance;
	}

	/**
	 * Synchronized so that two threads calling getInstance together cannot both run nativeInit.
	 */
	private synchronized void initNativeIfNeeded() {
		if (!mNativeInited && NaviSession.getInstance().isInited()) {
			nativeInit();
			mNativeInited = true;
		}
	}
	
	private AvoidanceManager() {
		// If the session is not initialized at that first call, nativeInit is retried by later
		// getInstance calls.
		if (NaviSession.getInstance().isInited()) {
			nativeInit();
			mNativeInited = true;
		} else {
			Logger.e(TAG, "NaviSession Uninitialized");
		}
	}
	
	/**
	 * 将内存中的可规避区域信息保存到规避文件。
	 */
	public boolean saveAvoidanceInfo2File() {
		boolean result = false;
		// With an uninitialized session the result stays false, so false means the file was either
		// not saved or not attempted.
		if (NaviSession.getInstance().isInited()) {
			result = nativeSaveAvoidanceInfo2File();
		} else {
			printLog("saveAvoidanceInfo2File");
		}
		return result;
	}
	
	/**
	 * 向可规避区域管理器添加信息。
	 * 
	 * @param area 可规避区域
	 * @return 操作成功则返回true，失败则返回false。
	 */
	public boolean addArea(AvoidanceArea area) {
		boolean result = false;
		if (NaviSession.getInstance().isInited()) {
			// The rectangle is passed as left, top, right, bottom, matching the top-left and
			// bottom-right corner parameters of nativeAddArea.
			result = nativeAddArea(area.area.left, area.area.top, area.area.right, area.area.bottom, area.name);
		} else {
			printLog("addArea");
		}
		return result;
	}
	
	/**
	 * 根据区域id删除可规避区域。
	 */
	public void removeAreaById(int id) {
		if (NaviSession.getInstance().isInited()) {
			nativeRemoveAreaById(id);
		} else {
			printLog("removeAreaById");
		}
	}

	/**
	 * 删除所有可规避区域。
	 */
	public void removeAllAreas() {
		if (NaviSession.getInstance().isInited()) {
			nativeRemoveAllAreas();
		} else {
			printLog("removeAllAreas");
		}
	}

	/**
	 * 根据“是否开启”设置所有可规避区域。
	 */
	public void enableAllAreas(boolean enabled) {
		if (NaviSession.getInstance().isInited()) {
			nativeEnableAllAreas(enabled);
		} else {
			printLog("enableAllAreas");
		}
	}
	
	/**
	 * 获取当前内存中存储的所有可规避区域个数。
	 */
	public int getAreaNumber() {
		int result = 0;
		if (NaviSession.getInstance().isInited()) {
			result = nativeGetAreaNumber();
		} else {
			printLog("getAreaNumber");
		}
		return result;
	}
	
	/**
	 * 根据索引获取可规避区域。
	 */
	public AvoidanceArea getArea(int index) {
		AvoidanceArea result = null;
		if (NaviSession.getInstance().isInited()) {
			// Asks for one area starting at index; an empty result gives null instead of an index
			// error.
			AvoidanceArea[] areas = nativeGetArea(index, 1);
			if (areas.length != 0) {
				result = areas[0];
			}
		} else {
			printLog("getArea");
		}
		return result;
	}
	
	/**
	 * 根据索引获取可规避区域。
	 * 
	 * @param indexBegin 这些区域在规避列表中的起始位置。
	 * @param indexEnd 这些区域在规避列表中的结束位置。
	 * @return 返回可规避区域列表。
	 */
	public AvoidanceArea[] getArea(int indexBegin, int indexEnd) {
		AvoidanceArea[] result = null;
		if (NaviSession.getInstance().isInited()) {
			// Turns the inclusive range into a count: indexBegin 2 and indexEnd 5 ask for 4 areas,
			// and equal bounds ask for one.
			result = nativeGetArea(indexBegin, indexEnd - indexBegin + 1);
		} else {
			printLog("getArea");
		}
		return result;
	}
	
	/**
	 * 根据索引获取可规避区域。
	 * 
	 * @param indexBegin 这些区域在规避列表中的起始位置。
	 * @param number 要获取的区域个数。
	 * @return 返回可规避区域列表。
	 */
	public AvoidanceArea[] getAreas(int indexBegin, int number) {
		AvoidanceArea[] result = null;
		if (NaviSession.getInstance().isInited()) {
			// Unlike the range form, the second argument is already a count and is passed through
			// unchanged.
			result = nativeGetArea(indexBegin, number);
		} else {
			printLog("getAreas");
		}
		return result;
	}
	
	/**
	 * 根据区域id替换可规避区域。
	 */
	public void replaceAreaById(int id, AvoidanceArea area) {
		if (NaviSession.getInstance().isInited()) {
			nativeReplaceAreaById(id, area.area.left, area.area.top, area.area.right, area.area.bottom, area.name);
		} else {
			printLog("replaceAreaById");
		}
	}

	/**
	 * 清除所有已规避的路段信息。
	 */
	public void clearAvoidedSegments() {
		if (NaviSession.getInstance().isInited()) {
			nativeClearAvoidedSegments();
		} else {
			printLog("clearAvoidedSegments");
		}
	}

	/**
	 * 规避指定位置附近的路段。
	 * 
	 * @param point 路段附近的位置。
	 * @param tolerance 容差。
	 * @return 操作是否成功。
	 */
	public boolean avoidSegmentByPos(Point point, int tolerance) {
		boolean result = false;
		if (NaviSession.getInstance().isInited()) {
			// Only the point's coordinates are sent; the tolerance is passed on unchecked.
			result = nativeAvoidSegmentByPos(point.x, point.y, tolerance);
		} else {
			printLog("avoidSegmentByPos");
		}
		return result;
	}
}
