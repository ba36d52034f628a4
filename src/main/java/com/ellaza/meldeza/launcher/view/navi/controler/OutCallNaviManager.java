package com.ellaza.meldeza.launcher.view.navi.controler;

import android.content.Context;
import android.graphics.Point;

import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.MapPage;
import com.ellaza.meldeza.launcher.view.MyTripPage;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.meldeza.android.welink.wechat.model.ContactInfo;

/**
 * What the rest of the app (home page, voice commands, music players, statistics) asks of
 * navigation: state questions, going home / to work / to a spoken place, nearby search, opening
 * my trip or the offline data page, and zooming the map. Map page actions are sent as the
 * FilterObj actions of Commons (SET_HOME, SET_GONAVI, gotoHome, ...).
 */
public class OutCallNaviManager {
	private static ContactInfo sWxGroupNaviContact;

	private static MainActivity activity(Context context) {
		return context instanceof MainActivity ? (MainActivity) context : MainActivity.getInstance();
	}

	private static NaviManager nm() {
		return NaviManager.getNaviManager();
	}

	/** Guidance (real or simulated) is running. */
	public static boolean isNaving() {
		return nm().isNaving();
	}

	public static boolean isRouteExist() {
		return nm().isRouteExist();
	}

	/** Turns the spoken navigation prompts on or off (mute, phone calls). */
	public static void naviSoundEnable(boolean enable) {
		nm().setNaviSoundEnable(enable);
	}

	public static void stopNavi() {
		nm().stopNavi();
	}

	/** Ends guidance and closes the map page, as its close button does. */
	public static void exitNavi() {
		MapPage page = nm().getmapPage();
		if (page != null) {
			page.exitNavi();
		} else {
			nm().stopNavi();
		}
	}

	public static void goHome(Context context) {
		goHome(context, -1);
	}

	/** Plans a route home; with no home set, the map opens to pick one. */
	public static void goHome(Context context, int fromPosition) {
		goSaved(context, fromPosition, UserMsg.getHomeAddress() != null ? Commons.gotoHome : Commons.SET_HOME);
	}

	public static void goCom(Context context) {
		goCom(context, -1);
	}

	public static void goCom(Context context, int fromPosition) {
		goSaved(context, fromPosition, UserMsg.getComAddress() != null ? Commons.gotoCom : Commons.SET_COM);
	}

	private static void goSaved(Context context, int fromPosition, int action) {
		FilterObj obj = new FilterObj();
		obj.setAction(action);
		obj.setTag("lightNavi");
		showMap(context, fromPosition, obj);
	}

	/** Shows the map page with obj, or hands obj to it when it is already shown. */
	static void showMap(Context context, int fromPosition, FilterObj obj) {
		MainActivity a = activity(context);
		if (a == null) {
			return;
		}
		if (a.getCurrentPagePosition() == 20001 && nm().getmapPage() != null) {
			nm().getmapPage().setFilterObj(20001, obj);
		} else {
			a.showPage(fromPosition, 20001, obj);
		}
	}

	/**
	 * Routes to a place from the voice assistant. Its navigation position is "lon,lat" in
	 * degrees; the Sogou position is used when that is missing.
	 */
	public static void goNaviByPoi(Context context, Poi poi, int from) {
		PoiFavorite fav = toPoiFavorite(poi);
		if (fav == null) {
			return;
		}
		FilterObj obj = new FilterObj();
		obj.setAction(Commons.SET_GONAVI);
		obj.setTag(fav);
		obj.setType(from);
		MainActivity a = activity(context);
		showMap(context, a == null ? -1 : a.getCurrentPagePosition(), obj);
	}

	static PoiFavorite toPoiFavorite(Poi poi) {
		if (poi == null) {
			return null;
		}
		double lon = poi.getLon(), lat = poi.getLat();
		if (lon == 0 && lat == 0) {
			lon = poi.getSougouLon();
			lat = poi.getSougouLat();
		}
		if (lon == 0 && lat == 0) {
			return null;
		}
		PoiFavorite fav = new PoiFavorite(new Point((int) Math.round(lon * 100000), (int) Math.round(lat * 100000)));
		fav.name = poi.getName() == null ? "" : poi.getName();
		fav.address = poi.getAddress() == null ? "" : poi.getAddress();
		return fav;
	}

	/** The destination of a guidance cut short when the app ended, or null. */
	public static Poi getLastHistoryDes() {
		PoiFavorite fav = UserMsg.getLastDestination();
		if (fav == null || fav.pos == null) {
			return null;
		}
		Poi poi = new Poi();
		poi.setName(fav.name);
		poi.setAddress(fav.address);
		poi.setNaviLocation(fav.pos.x / 100000.0 + "," + fav.pos.y / 100000.0);
		return poi;
	}

	public static void cancleLastHistoryDes() {
		UserMsg.saveLastDestination(null);
	}

	/** Shows the nearest places of a category (fuel, parking, toilet, ...) on the map. */
	public static void nearBySerach(Context context, int fromPosition, String keyword) {
		FilterObj obj = new FilterObj();
		obj.setAction(Commons.dynamicNEARYBY);
		obj.setTag(keyword);
		showMap(context, fromPosition, obj);
	}

	public static boolean isNearBySearchView() {
		MapPage page = nm().getmapPage();
		return page != null && page.isNearBySearchShowing();
	}

	// ---- other pages

	public static void openMyTripPage(Context context) {
		openMyTrip(context, 1);
	}

	public static void showDestHistory(Context context) {
		openMyTrip(context, 2);
	}

	public static void showFavoriteView(Context context) {
		openMyTrip(context, 3);
	}

	/** Opens my trip (page 102) on its main view (1), history (2) or favourites (3). */
	private static void openMyTrip(Context context, int type) {
		MainActivity a = activity(context);
		if (a == null) {
			return;
		}
		if (a.getCurrentPagePosition() != 102) {
			a.showPage(a.getCurrentPagePosition(), 102, null);
		}
		BasePage page = page(a, 102);
		if (page instanceof MyTripPage) {
			((MyTripPage) page).setFromOutPage(type != 1);
			((MyTripPage) page).showContentView(type, true);
		}
	}

	public static void openDataUpdatePageCityList(Context context) {
		openDataPage(context, 0);
	}

	public static void openDataUpdatePageDownList(Context context) {
		openDataPage(context, 1);
	}

	/** Opens the offline data page (101) on its city list (0) or download list (1). */
	private static void openDataPage(Context context, int tab) {
		MainActivity a = activity(context);
		if (a == null) {
			return;
		}
		if (a.getCurrentPagePosition() != 101) {
			a.showPage(a.getCurrentPagePosition(), 101, null);
		}
		BasePage page = page(a, 101);
		if (page != null) {
			// DownLoadPage.selectCity(tab), looked up by name so that navigation does not need
			// the offline data page to be built
			try {
				page.getClass().getMethod("selectCity", int.class).invoke(page, tab);
			} catch (ReflectiveOperationException e) {
				android.util.Log.w("OutCallNaviManager", "offline data page has no tabs", e);
			}
		}
	}

	private static BasePage page(MainActivity a, int position) {
		PageObject po = a.getPageObjByPos(position);
		return po == null ? null : po.getPage();
	}

	// ---- WeChat group navigation

	public static ContactInfo getWxGroupNaviContactInfo() {
		return sWxGroupNaviContact;
	}

	/** Set while navigating with a WeChat group (null when it ends). */
	public static void setWxGroupNaviContactInfo(ContactInfo contact) {
		sWxGroupNaviContact = contact;
	}

	// ---- map zoom

	public static void zoomInMap() {
		nm().zoomIn();
	}

	public static void zoomOutMap() {
		nm().zoomOut();
	}

	public static boolean isZoomLevelMax() {
		return nm().isZoomLevelMax();
	}

	public static boolean isZoomLevelMin() {
		return nm().isZoomLevelMin();
	}
}
