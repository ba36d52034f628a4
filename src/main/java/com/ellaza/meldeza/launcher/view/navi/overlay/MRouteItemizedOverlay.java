/*
 * Holds the route lines and the single direction arrow drawn on the map renderer taken from
 * NaviManager. Lines build up in mRouteLine unless the caller asks to drop earlier ones, and clean
 * removes every line and the arrow from the renderer. Both kinds of overlay are pushed to the back
 * of the draw order, with the first route line sent back last so it sits beneath the arrow.
 */
package com.ellaza.meldeza.launcher.view.navi.overlay;

import com.ellaza.map.ArrowOverlay;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.RouteOverlay;
import com.ellaza.meldeza.launcher.view.navi.controler.MapObserver;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

import java.util.ArrayList;
import java.util.List;

public class MRouteItemizedOverlay implements MapObserver {

	/**
	 * 路径规划的 路径线数组
	 */
	protected List<RouteOverlay> mRouteLine = new ArrayList<RouteOverlay>();

	/**
	 * 路线箭头
	 */
	protected ArrowOverlay mRouteArraw;
	private RouteOverlay o_smallRoute;

	private MapRenderer mapRenderer;
	private NaviManager mNaviManager;

	public MRouteItemizedOverlay() {
		mNaviManager = NaviManager.getNaviManager();
		mapRenderer = mNaviManager.getMapController();
	}

	public void setRouteLine(RouteOverlay routeline, boolean isKeepOldRoute) {
		// Passing false removes all current lines and the arrow before the new line is added.
		if (!isKeepOldRoute) {
			clean();
		}
		if (routeline != null) {
			mapRenderer.addOverlay(routeline);
			// Sent to the back so the line is drawn below overlays already on the map.
			mapRenderer.sendOverlayToBack(routeline);
			mRouteLine.add(routeline);
		}
	}

	/** 设置路线箭头 */
	public void setRouteArraw(ArrowOverlay routearraw) {
		// The previous arrow leaves the renderer before the new one replaces it.
		if (mRouteArraw != null) {
			mapRenderer.removeOverlay(mRouteArraw);
		}
		if (routearraw != null) {
			routearraw.setColor(0xffff0000);
		}
		mapRenderer.addOverlay(routearraw);
		mapRenderer.sendOverlayToBack(routearraw);
		// Sending the first route line back again keeps it under the arrow that was just moved
		// there.
		if (mRouteLine != null && mRouteLine.size() > 0) {
			mapRenderer.sendOverlayToBack(mRouteLine.get(0));
		}

		this.mRouteArraw = routearraw;
	}

	/**
	 * 移除路线箭头
	 */
	public void removeRouteArraw() {
		if (mRouteArraw != null) {
			mapRenderer.removeOverlay(mRouteArraw);
			mRouteArraw = null;
		}
	}

	public void clean() {
		for (int i = 0; i < mRouteLine.size(); i++) {
			RouteOverlay line = mRouteLine.get(i);
			mapRenderer.removeOverlay(line);
		}
		mRouteLine.clear();
		if (mRouteArraw != null) {
			mapRenderer.removeOverlay(mRouteArraw);
		}
		mRouteArraw = null;
	}

	@Override
	public void updata(MapStatus state, Object object) {
		switch (state) {
		default:
			break;

		}
	}

}
