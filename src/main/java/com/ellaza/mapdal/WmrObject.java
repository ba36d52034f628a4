/*
 * Java handle for one node in a tree of regions held by native code, identified by an integer id.
 * The public constructor hands the id and this object to nativeCreate, while the private
 * constructor assigns the public fields from plain arguments through set. Navigation methods pass
 * the stored id to native calls and return ids, counts, names or arrays of further nodes. Each
 * first checks for INVALID_ID and returns -1, 0 or null instead of calling native code.
 */
package com.ellaza.mapdal;

import android.graphics.Point;
import android.graphics.Rect;

public class WmrObject {
	private static final String TAG = "[WmrObject]";

	/**
	 * Marks a handle with no native node; every query method tests for it before any native call.
	 */
	public final static int INVALID_ID = -1;

	/**
	 * Stays INVALID_ID when the constructor receives -1, which also leaves every public field at
	 * its default.
	 */
	private int mWmrObjId = INVALID_ID;

	public short level;

	public boolean specialAdmin;

	public Rect area;

	public Point pos;

	public String chsName;

	public String adminCode;

	public boolean isVirtualObj;

	private static native boolean nativeCreate(int wmrObjId,
			WmrObject wmrObject);

	private static native AdminBorder nativeGetBorderById(int wmrObjId);

	private static native int nativeGetParent(int wmrObjId);

	private static native int nativeGetFirstChild(int wmrObjId);

	private static native WmrObject[] nativeGetChildrenWithVirtualNode(
			int wmrObjId, boolean isContrainRoad);

	private static native int nativeGetNextSibling(int wmrObjId);

	private static native int nativeGetAdminCodeByWmrId(int wmrObjId);

	private static native int nativeFindChild(int wmrObjId, String pinYin);

	private static native String nativeGetRegionNameById(int wmrObjId,
			int districtLevel);

	private static native int nativeGetFirstChildWithVirtualNode(int wmrObjId,
			boolean isContrainRoad);

	private static native int nativeGetChildrenNumberWithVirtualNode(
			int wmrObjId, boolean isContrainRoad);

	private static native int nativeGetChildrenNumber(int wmrObjId);

	/**
	 * @brief 创建实例
	 * @param wmrObjId
	 *            ：构建参数
	 */
	public WmrObject(int wmrObjId) {
		// For -1 nothing is stored and no native call is made. For any other id, the boolean that
		// nativeCreate returns is not checked.
		if (wmrObjId != INVALID_ID) {
			mWmrObjId = wmrObjId;
			nativeCreate(mWmrObjId, this);
		}
	}

	private WmrObject(int wmrObjId, short level, boolean specialAdmin,
			int left, int top, int right, int bottom, int x, int y,
			String chsName, String code, boolean isVirtualObj) {
		super();
		set(wmrObjId, level, specialAdmin, left, top, right, bottom, x, y,
				chsName, code, isVirtualObj);
	}

	private void set(int wmrObjId, short level, boolean specialAdmin,
			int left, int top, int right, int bottom, int x, int y,
			String chsName, String code, boolean isVirtualObj) {
		this.mWmrObjId = wmrObjId;
		this.level = level;
		this.specialAdmin = specialAdmin;
		// Rect takes left, top, right, bottom in that order, so area spans (left, top) to (right,
		// bottom). pos is a separate point.
		this.area = new Rect(left, top, right, bottom);
		this.pos = new Point(x, y);
		this.chsName = chsName;
		this.adminCode = code;
		this.isVirtualObj = isVirtualObj;
	}

	/**
	 * @brief 获取实例mId
	 * @return mId
	 */
	public int getId() {
		return mWmrObjId;
	}

	/**
	 * @brief 获取邻居节点索引
	 * @return 邻居节点索引
	 */
	public int getNextSiblingId() {
		if (mWmrObjId != INVALID_ID) {
			return nativeGetNextSibling(mWmrObjId);
		}
		// Returns -1, equal to INVALID_ID, so passing this result to new WmrObject gives another
		// empty handle that answers every query with defaults.
		return INVALID_ID;
	}

	/**
	 * @brief 获取首个子节点索引
	 * @return 首个子节点索引
	 */
	public int getFirstChildId() {
		if (mWmrObjId != INVALID_ID) {
			return nativeGetFirstChild(mWmrObjId);
		}
		return INVALID_ID;
	}

	/**
	 * @brief 获取子节点索引
	 * @return 首个子节点索引
	 */
	public int getFirstChildIdWithVirtualNode(boolean isContrainRoad) {
		if (mWmrObjId != INVALID_ID) {
			return nativeGetFirstChildWithVirtualNode(mWmrObjId, isContrainRoad);
		}
		return INVALID_ID;
	}

	/**
	 * @brief 获取父节点索引
	 * @return 父节点索引
	 */
	public int getParentId() {
		if (mWmrObjId != INVALID_ID) {
			return nativeGetParent(mWmrObjId);
		}
		return INVALID_ID;
	}

	/**
	 * @brief 获取行政区划代码
	 * @return 行政区划代码
	 */
	public int getAdminCode() {
		if (mWmrObjId != INVALID_ID) {
			return nativeGetAdminCodeByWmrId(mWmrObjId);
		}
		// For an invalid handle the int code is -1. The String field adminCode is separate and is
		// not consulted here.
		return INVALID_ID;
	}

	/**
	 * @brief 根据节点拼音获取节点索引
	 * @param pinYin
	 *            :拼音
	 * @return 节点索引
	 */
	public int getChildIdByName(String pinYin) {
		if (mWmrObjId != INVALID_ID) {
			return nativeFindChild(mWmrObjId, pinYin);
		}
		return INVALID_ID;
	}

	/**
	 * @brief 获取实例所有子节点数量
	 * @return 子节点数量
	 */
	public int getChildrenNumber() {
		if (mWmrObjId != INVALID_ID) {
			return nativeGetChildrenNumber(mWmrObjId);
		}
		// Counts return 0 rather than -1 for an invalid handle, so a loop bounded by the result
		// runs zero times.
		return 0;
	}

	/**
	 * @brief 获取行政边界
	 */
	public AdminBorder getAdminBorder() {
		if (mWmrObjId != INVALID_ID) {
			return nativeGetBorderById(mWmrObjId);
		}
		// Object-returning queries give null for an invalid handle, so callers must check before
		// use.
		return null;
	}

	/**
	 * @brief 获取区县名称
	 */
	public String getRegionName(int districtLevel) {
		if (mWmrObjId != INVALID_ID) {
			return nativeGetRegionNameById(mWmrObjId, districtLevel);
		}
		return null;
	}

	/**
	 * @brief 获取所有子节点
	 * @return WmrObject对象数组
	 */
	public WmrObject[] getChildren() {
		if (mWmrObjId != INVALID_ID) {
			// Delegates with isContrainRoad set to true, so the result equals
			// getChildrenWithVirtualNode(true). The id check is repeated inside that call.
			return getChildrenWithVirtualNode(true);
		}
		return null;
	}

	/**
	 * @brief 获取子节点数量
	 * @return 指定条件的所有子节点数量
	 */
	public int getChildrenNumberWithVirtualNode(boolean isContrainRoad) {
		if (mWmrObjId != INVALID_ID) {
			return nativeGetChildrenNumberWithVirtualNode(mWmrObjId,
					isContrainRoad);
		}
		return 0;
	}

	/**
	 * @brief 获取子节点
	 * @return 指定条件的所有子节点
	 */
	public WmrObject[] getChildrenWithVirtualNode(boolean isContrainRoad) {
		if (mWmrObjId != INVALID_ID) {
			return nativeGetChildrenWithVirtualNode(mWmrObjId, isContrainRoad);
		}
		return null;
	}

	@Override
	public String toString() {

		// Lists every field in declaration order. area and pos use the Rect and Point toString,
		// and null fields print as null.
		StringBuilder sb = new StringBuilder();
		sb.append("WmrObject [");
		sb.append("mWmrObjId=");
		sb.append(mWmrObjId);
		sb.append(", level=");
		sb.append(level);
		sb.append(", ");
		sb.append("specialAdmin=");
		sb.append(specialAdmin);
		sb.append(", ");
		sb.append("area=");
		sb.append(area);
		sb.append(", ");
		sb.append("pos=");
		sb.append(pos);
		sb.append(", ");
		sb.append("chsName=");
		sb.append(chsName);
		sb.append(", ");
		sb.append("adminCode=");
		sb.append(adminCode);
		sb.append(", ");
		sb.append("isVirtualObj=");
		sb.append(isVirtualObj);
		sb.append("]");

		return sb.toString();

	}
}
