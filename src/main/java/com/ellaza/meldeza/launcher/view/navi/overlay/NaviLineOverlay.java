/*
 * Draws two connector lines around a computed route and registers them with the main map renderer
 * that NaviManager holds. The first line runs from the first action point to the route's first
 * shape point. The second runs from the route's last shape point to the destination. The created
 * overlays are kept in a list so that clean() can later remove exactly those from the renderer and
 * forget them.
 */
package com.ellaza.meldeza.launcher.view.navi.overlay;

import android.graphics.Color;
import android.graphics.Point;

import com.ellaza.map.PolylineOverlay;
import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

import java.util.ArrayList;
import java.util.Vector;

public class NaviLineOverlay {
	/**
	 * Holds every polyline handed to the renderer; it grows with each setRouteInfo call until
	 * clean() empties it.
	 */
	private ArrayList<PolylineOverlay> mPolylines = new ArrayList<PolylineOverlay>();//存放起终点拓展线

	/**
	 * Callers pair this with clean(), because the loop at the end adds every stored polyline,
	 * including those from an earlier call.
	 */
	public void setRouteInfo(RouteBean mRouteBean, Point endPoint) {
		Vector<RouteBean.MActionInfo> mUnGuidActionInfos = mRouteBean
				.getActionInfos();
		Point startID = null;
		Point endID = null;
		Point[] line = null;
		if (mUnGuidActionInfos.size() > 0) {
			startID = mUnGuidActionInfos.get(0).getActPoint();
			endID = mRouteBean.routeBase.getFirstShapePoint();
			line = new Point[2];
			line[0] = startID;
			line[1] = endID;
			mPolylines.add(createPolylineOverlay(line));

			startID = mRouteBean.routeBase.getLastShapePoint();
			endID = mUnGuidActionInfos.get(mUnGuidActionInfos.size() - 1)
					.getActPoint();
			// A non-null endPoint replaces the last action point as the end of the second line.
			if (endPoint != null) {
				endID = endPoint;
			}
			line[0] = startID;
			line[1] = endID;
			mPolylines.add(createPolylineOverlay(line));
		}
		for (int i = 0; i < mPolylines.size(); i++) {
			NaviManager.getNaviManager().getMapView().getMapRenderer().addOverlay(mPolylines.get(i));
		}
	}

	/**
	 * Both connector lines share one fixed colour and stroke style 0, so they look alike.
	 */
	private PolylineOverlay createPolylineOverlay(Point[] points) {
		PolylineOverlay line = new PolylineOverlay(points, false);
		line.setColor(Color.parseColor("#fb00ec"));
		line.setStrokeStyle(0);
		return line;
	}

	public void clean() {
		for (int i = 0; i < mPolylines.size(); i++) {
			NaviManager.getNaviManager().getMapView().getMapRenderer().removeOverlay(mPolylines.get(i));
		}
		mPolylines.clear();
	}
}
