/*
 * Wraps MapRenderer with map-mode state and animated camera moves. Three settings (night,
 * navigation and roaming mode) are stored, and each setter recomputes the renderer style class
 * from all three. Zoom and centre changes cancel any running animation, then set the new values
 * inside a begin/commit animation pair.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.map.MapRenderer;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.meldeza.launcher.view.navi.MyMapView;

public class MapController extends MapRenderer {
	public enum RoamingMapMode {
		COMMON, SATELLITE_IMAGERY_ONLY, SATELLITE_IMAGERY_AND_INFO

	}

	private MyMapView mMapView;

	private boolean isNaviMode = false;

	private RoamingMapMode roamingMapMode = RoamingMapMode.COMMON;

	private boolean isNightMode = false;

	public void setZooming(boolean isZooming) {
		this.isZooming = isZooming;
	}

	public boolean isZooming() {
		return isZooming;
	}
	
	/**
	 * Set true by doZoom and animateToAndZoom and cleared only through setZooming.
	 */
	private boolean isZooming;

	public MapController(Rect mapRect, Listener listener, MyMapView myMapView)
			throws Exception {
		super(listener);
		mMapView = myMapView;
	}

	public boolean isNaviMode() {
		return isNaviMode;
	}

	public void enableNaviMode(boolean b) {
		isNaviMode = b;
		updateMode();
	}

	public RoamingMapMode getRoamingMapMode() {
		return roamingMapMode;
	}

	public void setRoamingMapMode(RoamingMapMode mapMode) {
		roamingMapMode = mapMode;
		updateMode();
	}

	public boolean isNightMode() {
		return isNightMode;
	}

	public void enableNightMode(boolean b) {
		isNightMode = b;
		updateMode();
	}

	/**
	 * Navigation wins over roaming mode, giving night_navigation or navigation; otherwise
	 * SATELLITE_IMAGERY_AND_INFO gives satellite by day or night, while COMMON and
	 * SATELLITE_IMAGERY_ONLY both give night or DEFAULT.
	 */
	private void updateMode() {
		if (isNightMode()) {
			if (isNaviMode()) {
				setStyleClass("night_navigation");
			} else {
				switch (getRoamingMapMode()) {
				case SATELLITE_IMAGERY_AND_INFO: {
					setStyleClass("satellite");
				}
					break;
				default: {
					setStyleClass("night");
				}
					break;
				}
			}

		} else {
			if (isNaviMode()) {
				setStyleClass("navigation");
			} else {
				switch (getRoamingMapMode()) {
				case SATELLITE_IMAGERY_AND_INFO: {
					setStyleClass("satellite");
				}
					break;
				default: {
					setStyleClass("DEFAULT");
				}
					break;
				}
			}
		}
	}

	public void setMapCenter(Point center) {
		setWorldCenter(center);
	}

	public Point getMapCenter() {
		return getWorldCenter();
	}

	/**
	 * Set the offset of current center of 3d map
	 * 
	 * @param ratioRightCenter
	 *            ratio beside current map center
	 * @param ratioBelowCenter
	 *            ratio below current map center
	 */
	public void setOffCenterRatio(float ratioRightCenter, float ratioBelowCenter) {
		// The ratios are doubled before the renderer gets them, so 0.25 right and 0.1 below become
		// shifts of 0.5 and 0.2.
		float a = 2.0f * ratioRightCenter;
		float b = 2f * ratioBelowCenter;
		setViewShiftXY(a, b);
	}

	public void zoomIn() {
		doZoom(getZoomLevel() + 1);
	}

	public void zoomOut() {
		doZoom(getZoomLevel() - 1);
	}

	public void zoomTo(float zoomLevel) {
		doZoom(zoomLevel);
	}

	private void doZoom(float zoomLevel) {
		isZooming = true;
		// A running animation is cancelled before a new one begins, so only the latest target is
		// committed.
		if (isInAnimation()) {
			cancelAnimations();
		}
		beginAnimations();
		setZoomLevel(zoomLevel);
		commitAnimations(200, 0);
	}

	public void animateToAndZoom(float zoomLevel, Point pt) {
		isZooming = true;
		if (isInAnimation()) {
			cancelAnimations();
		}
		beginAnimations();
		setZoomLevel(zoomLevel);
		setWorldCenter(pt);
		commitAnimations(200, 0);
	}

	public void animateTo(Point pt) {
		if (isInAnimation()) {
			cancelAnimations();
		}
		beginAnimations();
		setWorldCenter(pt);
		commitAnimations(200, 0);
	}

	public boolean is3DView() {
		// Counts as 2D only when heading is 0 and elevation is 90; any other heading or tilt
		// reports 3D.
		return getHeading() == 0 && getElevation() == 90 ? false : true;
	}

	public void setZoomAndCenter(float zoomLevel, Point center) {
		if (isInAnimation()) {
			cancelAnimations();
		}
		beginAnimations();
		setZoomLevel(zoomLevel);
		setWorldCenter(center);
		commitAnimations(200, 0);
	}

	public void openAndCloseTmc() {
		// Reads the saved TMC flag, not the renderer's state, and writes the opposite to both.
		if (UserMsg.getEnableTmc()) {
			enableTmc(false);
			UserMsg.saveEnableTmc(false);
		} else {
			enableTmc(true);
			UserMsg.saveEnableTmc(true);
		}
	}

	/**
	 * 加密
	 */
	public Point getMapPoint(Point pt) {
		// Delegates entirely to NaviCoreUtil.encryptPoint and keeps no state.
		return NaviCoreUtil.encryptPoint(pt);
	}

}
