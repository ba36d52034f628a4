/*
 * Hosts the map screen and connects NaviManager with the views laid over the map. The constructor
 * wires every sub-view back to this page and registers the page as a NaviManager observer. From
 * then on each MapStatus event passes through updata, which first forwards it to the top, bottom,
 * routes and nearby views and then decides which left board and route views are shown. Incoming
 * filters become MapStatus notifications or route plans, so the views react to them through the
 * same path. The static part starts the map engine once per process and keeps its licence answer
 * for every instance.
 */
package com.ellaza.meldeza.launcher.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.navi.BottomView;
import com.ellaza.meldeza.launcher.view.navi.LeftDisplayBoardView;
import com.ellaza.meldeza.launcher.view.navi.MyMapView;
import com.ellaza.meldeza.launcher.view.navi.NearBySearchView;
import com.ellaza.meldeza.launcher.view.navi.ProgressDailogView;
import com.ellaza.meldeza.launcher.view.navi.ResetDestView;
import com.ellaza.meldeza.launcher.view.navi.RouteSetingView;
import com.ellaza.meldeza.launcher.view.navi.ToastView;
import com.ellaza.meldeza.launcher.view.navi.TopView;
import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.MapObserver;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.RouteUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionParams;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteDescriptionItem;

import java.io.File;

/**
 * The map page (20001): the map with the search bar, the left board (POI card, routes,
 * charging piles), the bottom bar, nearby results, route settings and the route's step list.
 * It is built once and kept. It listens to NaviManager and passes each event to the views it
 * concerns, and shows or hides the boards for it. FilterObj actions (Commons) tell it what to
 * do when shown: set home / company / favourite, show a result list, route to a place, go home
 * or to work, search nearby, show charging piles.
 */
public class MapPage extends BasePage implements MapObserver, View.OnClickListener {
	private static final String TAG = "MapPage";
	/** FilterObj key: the page to go back to once home / company / a favourite is set. */
	public static final String BACK_MY_TRIP = "myTripEvent";
	public static final String BACK_LIGHT_NAVI = "lightNavi";
	/** The engine's licence key (not in the sources). */
	private static final String ENGINE_KEY = "YOUR_MAPBAR_AUTH_KEY";

	/**
	 * This field is shared by all instances and written by every licence callback, so the last
	 * answer wins; -1 means no answer yet.
	 */
	private static int sAuthResult = -1;

	private final NaviManager mNaviManager;
	private final MyMapView mMapView;
	private final TopView mTopView;
	private final BottomView mBottomView;
	private final LeftDisplayBoardView mLeftBoard;
	private final ResetDestView mResetDestView;
	private final NearBySearchView mNearBySearchView;
	private final RouteSetingView mRouteSetingView;
	private final View mRouteDetailLayout;
	private final ListView mRouteDetailList;
	private final ProgressDailogView mProgress;
	private final ToastView mToast;
	/**
	 * The page to return to after a set-home, set-company or set-favourite flow. It is cleared on
	 * arrival and by filters from most positions.
	 */
	private String mBackTarget;
	/**
	 * This flag limits the licence toast to one showing per page instance.
	 */
	private boolean mAuthToastShown;
	/**
	 * The route whose steps the detail list shows; null empties the list.
	 */
	private RouteBase mDetailRoute;

	public MapPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mNaviManager = NaviManager.getNaviManager();
		mMapView = (MyMapView) view.findViewById(R.id.mapView);
		mTopView = (TopView) view.findViewById(R.id.topView);
		mBottomView = (BottomView) view.findViewById(R.id.bottomView);
		mLeftBoard = (LeftDisplayBoardView) view.findViewById(R.id.leftDisplayBoard);
		mResetDestView = (ResetDestView) view.findViewById(R.id.resetDestView);
		mNearBySearchView = (NearBySearchView) view.findViewById(R.id.nearBySearchView);
		mRouteSetingView = (RouteSetingView) view.findViewById(R.id.routeSetingView);
		mRouteDetailLayout = view.findViewById(R.id.routeDetailLayout);
		mRouteDetailList = (ListView) view.findViewById(R.id.routeDetailList);
		mProgress = (ProgressDailogView) view.findViewById(R.id.mapPage_progress);
		mToast = (ToastView) view.findViewById(R.id.mapPageToast);
		mTopView.setBasePage(this);
		mBottomView.setBasePage(this);
		// Each board calls back into this page through the reference set here, for example for the
		// toast, the progress view or the other boards.
		mLeftBoard.getPoiBoard().setBasePage(this);
		mLeftBoard.getRoutesBoard().setBasePage(this);
		mLeftBoard.getChargingView().setBasePage(this);
		mResetDestView.setBasePage(this);
		mNearBySearchView.setBasePage(this);
		mRouteSetingView.setBasePage(this);
		view.findViewById(R.id.zoomIn).setOnClickListener(this);
		view.findViewById(R.id.zoomOut).setOnClickListener(this);
		view.findViewById(R.id.locateCar).setOnClickListener(this);
		view.findViewById(R.id.routeDetailClose).setOnClickListener(this);
		mRouteDetailList.setAdapter(mDetailAdapter);
		mRouteDetailLayout.setVisibility(View.GONE);
		// The map is tied to this page before the page observes it, and the observer is removed
		// again in onDestroy.
		mNaviManager.initMap(this, mMapView, (MainActivity) context, aif);
		mNaviManager.addObserver(this);
	}

	/**
	 * Starts the map engine: paths, the native environment with its licence check, the region
	 * data and the navigation session. A refused licence is remembered and shown on the map; the
	 * engine goes on with what it may do without one.
	 */
	public static void initNivaEngine(Activity activity) {
		// A second call, for example from a recreated activity, returns here once the session is
		// up, so the engine is started only once per process.
		if (NaviSession.getInstance().isInited()) {
			return;
		}
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		Commons.mWight = dm.widthPixels;
		Commons.mHeight = dm.heightPixels;
		Commons.densityDpi = dm.densityDpi;
		Commons.setHighResolution(activity, dm.widthPixels, dm.heightPixels);
		// getExternalFilesDir returns null when external storage is unavailable, so internal
		// storage is used then.
		File base = activity.getExternalFilesDir(null);
		if (base == null) {
			base = activity.getFilesDir();
		}
		File dir = new File(base, "mcarnavi");
		dir.mkdirs();
		// The path is stored with a trailing slash so that names can be appended directly.
		Commons.naviPath = dir.getAbsolutePath() + "/";
		if (!UserMsg.isInited()) {
			UserMsg.initUserMsg(activity);
		}
		try {
			NativeEnvParams params = new NativeEnvParams(Commons.naviPath, Commons.APP_NAME, dm.densityDpi, ENGINE_KEY,
					new NativeEnv.AuthCallback() {
						@Override
						public void onSdkAuthComplete(int value) {
							onAuth(value);
						}

						@Override
						public void onDataAuthComplete(int value) {
							onAuth(value);
						}
					});
			// The native environment is initialised before Auth and WorldManager use it. Both
			// licence callbacks and the reloaded licence file feed onAuth.
			NativeEnv.init(activity, params);
			Auth auth = Auth.getInstance();
			auth.enable(7);
			auth.init(ENGINE_KEY, "");
			onAuth(auth.reloadLicense("license.dat"));
			if (!WorldManager.getInstance().isInited()) {
				WorldManager.getInstance().init();
			}
		} catch (RuntimeException e) {
			// A failure in this block is only logged, so the navigation session below is still
			// initialised.
			Log.e(TAG, "map engine start failed", e);
		}
		// guidance with rerouting and spoken prompts, on the app's own positions
		NaviSessionParams params = new NaviSessionParams(0, true, true, false, false, true, false, false, false, false);
		NaviSession.getInstance().init(activity.getApplicationContext(), params, null);
		NaviManager.getNaviManager().initNaviSession();
	}

	private static void onAuth(int value) {
		sAuthResult = value;
		// The value is stored either way, but only a refusal is logged.
		if (value != Auth.Error.none) {
			Log.w(TAG, "map engine licence refused: " + value);
		}
	}

	/** The engine licence answer (Auth.Error), -1 before it came. */
	public static int getAuthResult() {
		return sAuthResult;
	}

	// ---------------------------------------------------------------- what the views ask

	public ActivityInterface getAif() {
		return mAif;
	}

	public BottomView getBottomView() {
		return mBottomView;
	}

	public LeftDisplayBoardView getLeftDisplayBoardView() {
		return mLeftBoard;
	}

	public RouteSetingView getRouteSetingView() {
		return mRouteSetingView;
	}

	public TopView getTopView() {
		return mTopView;
	}

	public MyMapView getMapView() {
		return mMapView;
	}

	/** Shows (VISIBLE) or hides the step list of the selected route. */
	public void setRouteDetailView(int visibility) {
		mRouteDetailLayout.setVisibility(visibility);
		// Hiding also drops the route, so the step list stays empty until showRouteDetail sets one
		// again.
		if (visibility != View.VISIBLE) {
			mDetailRoute = null;
		}
	}

	public boolean isRouteDetailViewVisiable() {
		return mRouteDetailLayout.getVisibility() == View.VISIBLE;
	}

	/** Home or company was picked from the home page: go back there once it is set. */
	public boolean isNeedBackLightNaviPage() {
		return BACK_LIGHT_NAVI.equals(mBackTarget);
	}

	/** Home, company or a favourite was picked from my trip: go back there. */
	public boolean isNeedBackMyTripPage() {
		return BACK_MY_TRIP.equals(mBackTarget);
	}

	public void showMapPageToast(String msg) {
		if (!Utils.isNull(msg)) {
			mToast.showToast(msg);
		}
	}

	public void showMapProgress(String msg) {
		mProgress.setDes(msg);
		mProgress.setVisibility(View.VISIBLE);
	}

	public void hideMapProgress() {
		mProgress.setVisibility(View.GONE);
	}

	public boolean isNearBySearchShowing() {
		return mNearBySearchView.getVisibility() == View.VISIBLE;
	}

	/** Ends guidance and leaves the map, as the close button does. */
	public void exitNavi() {
		mNaviManager.stopNavi();
		mTopView.exitNavi();
	}

	// ---------------------------------------------------------------- page life

	@Override
	public int getMyViewPosition() {
		return 20001;
	}

	/** The map page is kept when it leaves the history. */
	@Override
	public boolean destoryFlag() {
		return false;
	}

	@Override
	public void setFilterObj(int fromPosition, FilterObj filter) {
		super.setFilterObj(fromPosition, filter);
		// A null filter keeps the current back target and does nothing else.
		if (filter == null) {
			return;
		}
		// An explicit key wins, then a tag naming one of the two pages. Otherwise the target is
		// cleared, except when coming from position 100, which keeps the previous target.
		if (filter.getKey() != null) {
			mBackTarget = filter.getKey();
		} else if (filter.getTag() instanceof String
				&& (BACK_LIGHT_NAVI.equals(filter.getTag()) || BACK_MY_TRIP.equals(filter.getTag()))) {
			mBackTarget = (String) filter.getTag();
		} else if (fromPosition != 100) {
			mBackTarget = null;
		}
		// A POI-list flag is handled on its own and skips the action switch below.
		if (filter.getFlag() == Commons.SET_CHECK_POILIST) {
			mNaviManager.notifyObservers(MapStatus.checkPoiList, filter);
			return;
		}
		switch (filter.getAction()) {
		case Commons.SET_HOME:
			// The set flows send the back target along with the event.
			mNaviManager.notifyObservers(MapStatus.setHome, mBackTarget);
			break;
		case Commons.SET_COM:
			mNaviManager.notifyObservers(MapStatus.setCom, mBackTarget);
			break;
		case Commons.SET_FAV:
			mNaviManager.notifyObservers(MapStatus.setFav, mBackTarget);
			break;
		case Commons.SET_GONAVI:
			if (filter.getTag() instanceof PoiFavorite) {
				routeTo((PoiFavorite) filter.getTag());
			}
			break;
		case Commons.gotoHome:
			// A home or company address that is not set yet comes back as null, which routeTo
			// ignores.
			routeTo(UserMsg.getHomeAddress());
			break;
		case Commons.gotoCom:
			routeTo(UserMsg.getComAddress());
			break;
		case Commons.dynamicNEARYBY:
			if (filter.getTag() instanceof String) {
				mNaviManager.notifyObservers(MapStatus.outCallNearBySearch, filter.getTag());
			}
			break;
		case Commons.lowElectric:
			mNaviManager.notifyObservers(MapStatus.chargingSearch, filter);
			break;
		default:
			break;
		}
	}

	/** Plans a route from the car to poi (not when they are closer than 50 m). */
	private void routeTo(PoiFavorite poi) {
		if (poi == null) {
			return;
		}
		// When the distance is under 50, only a toast is shown and nothing is planned.
		if (mNaviManager.getDistance(poi.pos, mNaviManager.getCarPoint()) < 50) {
			showMapPageToast("起终点距离太近啦");
			return;
		}
		// Any running guidance is stopped first so the new plan replaces it.
		if (mNaviManager.isNaving()) {
			mNaviManager.stopNavi();
		}
		mNaviManager.setFromMapRoutePlan(false);
		mNaviManager.starRoutPlan(poi);
	}

	@Override
	public void viewDidAppear(int fromPosition) {
		super.viewDidAppear(fromPosition);
		((MainActivity) mContext).sendMuChannelByViewPos(20001);
		// Only a positive licence result shows the toast, and only on the first appearance of this
		// instance.
		if (sAuthResult > 0 && !mAuthToastShown) {
			mAuthToastShown = true;
			showMapPageToast(mContext.getString(R.string.n1_map_licence_refused));
		}
		mMapView.onNeedsDisplay();
	}

	/** 56: the car's driving limit changed (Boolean): searching and settings follow it. */
	@Override
	public void onReceiveData(int position, int what, Object obj) {
		super.onReceiveData(position, what, obj);
		if (what == 56 && obj instanceof Boolean) {
			mNaviManager.notifyObservers(MapStatus.carGoLimit, obj);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mNaviManager.deleteObserver(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Each back press closes one layer, checked from the top: progress, route settings, the
		// reset-destination view, the left board in use, then the nearby results. The page leaves
		// only when none of them is open.
		if (mProgress.getVisibility() == View.VISIBLE) {
			hideMapProgress();
		} else if (mRouteSetingView.isShowing()) {
			mRouteSetingView.exitRouteSeting();
		} else if (mResetDestView.getVisibility() == View.VISIBLE && mResetDestView.getChildCount() > 0) {
			mResetDestView.onKeyDown(keyCode, event);
		} else if (mLeftBoard.getShowing() == LeftDisplayBoardView.POI) {
			mLeftBoard.getPoiBoard().onKeyDown(keyCode, event);
		} else if (mLeftBoard.getShowing() == LeftDisplayBoardView.ROUTES) {
			mLeftBoard.getRoutesBoard().onKeyDown(keyCode, event);
		} else if (mLeftBoard.getShowing() == LeftDisplayBoardView.CHARGING) {
			mLeftBoard.getChargingView().onKeyDown(keyCode, event);
			// The charging board is hidden here as well; the POI and routes boards handle the key
			// themselves.
			mLeftBoard.show(LeftDisplayBoardView.NONE);
		} else if (mNearBySearchView.getVisibility() == View.VISIBLE) {
			mNaviManager.notifyObservers(MapStatus.outCallNearBySearch, null);
		} else {
			// guidance goes on in the background
			mAif.showPrevious(null);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.zoomIn) {
			mNaviManager.zoomIn();
		} else if (id == R.id.zoomOut) {
			mNaviManager.zoomOut();
		} else if (id == R.id.locateCar) {
			mNaviManager.LockMap(true);
		} else if (id == R.id.routeDetailClose) {
			mNaviManager.notifyObservers(MapStatus.routeDetail, false);
		}
	}

	// ---------------------------------------------------------------- events

	@Override
	public void updata(MapStatus status, Object param) {
		// The route state is read once, before any view handles the event, so both switches below
		// decide on the same value.
		boolean routeExists = mNaviManager.isRouteExist();
		mTopView.updata(status, param);
		mBottomView.updata(status, param);
		mLeftBoard.getRoutesBoard().updata(status, param);
		mNearBySearchView.updata(status, param);
		switch (status) {
		case onPoiClicked:
		case onLongPressDown:
		case onAnnotationClicked:
			// While a route exists, point clicks go to the reset-destination view. Without one,
			// POI clicks and long presses open the POI board, and annotation clicks do nothing
			// here.
			if (routeExists) {
				mResetDestView.updata(status, param);
			} else if (status != MapStatus.onAnnotationClicked) {
				mLeftBoard.show(LeftDisplayBoardView.POI);
				mLeftBoard.getPoiBoard().updata(status, param);
			}
			// The early return skips the POI board update and the board switch below for these
			// clicks.
			return;
		case stopSimNavi:
		case startNavi:
		case routed:
		case naviSeting:
		case deletRoute:
		case resumeNavi:
			mResetDestView.updata(status, param);
			break;
		case routeDetail:
			mResetDestView.updata(status, param);
			// A RouteBase opens the steps of that route, and FALSE, as the close button sends,
			// hides them.
			if (param instanceof RouteBase) {
				showRouteDetail((RouteBase) param);
			} else if (Boolean.FALSE.equals(param)) {
				setRouteDetailView(View.GONE);
			}
			break;
		default:
			break;
		}
		// Every event that gets this far also reaches the POI board before board visibility is
		// decided.
		mLeftBoard.getPoiBoard().updata(status, param);
		switch (status) {
		case checkPoiList:
		case setHome:
		case setCom:
		case setFav:
			mLeftBoard.show(LeftDisplayBoardView.POI);
			break;
		case lockMap:
			// Locking the map back onto the car shows the POI board only when there is no route
			// and the charging board is not in use.
			if (!routeExists && Boolean.TRUE.equals(param) && mLeftBoard.getShowing() != LeftDisplayBoardView.CHARGING) {
				mLeftBoard.show(LeftDisplayBoardView.POI);
			}
			break;
		case touchMap:
			if (mLeftBoard.getShowing() == LeftDisplayBoardView.POI && mLeftBoard.getPoiBoard().isTouchMapGone()) {
				mLeftBoard.show(LeftDisplayBoardView.NONE);
			}
			break;
		case routed:
		case stopSimNavi:
		case exitCheckRoute:
			mLeftBoard.show(LeftDisplayBoardView.ROUTES);
			break;
		case startNavi:
		case startSimNavi:
		case deletRoute:
		case naviCloseMap:
			mLeftBoard.show(LeftDisplayBoardView.NONE);
			setRouteDetailView(View.GONE);
			break;
		case cancleSet:
			if (mLeftBoard.getShowing() == LeftDisplayBoardView.POI) {
				// Leaving a set flow falls back to the route list when a route exists and
				// otherwise hides the board. For example, cancelling while routed shows ROUTES.
				mLeftBoard.show(routeExists ? LeftDisplayBoardView.ROUTES : LeftDisplayBoardView.NONE);
			}
			break;
		case chargingSearch:
			if (param instanceof FilterObj && ((FilterObj) param).getTag() != null) {
				mLeftBoard.showCharging((FilterObj) param);
			}
			break;
		case checkNextRoute:
		case checkPreRoute:
		case checkRouteDetail:
			if (param instanceof Integer) {
				// The index of the route to show comes as an Integer; other payloads are ignored.
				RouteUtil.showAllRoute((Integer) param);
			}
			break;
		case naviSeting:
			if (Boolean.TRUE.equals(param)) {
				mRouteSetingView.openRouteSeting();
			}
			break;
		case destArrived:
			mBackTarget = null;
			break;
		default:
			break;
		}
	}

	// ---------------------------------------------------------------- route steps

	private void showRouteDetail(RouteBase routeBase) {
		// The route is set before the list is told to refresh, so getCount already sees it.
		mDetailRoute = routeBase;
		mDetailAdapter.notifyDataSetChanged();
		setRouteDetailView(View.VISIBLE);
		mDetailRoute = routeBase;
	}

	/**
	 * This adapter reads mDetailRoute live. Each row shows the step title, its distance formatted
	 * by Utils and an icon mapped through the launcher's guidance icon table.
	 */
	private final BaseAdapter mDetailAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// There are zero rows while no route is selected, so a hidden or cleared list draws
			// nothing.
			return mDetailRoute == null ? 0 : mDetailRoute.getDescriptionNumber();
		}

		@Override
		public Object getItem(int position) {
			return mDetailRoute.getDescriptionItem(position, 64);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView != null ? convertView
					: LayoutInflater.from(mContext).inflate(R.layout.navi_route_detail_item, parent, false);
			RouteDescriptionItem item = (RouteDescriptionItem) getItem(position);
			((TextView) v.findViewById(R.id.routeDetailText)).setText(item.title);
			((TextView) v.findViewById(R.id.routeDetailDis)).setText(Utils.formatKMen(item.distance));
			// The step's icon id is wrapped in a NaviGuidInfo because the launcher's NaviManager
			// maps icons from that type.
			com.ellaza.meldeza.launcher.model.NaviGuidInfo ngi = new com.ellaza.meldeza.launcher.model.NaviGuidInfo();
			ngi.setIcon(item.iconId);
			((ImageView) v.findViewById(R.id.routeDetailIcon)).setImageResource(
					com.ellaza.meldeza.launcher.manager.NaviManager.getInstance(mContext).getNaviGuidIcon(ngi));
			return v;
		}
	};

	/** The selected route as a list of its steps (for tests and the car). */
	public RouteBean getSelectedRoute() {
		return mNaviManager.getmRouteBean();
	}

	/** The map centre (world point). */
	public Point getMapCenter() {
		return mNaviManager.getMapController().getMapCenter();
	}
}
