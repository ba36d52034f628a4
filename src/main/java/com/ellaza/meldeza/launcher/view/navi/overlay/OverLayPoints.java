/*
 * Tracks markers placed on the main map and, separately, on the small map, registering each
 * marker's annotation with the matching NaviManager renderer as it is added. The two lists are
 * emptied independently: clean() removes only main-map annotations, and cleanSmallMap() only
 * small-map ones. Lookups such as createItem and getAnnotationIndex read only the main-map list.
 */
package com.ellaza.meldeza.launcher.view.navi.overlay;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.ellaza.map.Annotation;
import com.ellaza.map.MapView;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

import java.util.ArrayList;
import java.util.List;

public class OverLayPoints {
	/** 地图上添加的所有的点 */
	public ArrayList<MMarker> mOverlays = new ArrayList<MMarker>();
	/** 小地图上添加的所有的点 */
	private ArrayList<MMarker> mSmilMapOverlays = new ArrayList<MMarker>();
	/** 是否是我们自己算的点 */
	private boolean isMyPoints = false;
	/**
	 * Default marker drawable from the constructor, exposed only through getDrawableMarker.
	 */
	private Drawable marker;

	public OverLayPoints(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	public Drawable getDrawableMarker() {
		return marker;
	}

	public void setMyPoints(boolean isMyPoints) {
		this.isMyPoints = isMyPoints;
	}

	public boolean isMyPoints() {
		return isMyPoints;
	}

	/**
	 * Indexes wrap by one step: with 3 markers, createItem(-1) returns index 2 and createItem(3)
	 * returns index 0. Any index past the end, such as 7, also maps to index 0, and null comes
	 * back when no markers are held.
	 */
	public MMarker createItem(int i) {
		if (size() == 0)
			return null;
		if (i >= size()) {
			i = 0;
		} else if (i<0) { // 边界处理
			i = size() - 1;
		}
		return mOverlays.get(i);
	}

	public int size() {
		return mOverlays.size();
	}

	protected boolean onTap(int i) {
		return false;
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (size() == 0)
			return;
	}

	public void addOverlays(List<MMarker> overlay) {
		for (MMarker overlayItem : overlay) {
			mOverlays.add(overlayItem);
			NaviManager.getNaviManager().getMapView().getMapRenderer().addAnnotation(overlayItem.getAnnot());
		}
	}

	public void addOverlay(MMarker overlayItem) {
		mOverlays.add(overlayItem);
		NaviManager.getNaviManager().getMapView().getMapRenderer().addAnnotation(overlayItem.getAnnot());
	}

	/**
	 * Markers without an annotation are skipped entirely, so they never enter the small-map list.
	 */
	public void addSmallMapOverlay(MMarker overlayItem) {
		if (overlayItem.getAnnot() != null) {
			mSmilMapOverlays.add(overlayItem);
			NaviManager.getNaviManager().getMapView().getSmallMapRenderer().addAnnotation(overlayItem.getAnnot());
		}
	}

	/**
	 * Annotations are compared by reference. The result is -1 when no marker holds a, and also
	 * when fewer than two markers are held, even if the single marker matches.
	 */
	public int getAnnotationIndex(Annotation a) {
		if (mOverlays.size() < 2) {
			return -1;
		}
		for (int i = 0; i < mOverlays.size(); i++) {
			if (mOverlays.get(i).mAnnot == a) {
				return i;
			}
		}
		return -1;
	}

	public void clean() {
		for (int i = 0; i < mOverlays.size(); i++) {
			NaviManager.getNaviManager().getMapView().getMapRenderer().removeAnnotation(mOverlays.get(i).getAnnot());
		}
		mOverlays.clear();
	}

	public void cleanSmallMap() {
		for (int i = 0; i < mSmilMapOverlays.size(); i++) {
			NaviManager.getNaviManager().getMapView().getSmallMapRenderer().removeAnnotation(mSmilMapOverlays.get(i).getAnnot());
		}
		mSmilMapOverlays.clear();
	}
}
