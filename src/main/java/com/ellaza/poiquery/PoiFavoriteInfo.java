/*
 * Wraps a PoiFavorite in fav and adds distance, rating, fuel price and text extras. The
 * constructor is private, so no Java code outside this class can create one. Child POIs are read
 * on demand: getChildPois checks fav.childPoiNum and only then asks the native method for an array
 * of further instances.
 */
package com.ellaza.poiquery;

import com.ellaza.mapdal.PoiFavorite;

public class PoiFavoriteInfo {
	public PoiFavorite fav;
	public int    distance;        // POI距离
	public boolean busStation;     // 是否有公交站
	public float  oilPrice;        // 油站价格
	public float  rateScore;       // 评价平均分数
	public int    rateCount;       // 评价数量
	public String orientation;     // 方向
	public String detail;          // 详细信息
	public String more;            // 更多信息
	public String nid;             // null id

	/**
	 * 一个PoiFavorite对象扩展参数类,包括：
	 * 
	 * @param int distance             POI距离
	 * @param boolean busStation       是否有公交站
	 * @param float oilPrice           油站价格
	 * @param float rateScore          评价平均分数
	 * @param int rateCount            评价数量
	 * @param String orientation       方向
	 * @param String detail            详细信息
	 * @param String more              更多信息
	 * @param String nid               null id
	 */
	private PoiFavoriteInfo(int id, int cartyId, int createTime, int x,	int y, long poiId, int childPoiNum, 
			String name, String address, String phoneNum, String reverse, String type,
			int distance, boolean busStation, float oilPrice, float rateScore,
			int rateCount, String orientation, String detail, String more, String nid) {
	
			fav = new PoiFavorite(id, cartyId, createTime, x, y, poiId, childPoiNum, name, address, phoneNum, reverse, type);
			this.distance = distance;
			this.busStation = busStation;
			this.oilPrice = oilPrice;
			this.rateScore = rateScore;
			this.rateCount = rateCount;
			// A null or a single space " " becomes "", so callers never see null in these four
			// text fields; "  " (two spaces) is kept as is.
			this.orientation = (null == orientation || orientation.equals(" ") ? "" : orientation);
			this.detail = (null == detail || detail.equals(" ") ? "" : detail);
			this.more = (null == more || more.equals(" ") ? "" : more);
			this.nid = (null == nid || nid.equals(" ") ? "" : nid);
	}
	
	/**
	 *获取childPoi的数量
	 */
	public int getChildPoiNum()
	{
		// The count is read through fav, which the constructor always sets.
		return fav.childPoiNum;
	}

	/**
	 * 以数组形式获取childPoi
	 * @param :int[] childPoiIndex主点的扩展属性childPoi指针，可以用这个指针去查询子点，null为父点
	 * @return PoiFavoriteInfo[],如果没有子点，则返回null; 
	 */
	public PoiFavoriteInfo[] getChildPois(int[] childPoiIndex) {
		// A count of 0 or less skips the native call and returns null, so callers must null-check
		// the result. childPoiIndex is passed through unchanged, and per the Javadoc null means
		// the parent point.
		if (fav.childPoiNum > 0) {
			PoiFavoriteInfo[] pois = nativeGetChildPois(
					fav.poiId,
					fav.type,
					fav.childPoiNum,
					childPoiIndex
			);
			return pois;
		}
		else {
			return null;
		}
	}


	
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PoiFavoriteInfo [").
		append("fav=").append(this.fav).append(", ").
		append("distance=").append(this.distance).append(", ").
		append("busStation=").append(this.busStation).append(", ").
		append("oilPrice=").append(this.oilPrice).append(", ").
		append("rateScore=").append(this.rateScore).append(", ").
		append("rateCount=").append(this.rateCount).append(", ").
		append("orientation=").append(this.orientation).append(", ").
		append("detail=").append(this.detail).append(", ").
		append("more=").append(this.more).append(", ").
		append("nid=").append(this.nid).
		append("]");
		
		return builder.toString();
	}

	/**
	 * Implemented through JNI, outside Java. Calling it before a library with a matching symbol is
	 * loaded throws UnsatisfiedLinkError.
	 */
	private static native PoiFavoriteInfo[] nativeGetChildPois(long uid, int type, int childPoiNum, int[] indexOfCurPoi);
}
