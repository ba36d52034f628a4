/*
 * Drives the bottom bar of the navigation map page. It receives map status events through updata,
 * shows at most one of five panels through setContentView (start navigation, simulation controls,
 * route browsing, resume navigation, POI browsing), and turns button taps in onClick into
 * NaviManager calls or status broadcasts. The mapStatus field remembers the last state-setting
 * event, so later touch, zoom and map-mode events can decide whether to restart or cancel a
 * countdown. Two Runnables on one Handler share the recLen counter: one starts navigation by
 * itself after a route is computed, and the other returns to locked navigation after the map has
 * been left alone. The saved filterObj holds the POI list and the selected position for browsing,
 * re-showing and routing.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.FilterObj;
import com.ellaza.map.Annotation;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.bean.SearchResult;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;

import java.util.List;

public class BottomView extends BaseView implements View.OnClickListener {

	private View startNavi_layout;
	private View mView;
	private TextView startNaviTv;

	private View checkRoute_layout;
	private ImageView preRoute;
	private ImageView nextRoute;

	private View resumeNavi_layout;
	private TextView resumeNavi;
	private ImageView naviSeting;

	private View simLayout;
	private TextView pauseAndResume;
	private TextView changeSpeed;
	private Button detail;

	private View checkPoi_layout;
	private ImageView prePoi;
	private ImageView nextPoi;

	/**
	 * POI list being browsed: its tag is read as a List<PoiObj> and its position is the selected
	 * index; checkPoiList and chargingSearch set it, and startNavi clears it.
	 */
	private FilterObj filterObj;
	/**
	 * poiSize, routeIndex and poiIndex drive the enabling of the previous/next arrows, and the
	 * index sent when an arrow is tapped is taken from them.
	 */
	private int poiSize;
	private int routeIndex;
	private int poiIndex;

	/**
	 * Last status that changed the panel state; events that only adjust timers or labels leave it
	 * unchanged.
	 */
	private MapStatus mapStatus;

	/** 底部栏显示模式 */
	private final int skimPoiMode = 1;
	private final int skimRouteMode = 2;
	private final int resumeNaviMode = 3;
	private final int startNaviMode = 4;
	private final int simNaviMode = 5;
	/**
	 * Matches no layout check in setContentView, so this mode hides every panel.
	 */
	private final int noneMode = 6;

	public Context mContext;

	public BottomView(Context context) {
		super(context);
		mContext = context;
	}

	public BottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public void initView(Context context) {
		mContext = context;
		mView = LayoutInflater.from(context).inflate(R.layout.navi_mappage_bottom_layout, null);

		startNavi_layout = mView.findViewById(R.id.startNavi_layout);
		startNaviTv = (TextView) mView.findViewById(R.id.startNaviTv);
		startNaviTv.setOnClickListener(this);

		simLayout = mView.findViewById(R.id.simNavi_layout);
		pauseAndResume = (TextView) mView.findViewById(R.id.pauseAndResume);
		pauseAndResume.setOnClickListener(this);
		changeSpeed = (TextView) mView.findViewById(R.id.changeSimSpeed);

		changeSpeed.setOnClickListener(this);
		detail = (Button) mView.findViewById(R.id.route_detail);
		detail.setOnClickListener(this);

		checkRoute_layout = mView.findViewById(R.id.checkRoute_layout);
		preRoute = (ImageView) mView.findViewById(R.id.preRoute);
		nextRoute = (ImageView) mView.findViewById(R.id.nextRoute);
		preRoute.setOnClickListener(this);
		nextRoute.setOnClickListener(this);

		resumeNavi_layout = mView.findViewById(R.id.resumeNavi_layout);
		resumeNavi = (TextView) mView.findViewById(R.id.resumeNavi);
		naviSeting = (ImageView) mView.findViewById(R.id.naviSeting);
		naviSeting.setOnClickListener(this);
		resumeNavi.setOnClickListener(this);

		checkPoi_layout = mView.findViewById(R.id.checkPoi_layout);
		prePoi = (ImageView) mView.findViewById(R.id.pre_poi);
		nextPoi = (ImageView) mView.findViewById(R.id.next_poi);
		prePoi.setOnClickListener(this);
		nextPoi.setOnClickListener(this);
		addView(mView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startNaviTv:// 开始导航

			// Starting navigation by hand cancels the idle countdown that would otherwise fire
			// onClick(resumeNavi) later.
			removeLockMapTime();
			mNaviManager.startNavi();

			break;
		case R.id.route_detail:// 路线详情
			// Under IS_LIMIT the detail button is also hidden by setContentView, so this guard
			// only matters if a click arrives anyway.
			if (!Configs.IS_LIMIT) {
				removeLockMapTime();
				removeStartNaviTime();

				RouteBean routeBean = mNaviManager.getmRouteBean();
				mNaviManager.notifyObservers(MapStatus.routeDetail, routeBean.routeBase);
			}
			break;
		case R.id.changeSimSpeed:// 模拟导航速度

			// Speeds cycle 1 -> 3 -> 5 -> 1, and the label shows the new level; e.g. a stored
			// speed of 3 falls in the middle branch and becomes 5 with the high-speed text, then
			// the next tap returns to 1.
			float speed = UserMsg.getSimSpeed();

			if (speed < 3) {
				mNaviManager.getmNaviSession().setSimulationSpeed(3f);
				changeSpeed.setText(mContext.getString(R.string.change_medium_speed));

				UserMsg.setSimSpeed(3);
			} else if (speed >= 3 && speed < 5) {
				mNaviManager.getmNaviSession().setSimulationSpeed(5f);
				changeSpeed.setText(mContext.getString(R.string.change_high_speed));

				UserMsg.setSimSpeed(5);
			} else {
				mNaviManager.getmNaviSession().setSimulationSpeed(1f);
				changeSpeed.setText(mContext.getString(R.string.change_low_speed));

				UserMsg.setSimSpeed(1);
			}

			break;
		case R.id.pauseAndResume:// 模拟导航暂停/继续
			// The background is swapped to match the new running or paused state; startSimNavi
			// puts back the same style used after a resume.
			if (mNaviManager.getmNaviSession().isSimulationPaused()) {

				mNaviManager.getmNaviSession().resumeSimulation();
				pauseAndResume.setBackgroundResource(R.drawable.navi_bottomview_simpause_style);

			} else {

				mNaviManager.getmNaviSession().pauseSimulation();
				pauseAndResume.setBackgroundResource(R.drawable.navi_bottomview_simcontinue_style);
			}
			// Any tap on the simulation controls cancels both countdowns.
			removeLockMapTime();
			removeStartNaviTime();
			break;
		case R.id.preRoute:// 前一条路线
			// A disabled ImageView gets no clicks, so with setCheckRoutet disabling the arrow at
			// each end, this sends only indexes from 0 to route count minus one.
			mNaviManager.notifyObservers(MapStatus.checkPreRoute, routeIndex - 1);
			break;
		case R.id.nextRoute:// 后一条路线
			mNaviManager.notifyObservers(MapStatus.checkNextRoute, routeIndex + 1);
			break;
		case R.id.resumeNavi:// 恢复导航
			// Also reached from timerLockMap through onClick(resumeNavi), so the automatic and the
			// manual resume take the same path and both end by cancelling the countdowns.
			mNaviManager.getMapView().setNotifyMapCenterChang(false);// 不再通知地图中心变化

			mNaviManager.LockMap(true);// 修改锁车模式
			mNaviManager.notifyObservers(MapStatus.resumeNavi, true);

			removeLockMapTime();
			removeStartNaviTime();

			break;
		case R.id.naviSeting:// 导航设置
			// Under IS_LIMIT the settings button stays visible but this tap does nothing.
			if (!Configs.IS_LIMIT) {

				mNaviManager.notifyObservers(MapStatus.naviSeting, true);
				removeLockMapTime();
			}

			break;
		case R.id.pre_poi:
			mNaviManager.notifyObservers(MapStatus.checkPrePoi, poiIndex - 1);
			break;
		case R.id.next_poi:
			mNaviManager.notifyObservers(MapStatus.checkNextPoi, poiIndex + 1);
			break;

		default:
			break;
		}
	}

	/**
	 * 根据状态切换显示的模块
	 * 
	 * @param mode
	 *            显示模式
	 */
	private void setContentView(int mode) {
		// Each panel is shown only when its mode matches, so exactly one is visible for modes 1 to
		// 5 and none for noneMode.
		startNavi_layout.setVisibility(mode == startNaviMode ? View.VISIBLE : View.GONE);
		simLayout.setVisibility(mode == simNaviMode ? View.VISIBLE : View.GONE);

		if (Configs.IS_LIMIT && mode == resumeNaviMode) {
			naviSeting.setBackgroundResource(R.drawable.nav_ic_set_p);
		} else {
			naviSeting.setBackgroundResource(R.drawable.navi_bottomview_set_style);
		}

		// Detail button visibility depends only on IS_LIMIT, not on the mode.
		if (Configs.IS_LIMIT) {
			detail.setVisibility(View.GONE);
		} else {
			detail.setVisibility(View.VISIBLE);
		}

		resumeNavi_layout.setVisibility(mode == resumeNaviMode ? View.VISIBLE : View.GONE);
		checkRoute_layout.setVisibility(mode == skimRouteMode ? View.VISIBLE : View.GONE);
		checkPoi_layout.setVisibility(mode == skimPoiMode ? View.VISIBLE : View.GONE);
	}

	/**
	 * Cases that assign mapStatus set the context against which touchMap, mapModeChang, lockMap,
	 * tmcChang and zoomChangByButton are judged later; the other cases change widgets or timers
	 * only.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void updata(MapStatus status, Object object) {
		switch (status) {
		case stopSimNavi:// 停止模拟导航

			this.mapStatus = status;
			setContentView(startNaviMode);

			removeLockMapTime();

			break;

		case startSimNavi:// 开始模拟导航

			this.mapStatus = status;
			removeStartNaviTime();
			// A new simulation always starts unpaused, so the button style is reset before the
			// panel is shown.
			pauseAndResume.setBackgroundResource(R.drawable.navi_bottomview_simpause_style);
			setContentView(simNaviMode);

			// Applies the stored speed to the session at start: under 3 runs at 1 with the low
			// label, 3 to under 5 at 3, anything else at 5. The tap handler then moves on from
			// that level.
			float speed = UserMsg.getSimSpeed();

			if (speed < 3) {
				changeSpeed.setText(mContext.getString(R.string.change_low_speed));
				mNaviManager.getmNaviSession().setSimulationSpeed(1f);
			} else if (speed >= 3 && speed < 5) {
				changeSpeed.setText(mContext.getString(R.string.change_medium_speed));
				mNaviManager.getmNaviSession().setSimulationSpeed(3f);
			} else {
				changeSpeed.setText(mContext.getString(R.string.change_high_speed));
				mNaviManager.getmNaviSession().setSimulationSpeed(5f);
			}

			break;
		case startNavi:// GPS状态下的实际导航

			this.mapStatus = status;

			removeStartNaviTime();
			setContentView(noneMode);

			// Cleared so that reCheckPoiList and naviDataByIndex do nothing during real
			// navigation.
			filterObj = null;

			break;
		case routed:// 算路完成

			this.mapStatus = status;

			// Shows the start panel and begins the countdown that starts navigation on its own.
			resetStartNaviTime();
			setContentView(startNaviMode);

			break;
		case skimRoute:// 引导状态

			this.mapStatus = status;

			setContentView(resumeNaviMode);
			// In this state the resume panel is shown and the idle timer is restarted, so
			// navigation locks again unless the user acts.
			resetLockMapTime();
			break;
		case checkPoiList:// 查看poi列表

			this.mapStatus = status;
			// Expects a FilterObj whose tag is a List<PoiObj>; poiSize is stored before
			// setCheckPoi so the end-of-list check uses this list.
			if (object != null) {
				filterObj = (FilterObj) object;
				if (filterObj != null && filterObj.getTag() != null) {
					setContentView(skimPoiMode);
					List<PoiObj> result = (List<PoiObj>) filterObj.getTag();
					poiSize = result.size();
					setCheckPoi(filterObj.getPosition());
				}
			}

			break;
		case checkRouteDetail:// 查看某条路线详情

			this.mapStatus = status;
			setContentView(skimRouteMode);
			setCheckRoutet((int) object);

			break;
		case checkNextPoi:// 查看后一个Poi
		case checkPrePoi:// 查看前一个poi
			this.mapStatus = status;
			// Writing the position back keeps filterObj in step, so a later reCheckPoiList opens
			// at the same POI.
			setCheckPoi((int) object);
			filterObj.setPosition((int) object);
			break;
		case checkNextRoute:// 查看后一条路线
		case checkPreRoute:// 查看前一条路线
			this.mapStatus = status;
			setCheckRoutet((int) object);

			break;
		case deletRoute:// 删除路线

			this.mapStatus = status;
			setContentView(noneMode);
			removeStartNaviTime();
			removeLockMapTime();

			break;
		case exitCheckRoute: // 退出查看路线

			this.mapStatus = status;
			setContentView(startNaviMode);

			break;
		case carGoLimit: // 车辆限行

			// true hides the detail button and, if a route exists, gives the settings icon the
			// restricted background; false puts both back.
			if (object instanceof Boolean) {
				if ((Boolean) object) {
					detail.setVisibility(View.GONE);

					if (mNaviManager.isRouteExist()) {
						naviSeting.setBackgroundResource(R.drawable.nav_ic_set_p);
					}

				} else {
					detail.setVisibility(View.VISIBLE);
					naviSeting.setBackgroundResource(R.drawable.navi_bottomview_set_style);
				}
			}

			break;
		case selectRoute: // 选中路线

			removeStartNaviTime();
			startNaviTv.setText(mContext.getString(R.string.start_navi));

			break;
		case routeSeting:// 路线设置

			removeStartNaviTime();
			startNaviTv.setText(mContext.getString(R.string.start_navi));

			break;

		case naviSeting: // 导航设置页
			if (!(Boolean) object) {
				mNaviManager.LockMap(true);
			}

			break;
		case routeDetail:// 路线详情页

			if (object instanceof Boolean) {
				if (!(Boolean) object) {
					resetStartNaviTime();
				}
			}

			if (Configs.IS_LIMIT) {
				detail.setVisibility(View.GONE);
			}

			break;
		case cancleSet:// 取消设置

			setContentView(noneMode);
			break;
		case setCom:
		case setHome:
		case setFav:
			if (object instanceof String) {
				String doWhat = (String) object;
				// Only these two request strings clear the point overlay and hide the panels;
				// other strings leave the bar as it is.
				if (doWhat.equals("myTripEvent") || doWhat.equals("lightNavi")) {

					if (mNaviManager.getPointsOverLay() != null) {
						mNaviManager.getPointsOverLay().clean();
					}
					setContentView(noneMode);
				}
			}

			break;
		case touchMap:// 触摸地图
			// Outside the browsing and route-ready states, touching the map while a route exists
			// shows the resume panel and starts the idle timer. In the route-ready states the
			// touch stops the auto-start countdown and puts the plain label back.
			if (mapStatus != (MapStatus.checkPoiList)
					&& mapStatus != MapStatus.checkRouteDetail
					&& mapStatus != MapStatus.checkNextPoi
					&& mapStatus != MapStatus.checkNextRoute
					&& mapStatus != MapStatus.checkPrePoi
					&& mapStatus != MapStatus.checkPreRoute
					&& mapStatus != MapStatus.routed
					&& mapStatus != MapStatus.stopSimNavi
					&& mapStatus != MapStatus.exitCheckRoute
					) {

				if (mNaviManager.isRouteExist()) {
					// 显示恢复导航
					resetLockMapTime();
					setContentView(resumeNaviMode);

				}
			} else if (mapStatus == MapStatus.routed
					|| mapStatus == MapStatus.stopSimNavi
					|| mapStatus == MapStatus.exitCheckRoute) {
				removeStartNaviTime();
				startNaviTv.setText(mContext.getString(R.string.start_navi));
			}

			break;
		case onLongPressDown: // 长按
		case onPoiClicked:// 点击poi
			if (!mNaviManager.isRouteExist()) {
				setContentView(noneMode);
			} else {
				// With a route present, a long press is handled as a map touch, while a POI click
				// changes nothing here.
				if (status == MapStatus.onLongPressDown) {
					updata(MapStatus.touchMap, null);
				}
			}

			break;
		case mapModeChang:

			// Interaction while navigating restarts the idle timer; in the route-ready states it
			// stops the auto-start countdown instead.
			if (mapStatus == MapStatus.skimRoute
					|| mapStatus == MapStatus.startNavi
					|| mapStatus == MapStatus.startSimNavi) {

				resetLockMapTime();
			}

			if (mapStatus == MapStatus.routed
					|| mapStatus == MapStatus.stopSimNavi
					|| mapStatus == MapStatus.exitCheckRoute) {
				removeStartNaviTime();
				startNaviTv.setText(mContext.getString(R.string.start_navi));
			}

			break;
		case lockMap:// 内部锁车

			if (mapStatus == MapStatus.skimRoute
					|| mapStatus == MapStatus.startNavi
					|| mapStatus == MapStatus.startSimNavi) {

				// Going back to locked navigation shows the simulation controls during simulation
				// and no panel during real navigation.
				if (mNaviManager.isSimNavi()) {// 是模拟导航
					setContentView(simNaviMode);
				} else {
					setContentView(noneMode);
				}

			}

			removeLockMapTime();

			if (mapStatus == MapStatus.routed
					|| mapStatus == MapStatus.stopSimNavi
					|| mapStatus == MapStatus.exitCheckRoute) {
				removeStartNaviTime();
				startNaviTv.setText(mContext.getString(R.string.start_navi));
			}

			break;
		case tmcChang:
		case zoomChangByButton:

			if (mapStatus == MapStatus.skimRoute
					|| mapStatus == MapStatus.startNavi
					|| mapStatus == MapStatus.startSimNavi) {

				resetLockMapTime();
			}

			if (mapStatus == MapStatus.routed
					|| mapStatus == MapStatus.stopSimNavi
					|| mapStatus == MapStatus.exitCheckRoute) {
				removeStartNaviTime();
				startNaviTv.setText(mContext.getString(R.string.start_navi));
			}

			break;

		case onAnnotationClicked:// 点击标记Poi

			// A negative index means the tapped annotation is not in the overlay, and it is
			// ignored; otherwise the saved list is broadcast again with the new position selected.
			Annotation annotation = (Annotation) object;
			int index = mNaviManager.getPointsOverLay().getAnnotationIndex(annotation);
			if (index >= 0) {
				filterObj.setPosition(index);
				mNaviManager.notifyObservers(MapStatus.checkPoiList, filterObj);
			}
			break;

		case chargingSearch:// 充电站搜索结果

			// Rebuilds filterObj from the SearchResult's POIs so that later browsing and routing
			// work on the charging station list. The case then falls through to default, which
			// does nothing.
			if (object != null) {
				FilterObj newfilterObj = (FilterObj) object;
				SearchResult result = (SearchResult) newfilterObj.getTag();
				List<PoiObj> newobj = result.getPois();
				filterObj = new FilterObj();
				filterObj.setAction(13);
				filterObj.setTag(newobj);
			}

		default:
			break;
		}
	}

	/**
	 * Start value of the shared countdown: run first lowers recLen to 10, so 10s to 1s are shown
	 * and the action fires on the eleventh run, about ten seconds after posting.
	 */
	private static final int TIME_RESET_STARTNAVI = 11;
	private Handler handler = new Handler();
	private int recLen = TIME_RESET_STARTNAVI;
	/**
	 * Each run lowers recLen and reposts itself one second later; when recLen drops below 1 it
	 * starts navigation and resets the counter instead of reposting.
	 */
	private Runnable timer = new Runnable() {

		@Override
		public void run() {

			if (--recLen < 1) {

				mNaviManager.startNavi();
				recLen = TIME_RESET_STARTNAVI;

			} else {
				startNaviTv.setText(mContext.getString(R.string.start_navi) + "(" + recLen + "s)");
				handler.postDelayed(this, 1000);
			}
		}
	};

	private void resetStartNaviTime() {
		removeStartNaviTime();
		// Cancelling first avoids two chains of the same Runnable lowering recLen twice per
		// second.
		handler.post(timer);
	}

	private void removeStartNaviTime() {
		handler.removeCallbacks(timer);
		// recLen is shared with timerLockMap, so cancelling either countdown also resets the count
		// the other one uses.
		recLen = TIME_RESET_STARTNAVI;
	}

	/**
	 * Same countdown as timer, with no label; at the end it acts like a tap on the resume button
	 * to lock the map again.
	 */
	private Runnable timerLockMap = new Runnable() {

		@Override
		public void run() {

			if (--recLen < 1) {
				onClick(resumeNavi);
				recLen = TIME_RESET_STARTNAVI;
				// onClick(resumeNavi) has already cancelled both timers and reset recLen; this
				// call repeats the cancel.
				removeLockMapTime();
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	private void resetLockMapTime() {
		removeLockMapTime();
		handler.post(timerLockMap);
	}

	private void removeLockMapTime() {
		handler.removeCallbacks(timerLockMap);
		recLen = TIME_RESET_STARTNAVI;
	}

	/**
	 * Disables the arrow at each end: with 3 routes, index 0 disables previous and index 2
	 * disables next; with a single route both are disabled.
	 */
	private void setCheckRoutet(int routeIndex) {
		this.routeIndex = routeIndex;

		if (routeIndex == 0) {
			preRoute.setEnabled(false);
		} else {
			preRoute.setEnabled(true);
		}

		// The route count is read from the current RouteBean each time, so a route bean must exist
		// when this runs.
		if (routeIndex == mNaviManager.getmRouteBean().routeBase.getDescriptionNumber() - 1) {
			nextRoute.setEnabled(false);
		} else {
			nextRoute.setEnabled(true);
		}

	}

	private void setCheckPoi(int poiIndex) {
		this.poiIndex = poiIndex;
		// Same edge rule for POIs using poiSize: with 5 POIs, index 4 disables next; with 1 POI
		// both arrows are disabled.
		if (poiIndex == 0) {
			prePoi.setEnabled(false);
		} else {
			prePoi.setEnabled(true);
		}

		if (poiIndex == poiSize - 1) {
			nextPoi.setEnabled(false);
		} else {
			nextPoi.setEnabled(true);
		}
	}

	/**
	 * 重新显示保存的Poi列表
	 */
	public void reCheckPoiList() {
		// Re-broadcasts the saved list only when it still has entries, so the browsing panel and
		// markers come back at the stored position.
		if (filterObj != null && filterObj.getTag() != null) {
			List<PoiObj> pois = (List<PoiObj>) filterObj.getTag();
			if (pois != null && pois.size() > 0) {
				mNaviManager.notifyObservers(MapStatus.checkPoiList, filterObj);
			}
		}
	}

	/**
	 * 选中指定下标的Poi
	 * 
	 */
	public void selectPoiByIndex(int poiIndex) {
		// filterObj must already hold a list; the broadcast then reaches updata's checkPoiList
		// case with the chosen position.
		filterObj.setPosition(poiIndex);
		mNaviManager.notifyObservers(MapStatus.checkPoiList, filterObj);
	}

	/**
	 * 根据下标进行导航
	 * 
	 * @param index
	 *            下标
	 */
	public void naviDataByIndex(int index) {

		if (filterObj != null && filterObj.getTag() != null) {

			List<PoiObj> poiObjs = (List<PoiObj>) filterObj.getTag();
			// index must lie within the saved list; out-of-range values make List.get throw.
			PoiObj poiObj = poiObjs.get(index);

			mNaviManager.starRoutPlan(poiObj.getPoiFavorite());

		}

	}

	/**
	 * poi搜索List数据
	 * 
	 * @return 始终为null
	 */
	public List<PoiObj> getPoisFilterObj() {
		@SuppressWarnings("unchecked")
		List<PoiObj> poiObjs = false && filterObj.getTag() != null && filterObj.getTag() instanceof List ? (List<PoiObj>) filterObj.getTag() : null;

		return poiObjs;
	}
}
