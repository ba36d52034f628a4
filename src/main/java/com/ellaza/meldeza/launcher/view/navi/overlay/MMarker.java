/*
 * Wraps one point of interest and the Annotation drawn for it, with public fields that callers
 * read and set directly. The constructors build the annotation from the POI's position, and the
 * second form also uses its name and a GLAnnotIconInfo supplying icon id, pivots, label text and
 * callout anchor, filling in defaults for pivots left null. The other methods change the callout's
 * side icons or the clickability of that annotation.
 */
package com.ellaza.meldeza.launcher.view.navi.overlay;

import android.graphics.Point;
import android.graphics.PointF;

import com.ellaza.map.Annotation;
import com.ellaza.map.CalloutStyle;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.PoiFavorite;

public class MMarker {

	public static final int MMARKER_ICON101 = 101;

	public static final int MMARKER_ICON102 = 102;

	public static final int MMARKER_ICON2104 = 2104;

	public static final int MMARKER_ICON2019 = 2019;

	public static final int MMARKER_ICON2030 = 2030;

	public static final int MMARKER_ICON2031 = 2031;

	public PoiFavorite mPoi;

	public Annotation mAnnot;

	private CustomAnnotation mCustomAnnot;
	public int offsetX;
	public int offsetY = -24;
	public int startPosition;
	public int mFlag = -1;
	public boolean mIsDetailTip = true;
	public boolean mIsAvailPhone = false;
	public int mIndex;

	/**
	 * MMarker 构造函数
	 * 
	 * @param poi
	 *            兴趣点对象
	 */
	public MMarker(PoiFavorite poi) {
		mPoi = poi;
		// Icon id and anchor are fixed here, and unlike the second constructor no title is set.
		mAnnot = new Annotation(2, poi.pos, 1101, new Vector2DF(0.5f, 0.82f));
	}

	public MMarker(PoiFavorite poi, GLAnnotIconInfo iconInfo) {
		mPoi = poi;
		PointF iconPvoit =iconInfo.iconPvoit;
		if (iconPvoit==null) {
			// Without an icon pivot, icon id 1101 uses (0, 0) and every other id uses (0.5, 1).
			if (iconInfo.iconId==1101) {
				iconPvoit = new PointF(0,0);
			}else {
				iconPvoit = new PointF(0.5f,1f);
			}
		}
		// With a null POI no annotation is built and mAnnot stays null; the side-icon setters then
		// return false and getMMarkerId returns 0.
		if (poi != null) {
			mAnnot = new Annotation(2, poi.pos, iconInfo.iconId, new Vector2DF(iconPvoit.x,iconPvoit.y));
			mAnnot.setTitle(poi.name);
			if (iconInfo != null && iconInfo.iconText != null) {
				// Text colour stays -1 unless iconTextColor is positive; the text pivot defaults
				// to (0.5, 0.4).
				int color=-1;
				if (iconInfo.iconTextColor>0) {
					color=iconInfo.iconTextColor;
				}
				Vector2DF vec=new Vector2DF(0.5f,0.4f);
				if (iconInfo.iconTextPvoit!=null) {
					vec=new Vector2DF(iconInfo.iconTextPvoit.x,iconInfo.iconTextPvoit.y);
				}
				mAnnot.setIconText(iconInfo.iconText, color, vec);
			}
			PointF tipPvoit=iconInfo.tipPvoit;
			if (tipPvoit==null) {
				tipPvoit=new PointF(0.5f, 0);
			}
			// The style is fetched, edited and set back on the annotation; the callout anchor
			// defaults to (0.5, 0).
			CalloutStyle calloutStyle = mAnnot.getCalloutStyle();
			calloutStyle.titleColor=-1;
			calloutStyle.anchor.set(tipPvoit.x,tipPvoit.y);
			mAnnot.setCalloutStyle(calloutStyle);
		}

	}

	/**
	 * 设置文字左侧自定义图标ID
	 * 
	 * @param icoID
	 */
	public boolean setMMarkerIDLeft(int icoID) {
		if (mAnnot == null) {
			return false;
		}
		CalloutStyle calloutStyle = mAnnot.getCalloutStyle();
		calloutStyle.leftIcon = icoID;
		mAnnot.setCalloutStyle(calloutStyle);
		return true;
	}

	/**
	 * 设置文字右侧自定义图标ID
	 * 
	 * @param icoID
	 */
	public boolean setMMarkerIDRight(int icoID) {
		if (mAnnot == null) {
			return false;
		}
		CalloutStyle calloutStyle = mAnnot.getCalloutStyle();
		calloutStyle.rightIcon = icoID;
		mAnnot.setCalloutStyle(calloutStyle);
		return true;
	}

	/** 获取标记索引 */
	public int getMMarkerId() {
		return mAnnot == null ? 0 : mIndex;
	}

	/** 获取Annotation */
	public Annotation getAnnot() {
		return mAnnot;
	}

	/** 获取CustomAnnotation */
	public Annotation getCustomAnnot() {
		return mCustomAnnot;
	}

	/** 获取地理坐标 */
	public Point getPoint() {
		// Requires mPoi to be non-null.
		return mPoi.pos;
	}

	/** 设置是否允许用户触发 */
	public void setClickable(boolean able) {
		// Requires mAnnot to exist; a marker built with a null POI has none.
		mAnnot.setClickable(able);
	}

}
