package com.ellaza.meldeza.launcher.view.navi.controler;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.map.Annotation;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.RouteOverlay;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.mapdal.TTSManager;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.navi.NaviTTSManager;
import com.ellaza.meldeza.launcher.model.NaviGuidInfo;
import com.ellaza.meldeza.launcher.view.MapPage;
import com.ellaza.meldeza.launcher.view.navi.MyMapView;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.overlay.GLAnnotIconInfo;
import com.ellaza.meldeza.launcher.view.navi.overlay.MMarker;
import com.ellaza.meldeza.launcher.view.navi.overlay.MRouteItemizedOverlay;
import com.ellaza.meldeza.launcher.view.navi.overlay.NaviLineOverlay;
import com.ellaza.meldeza.launcher.view.navi.overlay.OverLayPoints;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.RouteBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The centre of navigation. It holds the car position, the map page's view and renderer once
 * the page exists, the planned routes and the one selected, the way points and the guidance
 * state, talks to the engine's NaviSession, and tells the map page's views every change as a
 * MapStatus event. It is used before the map page exists (locations, region names), so every
 * map access checks that the map is there.
 */
public class NaviManager implements MapObservable, NaviSession.EventHandler {
	private static final String TAG = "NaviManager";
	/** Beijing, Tiananmen: where the car is assumed until the first fix. */
	private static final Point DEFAULT_CAR_POINT = new Point(11639750, 3990850);
	/** A GPS fix older than this no longer counts as located. */
	private static final long GPS_VALID_MS = 10000;

	private static NaviManager sInstance;

	private final List<MapObserver> mObservers = new CopyOnWriteArrayList<MapObserver>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final NaviSession mNaviSession = NaviSession.getInstance();

	private MapPage mMapPage;
	private MyMapView mMapView;
	private MainActivity mMainActivity;
	private ActivityInterface mAif;
	private OverLayPoints mPointsOverLay;
	private MRouteItemizedOverlay mRouteOverlay;
	private NaviLineOverlay mNaviLineOverlay;
	private PolylineOverlay mCursorLine;
	/** Speaks the engine's prompts (and sends them to the car); made with the first map page. */
	private NaviTTSManager mTTSManager;

	private Point mCarPoint;
	private Point mCarSimPoint;
	private Location mLocation;
	private long mGpsTime;
	private boolean mFirstLocation = true;

	private boolean mMapInitFinish;
	private boolean mLockMap = true;
	private boolean mNaving;
	private boolean mSimNavi;
	private boolean mReTry = true;
	private boolean mFromMapRoutePlan;
	private boolean mRouteBoardBackToPoiBoard;
	private boolean mNaviSoundEnable = true;
	private boolean mCarConnected;
	private boolean mPcmRequested;
	/** A way point was reached: the next route is started as soon as it is planned. */
	private boolean mContinueGuidance;

	private final List<RouteBean> mRoutes = new ArrayList<RouteBean>();
	private RouteBean mRouteBean;
	private PoiFavorite mRouteEndPoi;
	private final List<PoiFavorite> mWayPoints = new ArrayList<PoiFavorite>();
	private final List<Annotation> mWayPointAnnotations = new ArrayList<Annotation>();

	private NaviManager() {
		Point last = UserMsg.isInited() ? UserMsg.getMyCarPosition() : null;
		mCarPoint = last != null ? last : new Point(DEFAULT_CAR_POINT);
	}

	public static synchronized NaviManager getNaviManager() {
		if (sInstance == null) {
			sInstance = new NaviManager();
		}
		return sInstance;
	}

	// ---------------------------------------------------------------- set-up

	/** Called by the map page once its views exist. */
	public void initMap(MapPage page, MyMapView mapView, MainActivity activity, ActivityInterface aif) {
		mMapPage = page;
		mMapView = mapView;
		mMainActivity = activity;
		mAif = aif;
		mPointsOverLay = new OverLayPoints(null);
		deleteObserver(mRouteOverlay);
		mRouteOverlay = new MRouteItemizedOverlay();
		mNaviLineOverlay = new NaviLineOverlay();
		addObserver(mRouteOverlay);
		if (mTTSManager == null) {
			mTTSManager = new NaviTTSManager(activity);
			mTTSManager.enableSound(mNaviSoundEnable);
			mTTSManager.outputPcmToCar(mCarConnected);
		}
		MapController mc = getMapController();
		mc.enableTmc(UserMsg.getEnableTmc());
		mc.setZoomLevel(14);
		mc.setMapCenter(getCarPoint());
		setMapNightMode(com.ellaza.meldeza.launcher.Configs.dayNightMode);
		initNaviSession();
		mMapInitFinish = true;
		notifyObservers(MapStatus.loaded, null);
	}

	/** Registers with the engine's session (its init is done by MapPage.initNivaEngine). */
	public void initNaviSession() {
		mNaviSession.addEventHandler(this);
	}

	public boolean isMapInitFinish() {
		return mMapInitFinish;
	}

	public MapPage getmapPage() {
		return mMapPage;
	}

	public MyMapView getMapView() {
		return mMapView;
	}

	public MapController getMapController() {
		return mMapView == null ? null : mMapView.getMapRenderer();
	}

	public MainActivity getMainActivity() {
		return mMainActivity != null ? mMainActivity : MainActivity.getInstance();
	}

	public ActivityInterface getActivityInterface() {
		return mAif != null ? mAif : getMainActivity();
	}

	public OverLayPoints getPointsOverLay() {
		return mPointsOverLay;
	}

	public NaviSession getmNaviSession() {
		return mNaviSession;
	}

	// ---------------------------------------------------------------- observers

	@Override
	public void addObserver(MapObserver mapObserver) {
		if (mapObserver != null && !mObservers.contains(mapObserver)) {
			mObservers.add(mapObserver);
		}
	}

	@Override
	public void deleteObserver(MapObserver mapObserver) {
		mObservers.remove(mapObserver);
	}

	@Override
	public void notifyObservers(MapStatus mapStatus, Object param) {
		if (mapStatus == MapStatus.wxGroupNavi) {
			OutCallNaviManager.setWxGroupNaviContactInfo(
					param instanceof com.meldeza.android.welink.wechat.model.ContactInfo
							? (com.meldeza.android.welink.wechat.model.ContactInfo) param : null);
		}
		for (MapObserver o : mObservers) {
			o.updata(mapStatus, param);
		}
	}

	// ---------------------------------------------------------------- position

	/** Car position (degrees * 100000): the simulated car during simulation, else the last fix. */
	public Point getCarPoint() {
		if (mSimNavi && mCarSimPoint != null) {
			return new Point(mCarSimPoint);
		}
		return new Point(mCarPoint);
	}

	public Point getCarSimPoint() {
		return mCarSimPoint == null ? null : new Point(mCarSimPoint);
	}

	public void setCarPoint(Point point) {
		if (point != null) {
			mCarPoint = new Point(point);
		}
	}

	public Location getmLocation() {
		return mLocation;
	}

	/** Accuracy in metres of the last fix, 0 without one. */
	public float getLocationAccuracy() {
		return mLocation == null ? 0 : mLocation.getAccuracy();
	}

	/** Raw GPS point to the map's datum. */
	public Point getMapPoint(Point pt) {
		return NaviCoreUtil.encryptPoint(pt);
	}

	/** A location from the activity: GPS fixes also drive the engine's guidance. */
	public void setLocation(Location location) {
		if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
			return;
		}
		Location loc = new Location(location);
		if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(loc.getProvider())) {
			mGpsTime = System.currentTimeMillis();
			if (mNaviSession.isInited()) {
				mNaviSession.onLocationChanged(loc);
			}
			Point pt = getMapPoint(new Point((int) (loc.getLongitude() * 100000), (int) (loc.getLatitude() * 100000)));
			loc.setLongitude(pt.x / 100000.0);
			loc.setLatitude(pt.y / 100000.0);
		} else if (isGpsLocationed()) {
			// a network fix does not replace a fresh GPS one
			return;
		}
		onLocationChanged(loc);
	}

	public void onLocationChanged(Location location) {
		mLocation = location;
		Point pos = new Point((int) Math.round(location.getLongitude() * 100000), (int) Math.round(location.getLatitude() * 100000));
		setCarPoint(pos);
		if (UserMsg.isInited()) {
			UserMsg.saveMyCarPosition(pos);
		}
		if (mFirstLocation) {
			mFirstLocation = false;
			notifyObservers(MapStatus.firstLocation, pos);
		}
		if (mMapInitFinish && !mSimNavi) {
			if (mLockMap) {
				getMapController().setMapCenter(pos);
			} else if (!isRouteExist()) {
				drawCursorLine();
			}
			mMapView.onNeedsDisplay();
		}
	}

	public boolean isGpsLocationed() {
		return mGpsTime != 0 && System.currentTimeMillis() - mGpsTime < GPS_VALID_MS;
	}

	/** Metres between two points; 0 if either is missing. */
	public int getDistance(Point a, Point b) {
		return Utils.distance(a, b);
	}

	/** Name of the city holding point, "" outside the map data. */
	public String getRegionByPoint(Point point) {
		try {
			WorldManager wm = WorldManager.getInstance();
			if (!wm.isInited()) {
				wm.init();
			}
			String name = wm.getRegionNameByPosition(point, WorldManager.DistrictLevel.city);
			return name == null ? "" : name;
		} catch (RuntimeException e) {
			Log.w(TAG, "region lookup failed", e);
			return "";
		}
	}

	// ---------------------------------------------------------------- map state

	public boolean isLockMap() {
		return mLockMap;
	}

	/** Only the flag: the map follows the car while it is set. */
	public void setLockMap(boolean lock) {
		mLockMap = lock;
	}

	/** Locks (centres on the car and follows it) or frees the map, and tells the views. */
	public void LockMap(boolean lock) {
		mLockMap = lock;
		if (lock && mMapInitFinish) {
			mMapView.setNotifyMapCenterChang(false);
			getMapController().animateTo(getCarPoint());
			removeCursorLine();
		}
		notifyObservers(MapStatus.lockMap, lock);
	}

	/** 1 is night (the car's onNaviDayMode), else day. */
	public void setMapNightMode(int dayMode) {
		if (mMapInitFinish || getMapController() != null) {
			getMapController().enableNightMode(dayMode == 1);
			notifyObservers(MapStatus.mapModeChang, dayMode);
			mMapView.onNeedsDisplay();
		}
	}

	/** Centres and zooms the map so that rect (world points, any corner order) fits. */
	public void setWorldToRect(Rect rect) {
		if (getMapController() == null || rect == null) {
			return;
		}
		Rect r = new Rect(Math.min(rect.left, rect.right), Math.min(rect.top, rect.bottom),
				Math.max(rect.left, rect.right), Math.max(rect.top, rect.bottom));
		int padX = Math.max(r.width() / 5, 200), padY = Math.max(r.height() / 5, 200);
		r.inset(-padX, -padY);
		mLockMap = false;
		getMapController().fitWorldArea(r);
	}

	/** False once markers waiting for the map (charging piles) have been put on it. */
	public void setreTry(boolean reTry) {
		mReTry = reTry;
	}

	public boolean isReTry() {
		return mReTry;
	}

	public void zoomIn() {
		if (getMapController() != null && !isZoomLevelMax()) {
			getMapController().zoomIn();
			notifyObservers(MapStatus.zoomChangByButton, getMapController().getZoomLevel());
		}
	}

	public void zoomOut() {
		if (getMapController() != null && !isZoomLevelMin()) {
			getMapController().zoomOut();
			notifyObservers(MapStatus.zoomChangByButton, getMapController().getZoomLevel());
		}
	}

	/** True without a map too: nothing can be zoomed then. */
	public boolean isZoomLevelMax() {
		MapController mc = getMapController();
		return mc == null || mc.getZoomLevel() >= mc.getMaxZoomLevel();
	}

	public boolean isZoomLevelMin() {
		MapController mc = getMapController();
		return mc == null || mc.getZoomLevel() <= mc.getMinZoomLevel();
	}

	/** The line from the car to the map centre while the map is moved away from the car. */
	public void drawCursorLine() {
		if (!mMapInitFinish) {
			return;
		}
		removeCursorLine();
		Point center = getMapController().getMapCenter();
		if (getDistance(center, getCarPoint()) > 10) {
			mCursorLine = new PolylineOverlay(new Point[] { getCarPoint(), center }, false);
			mCursorLine.setColor(Color.parseColor("#2F8FE8"));
			mCursorLine.setStrokeStyle(1);
			getMapController().addOverlay(mCursorLine);
		}
	}

	private void removeCursorLine() {
		if (mCursorLine != null && getMapController() != null) {
			getMapController().removeOverlay(mCursorLine);
		}
		mCursorLine = null;
	}

	/** Marks one point (a picked place) on the map; earlier marks go. */
	public void addPointOverLay(Point point) {
		if (mPointsOverLay == null || point == null) {
			return;
		}
		mPointsOverLay.clean();
		GLAnnotIconInfo info = new GLAnnotIconInfo();
		info.iconId = 1101;
		PoiFavorite poi = new PoiFavorite(point);
		poi.name = "";
		MMarker marker = new MMarker(poi, info);
		marker.mIsDetailTip = false;
		mPointsOverLay.addOverlay(marker);
		mMapView.onNeedsDisplay();
	}

	/** Marks a list of results, numbered from 1. */
	public void addPointOverLays(List<PoiObj> pois) {
		if (mPointsOverLay == null || pois == null) {
			return;
		}
		mPointsOverLay.clean();
		List<MMarker> markers = new ArrayList<MMarker>();
		for (int i = 0; i < pois.size(); i++) {
			GLAnnotIconInfo info = new GLAnnotIconInfo();
			info.iconId = 2001;
			info.iconText = String.valueOf(i + 1);
			PoiFavorite fav = pois.get(i).getPoiFavorite();
			fav.pos = pois.get(i).getShowPoint();
			MMarker marker = new MMarker(fav, info);
			marker.mIndex = i;
			markers.add(marker);
		}
		mPointsOverLay.addOverlays(markers);
		mMapView.onNeedsDisplay();
	}

	// ---------------------------------------------------------------- routes

	public boolean isRouteExist() {
		return !mRoutes.isEmpty();
	}

	public List<RouteBean> getRoutes() {
		return mRoutes;
	}

	public RouteBean getmRouteBean() {
		return mRouteBean;
	}

	public PoiFavorite getRouteEndPoi() {
		return mRouteEndPoi;
	}

	public boolean isFromMapRoutePlan() {
		return mFromMapRoutePlan;
	}

	public void setFromMapRoutePlan(boolean b) {
		mFromMapRoutePlan = b;
	}

	public boolean isRouteBoardBackToPioBorad() {
		return mRouteBoardBackToPoiBoard;
	}

	public void setRouteBoardBackToPioBorad(boolean b) {
		mRouteBoardBackToPoiBoard = b;
	}

	/**
	 * Plans routes from the car to end with the user's rule and avoidances. The answer comes
	 * back through the session: routed (with the routes) or a toast.
	 */
	public void starRoutPlan(PoiFavorite end) {
		if (end == null || end.pos == null) {
			return;
		}
		mRouteEndPoi = new PoiFavorite(end);
		if (mMapPage != null) {
			mMapPage.showMapProgress("正在规划路线...");
		}
		int rule = UserMsg.getRule();
		mNaviSession.setRule(rule == 1 ? com.ellaza.engine.World.Rule.shortest
				: rule == 2 ? com.ellaza.engine.World.Rule.fastest : com.ellaza.engine.World.Rule.recommended);
		int avoid = 0;
		if (UserMsg.getHighSpeed() || rule == 3) {
			avoid |= com.ellaza.engine.World.AVOID_HIGHWAY;
		}
		if (UserMsg.getCongestion()) {
			avoid |= com.ellaza.engine.World.AVOID_CONGESTION;
		}
		mNaviSession.setAvoid(avoid);
		if (mSimNavi) {
			mNaviSession.stopSimulation();
		}
		Point start = getCarPoint();
		Point target = mWayPoints.isEmpty() ? end.pos : mWayPoints.get(0).pos;
		mNaviSession.route(start, target);
	}

	/** Selects route index of the planned ones and draws them, the selected one on top. */
	public void selectRoute(int index) {
		if (mRoutes.isEmpty()) {
			return;
		}
		index = Math.max(0, Math.min(index, mRoutes.size() - 1));
		mRouteBean = mRoutes.get(index);
		if (mRouteOverlay != null) {
			mRouteOverlay.clean();
			for (int i = mRoutes.size() - 1; i >= 0; i--) {
				RouteOverlay line = new RouteOverlay(mRoutes.get(i).routeBase);
				line.setSelected(i == index);
				mRouteOverlay.setRouteLine(line, true);
			}
			mNaviLineOverlay.clean();
			mNaviLineOverlay.setRouteInfo(mRouteBean, mRouteEndPoi == null ? null : mRouteEndPoi.pos);
		}
		if (mMapView != null) {
			mMapView.onNeedsDisplay();
		}
	}

	/** Shows the whole selected route; with notify, the views hear skimRoute. */
	public void skimRoute(boolean notify) {
		if (mRouteBean != null && mRouteBean.routeRect != null) {
			setWorldToRect(mRouteBean.routeRect);
		}
		if (notify) {
			notifyObservers(MapStatus.skimRoute, mRouteBean);
		}
	}

	/** Drops the routes (and any guidance on them). */
	public void removeRoute() {
		boolean hadGuidance = mNaving || mSimNavi;
		mNaving = false;
		mSimNavi = false;
		mNaviSession.removeRoute();
		mRoutes.clear();
		mRouteBean = null;
		mCarSimPoint = null;
		clearWayPoints();
		if (mRouteOverlay != null) {
			mRouteOverlay.clean();
			mNaviLineOverlay.clean();
			mMapView.onNeedsDisplay();
		}
		UserMsg.saveLastDestination(null);
		if (hadGuidance) {
			sendToMainPage(7, null);
		}
		notifyObservers(MapStatus.deletRoute, null);
	}

	/** Ends guidance and removes the route. */
	public void stopNavi() {
		if (isRouteExist() || mNaving || mSimNavi) {
			removeRoute();
		}
	}

	/**
	 * Starts guidance on the selected route: real guidance with a GPS fix, otherwise a
	 * simulated drive.
	 */
	public void startNavi() {
		if (mRouteBean == null) {
			return;
		}
		mNaviSession.takeRoute(mRouteBean.routeBase);
		UserMsg.saveLastDestination(mRouteEndPoi);
		mLockMap = true;
		if (isGpsLocationed()) {
			mNaving = true;
			mSimNavi = false;
			notifyObservers(MapStatus.startNavi, mRouteBean);
		} else {
			mNaving = false;
			mSimNavi = true;
			mNaviSession.setSimulationSpeed(UserMsg.getSimSpeed());
			mNaviSession.startSimulation();
			notifyObservers(MapStatus.startSimNavi, mRouteBean);
		}
		if (getMapController() != null) {
			getMapController().enableNaviMode(true);
			getMapController().animateTo(getCarPoint());
		}
	}

	public boolean isSimNavi() {
		return mSimNavi;
	}

	/** Real or simulated guidance is running. */
	public boolean isNaving() {
		return mNaving || mSimNavi;
	}

	// ---------------------------------------------------------------- way points

	public List<PoiFavorite> getWayPoints() {
		return mWayPoints;
	}

	public List<Annotation> getWeyPointAnnotations() {
		return mWayPointAnnotations;
	}

	/**
	 * Adds a way point (at most 3) and plans the route again: the engine plans from one point to
	 * the next, so the route goes to the first way point and, once it is reached, on to the next.
	 */
	public void addWayPoint(PoiFavorite poi) {
		if (poi == null || mWayPoints.size() >= 3) {
			return;
		}
		mWayPoints.add(new PoiFavorite(poi));
		Annotation a = new Annotation(2, poi.pos, 1102, new Vector2DF(0.5f, 1f));
		a.setTitle(poi.name);
		a.setClickable(true);
		mWayPointAnnotations.add(a);
		if (getMapController() != null) {
			getMapController().addAnnotation(a);
		}
		if (mRouteEndPoi != null) {
			starRoutPlan(mRouteEndPoi);
		}
	}

	public void remvoeWeyPoint(int index) {
		if (index < 0 || index >= mWayPoints.size()) {
			return;
		}
		mWayPoints.remove(index);
		Annotation a = mWayPointAnnotations.remove(index);
		if (getMapController() != null) {
			getMapController().removeAnnotation(a);
		}
		if (mRouteEndPoi != null) {
			starRoutPlan(mRouteEndPoi);
		}
	}

	private void clearWayPoints() {
		for (Annotation a : mWayPointAnnotations) {
			if (getMapController() != null) {
				getMapController().removeAnnotation(a);
			}
		}
		mWayPointAnnotations.clear();
		mWayPoints.clear();
	}

	// ---------------------------------------------------------------- engine events

	@Override
	public void onNaviSessionEvent(final int event, final Object data) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onNaviSessionEvent(event, data);
				}
			});
			return;
		}
		switch (event) {
		case NaviSession.Event.routeComplete:
			onRouted((RouteBase[]) data);
			break;
		case NaviSession.Event.routeFailed:
			if (mMapPage != null) {
				mMapPage.hideMapProgress();
				mMapPage.showMapPageToast("路线规划失败");
			}
			break;
		case NaviSession.Event.dataUpdated:
			onNaviData((NaviSessionData) data);
			break;
		case NaviSession.Event.offRoute:
			onNaviData((NaviSessionData) data);
			if (mNaving && mRouteEndPoi != null) {
				notifyObservers(MapStatus.reRouted, null);
				starRoutPlan(mRouteEndPoi);
			}
			break;
		case NaviSession.Event.arrived:
			onArrived();
			break;
		case NaviSession.Event.simNaviEnded:
			if (mSimNavi && !reachedRouteEnd()) {
				// stopped by the user: back to the planned route
				mSimNavi = false;
				mCarSimPoint = null;
				sendToMainPage(7, null);
				if (getMapController() != null) {
					getMapController().enableNaviMode(false);
				}
				notifyObservers(MapStatus.stopSimNavi, null);
			}
			break;
		case NaviSession.Event.simNaviPaused:
			notifyObservers(MapStatus.pauseSimNavi, null);
			break;
		default:
			break;
		}
	}

	private void onRouted(RouteBase[] routes) {
		boolean guiding = mNaving;
		mRoutes.clear();
		for (RouteBase rb : routes) {
			RouteBean bean = new RouteBean();
			bean.routeBase = rb;
			bean.routeRect = rb.getBoundingBox();
			bean.centerPoint = new Point(bean.routeRect.centerX(), bean.routeRect.centerY());
			mRoutes.add(bean);
		}
		if (mRouteEndPoi != null) {
			UserMsg.addHistoryDest(mRouteEndPoi);
		}
		if (mMapPage != null) {
			mMapPage.hideMapProgress();
		}
		if (mPointsOverLay != null) {
			mPointsOverLay.clean();
		}
		selectRoute(0);
		if (mContinueGuidance) {
			mContinueGuidance = false;
			startNavi();
			return;
		}
		if (guiding) {
			// planned again on leaving the route: guidance goes on along the new one
			mNaviSession.takeRoute(mRouteBean.routeBase);
			return;
		}
		mLockMap = false;
		skimRoute(false);
		notifyObservers(MapStatus.routed, mRoutes);
	}

	private void onNaviData(NaviSessionData data) {
		if (data == null || data.carPos == null) {
			return;
		}
		if (mSimNavi) {
			mCarSimPoint = new Point(data.carPos);
		}
		if (mMapInitFinish) {
			if (mLockMap) {
				getMapController().setMapCenter(data.carPos);
			}
			mMapView.onNeedsDisplay();
		}
		notifyObservers(MapStatus.naviDataChange, data);
		sendToMainPage(19, toGuidInfo(data));
	}

	private boolean reachedRouteEnd() {
		return mRouteBean != null
				&& mRouteBean.routeBase.getLength() - mNaviSession.getTravelledDistance() <= NaviSession.ARRIVE_DISTANCE;
	}

	private void onArrived() {
		if (!mWayPoints.isEmpty() && mRouteEndPoi != null) {
			// a way point is reached: guidance goes on to the next one
			mWayPoints.remove(0);
			Annotation a = mWayPointAnnotations.remove(0);
			if (getMapController() != null) {
				getMapController().removeAnnotation(a);
			}
			mNaving = false;
			mSimNavi = false;
			mContinueGuidance = true;
			starRoutPlan(mRouteEndPoi);
			return;
		}
		if (mMapPage != null) {
			mMapPage.showMapPageToast("已到达目的地附近，本次导航结束");
		}
		notifyObservers(MapStatus.destArrived, mRouteEndPoi);
		mNaving = false;
		mSimNavi = false;
		if (getMapController() != null) {
			getMapController().enableNaviMode(false);
		}
		removeRoute();
		sendToMainPage(7, null);
	}

	/** Guidance data as the home page and the car show it. */
	NaviGuidInfo toGuidInfo(NaviSessionData d) {
		NaviGuidInfo g = new NaviGuidInfo();
		g.setName(d.roadName);
		g.setNextName(d.nextRoadName);
		g.setIcon(d.turnIcon);
		g.setDistanceToCurrPoint(Utils.formatDis(d.distanceToTurn));
		g.setPercentToCurrPoint(Math.max(0, Math.min(100, d.turnIconProgress)));
		g.setDistanceToTurn(d.distanceToTurn);
		g.setCurManeuverLength(Math.max(1, d.curManeuverLength));
		int remain = Math.max(0, d.routeLength - d.travelledDistance);
		g.setIntRemainDistance(remain);
		g.setRemainDistance(Utils.formatDis(remain));
		int total = mRouteBean == null ? 0 : mRouteBean.routeBase.getEstimatedTime();
		int remainTime = d.routeLength <= 0 ? 0 : (int) ((long) total * remain / d.routeLength);
		g.setRemainTime(String.valueOf(remainTime));
		g.setLimitSpeed(d.speedLimit);
		g.setIntCurrSpeed(Math.round(d.speed / 3.6f));
		return g;
	}

	private void sendToMainPage(int what, Object obj) {
		MainActivity a = getMainActivity();
		if (a != null) {
			a.sendToPage(1, what, obj);
		}
	}

	// ---------------------------------------------------------------- sound and car

	/** Spoken prompts on or off (muting, phone calls). */
	public void setNaviSoundEnable(boolean enable) {
		mNaviSoundEnable = enable;
		if (mTTSManager != null) {
			mTTSManager.enableSound(enable);
		}
	}

	public boolean isNaviSoundEnable() {
		return mNaviSoundEnable;
	}

	/** The car is linked: prompts go to the car as PCM audio while guidance runs. */
	public void connectCar() {
		mCarConnected = true;
		mPcmRequested = isNaving();
		TTSManager.connectCar();
		if (mTTSManager != null) {
			mTTSManager.outputPcmToCar(true);
		}
	}

	public void disconnectCar() {
		mCarConnected = false;
		mPcmRequested = false;
		if (mTTSManager != null) {
			mTTSManager.outputPcmToCar(false);
		}
		TTSManager.disconnectCar();
	}

	public boolean isCarConnected() {
		return mCarConnected;
	}

	/** Gives back the car's navigation audio channel after guidance was closed. */
	public void resetPCMState() {
		mPcmRequested = mCarConnected && isNaving();
	}

	public boolean isPcmRequested() {
		return mPcmRequested;
	}

	/** The app ends: a guidance still running is remembered so it can be resumed next start. */
	public void appEndSaveNaviData() {
		if (mNaving && mRouteEndPoi != null) {
			UserMsg.saveLastDestination(mRouteEndPoi);
		} else if (UserMsg.isInited()) {
			UserMsg.saveLastDestination(null);
		}
		mNaviSession.removeEventHandler(this);
		if (mSimNavi) {
			mNaviSession.stopSimulation();
		}
	}
}
