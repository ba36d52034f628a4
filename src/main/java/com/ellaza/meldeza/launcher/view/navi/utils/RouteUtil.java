package com.ellaza.meldeza.launcher.view.navi.utils;

import android.graphics.Rect;

import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

import java.util.List;

/**
 * Route helpers of the route board.
 */
public class RouteUtil {
	/**
	 * Draws all planned routes with route index selected (it becomes the manager's current
	 * route) and fits the map to the lot of them.
	 */
	public static void showAllRoute(int index) {
		NaviManager nm = NaviManager.getNaviManager();
		List<RouteBean> routes = nm.getRoutes();
		if (routes.isEmpty()) {
			return;
		}
		nm.selectRoute(index);
		Rect all = null;
		for (RouteBean r : routes) {
			if (r.routeRect == null) {
				continue;
			}
			if (all == null) {
				all = new Rect(r.routeRect);
			} else {
				all.union(r.routeRect);
			}
		}
		if (all != null && !nm.isNaving()) {
			nm.setWorldToRect(all);
		}
	}
}
