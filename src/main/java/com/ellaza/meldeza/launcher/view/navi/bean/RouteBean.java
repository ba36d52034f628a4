/*
 * Wraps a route from the navigation library together with its bounding rectangle and center point.
 * getActionInfos walks every description item of routeBase in order and builds one MActionInfo per
 * item, adding that item's traffic section. MActionInfo carries the instruction text, distance,
 * position, action icon id, index, car angle and traffic section. Its toString prints the text
 * along with the traffic data as JSON.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteDescriptionItem;
import com.ellaza.navi.TmcSections;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteBean {
	public RouteBase routeBase;
	public Rect routeRect;
	public Point centerPoint;

	/**
	 * routeBase must be set before this is called. A fresh Vector is built on every call.
	 */
	public Vector<MActionInfo> getActionInfos() {
		Vector<MActionInfo> v = new Vector<MActionInfo>();
		int length = routeBase.getDescriptionNumber();
		for (int i = 0; i < length; i++) {
			RouteDescriptionItem d = routeBase.getDescriptionItem(i,
					Integer.MAX_VALUE);
			
			// The item's iconId becomes the action and its index becomes the arrow position. Every
			// entry gets the same car angle of -99.
			MActionInfo ai = new MActionInfo(d.title, d.distance, d.position,
					d.iconId, i, -99,routeBase.getDescriptionItemTmcSection(i));
			v.add(ai);

		}
		return v;
	}

	public static class MActionInfo {
		public String mInfo; // 信息说明：xxx后左转
		public int mDis; // 距离下次行为距离 取模数
		public Point mActPoint;// 行为点坐标
		public int mAction;// 行为枚举信息
		/**
		 * The -1 default never shows, because the only constructor always assigns this field.
		 */
		public int mArrowPosition = -1;// 在routebase中第几个action、
		public float mCarAngle;// 进入动作时汽车角度
		public TmcSections mTmcSection;

		public MActionInfo(String info, int dis, Point actPt, int action,
				int arrowPosition, float angle,TmcSections tmcSection) {
			this.mInfo = info;
			this.mDis = dis;
			this.mActPoint = actPt;
			this.mAction = action;
			this.mArrowPosition = arrowPosition;
			this.mCarAngle = angle;
			this.mTmcSection = tmcSection;
		}

		public TmcSections getTmcSection() {
			return mTmcSection;
		}

		public void setTmcSection(TmcSections mTmcSection) {
			this.mTmcSection = mTmcSection;
		}

		public String getInfo() {
			return mInfo;
		}

		public void setInfo(String mInfo) {
			this.mInfo = mInfo;
		}

		public int getDis() {
			return mDis;
		}

		public void setDis(int mDis) {
			this.mDis = mDis;
		}

		public Point getActPoint() {
			return mActPoint;
		}

		public void setActPoint(Point mActPoint) {
			this.mActPoint = mActPoint;
		}

		public int getAction() {
			return mAction;
		}

		public void setAction(int mAction) {
			this.mAction = mAction;
		}

		public int getArrowPosition() {
			return mArrowPosition;
		}

		public void setArrowPosition(int mArrowPosition) {
			this.mArrowPosition = mArrowPosition;
		}

		public float getCarAngle() {
			return mCarAngle;
		}

		public void setCarAngle(float mCarAngle) {
			this.mCarAngle = mCarAngle;
		}

		@Override
		public String toString() {

			// mTmcSection must not be null here. One JSON object is added for each count in its
			// length field.
			JSONArray ja = new JSONArray();
			for (int i = 0; i < mTmcSection.length; i++) {
				JSONObject jo = new JSONObject();
				try {
					jo.put("states", mTmcSection.states);
					// Mode 1 adds ends, mode 2 adds pixels, and any other mode leaves only states.
					switch (mTmcSection.mode) {
					case 1:
						jo.put("ends", mTmcSection.ends);
						break;

					case 2:
						jo.put("pixels", mTmcSection.pixels);

					}
				} catch (JSONException e) {
					// A failed put is printed, and the partly filled object is still added.
					e.printStackTrace();
				}
				ja.put(jo);
			}
			// Gives text shaped like {info=..., tmc=[{"states":...}]}.
			return "{info=" + mInfo + ", tmc=" + ja + "}";
		}

	}
}
