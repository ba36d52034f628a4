/*
 * Shows the details of one chosen map point (name, offset, distance from the car, address and, for
 * charging stations, charger details) with buttons to set it as home or company, toggle it as a
 * favorite or plan a route to it. Map status notifications arrive through updata, which either
 * fills the board directly from a clicked or listed POI or puts the board into loading and asks
 * mHandler to reverse-geocode the map center; onReverseGeocoderCallBack then fills the board. The
 * action field holds the current mode, which setContentBottom sets and which decides which buttons
 * are visible, how clicks behave and whether map center changes refresh the board. isFromPoiLists
 * freezes the board while a result list is being browsed, and poiBack unwinds the mode and
 * broadcasts cancleSet.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.FilterObj;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.poiquery.ReverseGeocoderDetail;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.ReverseGeocoderUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PoiDisplayBoardView extends BaseView implements
		View.OnClickListener, ReverseGeocoderUtil.ReverseGeocoderCallBack {
	private View setHomeLayout;
	private View setFavLayout;
	private View goNaviLayout;
	private View setComLayout;
	private RelativeLayout chargingLayout;

	private TextView poiAccuracy;
	private TextView poiName;
	private TextView poiDis;
	private TextView poiAddress;
	private TextView setFavTv;
	private ImageView setFavIcon;
	private Context mContext;
	/**
	 * The point the board describes: the map center after lockMap, long press or center change, or
	 * the show point of a clicked or listed POI; distances to the car and the too-close check for
	 * routing are measured from it.
	 */
	private Point mPoint;
	/**
	 * POI the action buttons act on; mHandler sets it to null before each geocode request, so
	 * clicks made while loading fall into the null branches of onClick.
	 */
	private PoiFavorite endPoiFavorite;
	/*
	 * 设为家操作
	 */
	private final int setHome = 2;
	/*
	 * 设为公司操作
	 */
	private final int setCom = 3;
	/*
	 * 收藏功能操作
	 */
	private final int setFav = 4;
	/*
	 * 去这里操作
	 */
	private final int goNavi = 5;

	/**
	 * Mode values; loading only hides buttons and is never stored in action, so the mode in force
	 * before loading is kept.
	 */
	private final int normal = 6;
	private final int loading = 7;
	private int action = normal;

	private ImageView back;

	/**
	 * Private copy of the list from checkPoiList; checkNextPoi and checkPrePoi index into it.
	 */
	private List<PoiObj> mPoiObjs = new ArrayList<PoiObj>();

	/**
	 * True only when lockMap arrives in normal mode; every other status that fills the board sets
	 * it false.
	 */
	private boolean isCanTouchMapGone;

	/**
	 * Set by checkPoiList; while true, centerChang, onPoiClicked and onLongPressDown are ignored.
	 * Cleared by cancleSet, poiBack and a successful go-there click.
	 */
	private boolean isFromPoiLists;
	/**
	 * True from startLoading until the geocode callback; blocks re-centering on a click of the POI
	 * header.
	 */
	private boolean isLoading;

	/**
	 * True when the list came with filter type 13; it stops poiBack from returning to the charging
	 * station view.
	 */
	private boolean isBackToSearchResultView;

	public PoiDisplayBoardView(Context context) {
		super(context);
		mContext = context;
	}

	public PoiDisplayBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public void initView(Context context) {
		mContext = context;
		// Inflated without a parent and then added with -1, -1, which are MATCH_PARENT for width
		// and height.
		View mView = LayoutInflater.from(context).inflate(
				R.layout.navi_poi_display_board_layout, null);
		addView(mView, -1, -1);
		back = (ImageView) mView.findViewById(R.id.poiBack);
		poiName = (TextView) mView.findViewById(R.id.poiName);
		poiDis = (TextView) mView.findViewById(R.id.poiDis);
		poiAddress = (TextView) mView.findViewById(R.id.poiAddress);
		setHomeLayout = mView.findViewById(R.id.setHomeLayout);
		setFavLayout = mView.findViewById(R.id.setFavLayout);
		goNaviLayout = mView.findViewById(R.id.goNaviLayout);
		setComLayout = mView.findViewById(R.id.setComLayout);
		setFavTv = (TextView) mView.findViewById(R.id.setFavTv);
		setFavIcon = (ImageView) mView.findViewById(R.id.setFavIcon);
		poiAccuracy = (TextView) mView.findViewById(R.id.poiAccuracy);
		chargingLayout = (RelativeLayout) mView
				.findViewById(R.id.chargingLayout);
		setHomeLayout.setOnClickListener(this);
		setFavLayout.setOnClickListener(this);
		goNaviLayout.setOnClickListener(this);
		setComLayout.setOnClickListener(this);
		mView.findViewById(R.id.poiLayout).setOnClickListener(this);
		back.setOnClickListener(this);
		setFavTv = (TextView) mView.findViewById(R.id.setFavTv);
	}

	/**
	 * Saves the point as home, then picks the page to jump to: code 1 when returning to the light
	 * navi page, 102 for the my-trip page, otherwise 100 with a FilterObj of type 1. In every case
	 * it broadcasts cancleSet; when that reaches updata here, it resets the mode and clears point
	 * overlays.
	 */
	public void setHome(PoiFavorite poi) {
		UserMsg.saveHomeAddress(poi);
		if (mNaviManager.getmapPage().isNeedBackLightNaviPage()) {
			mNaviManager.getActivityInterface().showJumpFirstPage(-1,
					1, null);
		} else if (mNaviManager.getmapPage().isNeedBackMyTripPage()) {
			mNaviManager.getActivityInterface().showJumpFirstPage(-1,
					102, null);
		} else {
			FilterObj obj = new FilterObj();
			obj.setType(1);
			mNaviManager.getActivityInterface().showJumpFirstPage(-1,
					100, obj);
		}
		mNaviManager.notifyObservers(MapStatus.cancleSet, true);
	}

	public boolean isTouchMapGone() {
		return isCanTouchMapGone;
	}

	/**
	 * Same flow as setHome, but it saves the company address and passes FilterObj type 2 on the
	 * fallback jump.
	 */
	private void setCompany(PoiFavorite poi) {
		UserMsg.saveComAddress(poi);
		if (mNaviManager.getmapPage().isNeedBackLightNaviPage()) {
			mNaviManager.getActivityInterface().showJumpFirstPage(-1,
					1, null);
		} else if (mNaviManager.getmapPage().isNeedBackMyTripPage()) {
			mNaviManager.getActivityInterface().showJumpFirstPage(-1,
					102, null);
		} else {
			FilterObj obj = new FilterObj();
			obj.setType(2);
			mNaviManager.getActivityInterface().showJumpFirstPage(-1,
					100, obj);
		}

		mNaviManager.notifyObservers(MapStatus.cancleSet, true);
	}

	/**
	 * Used only in favorite mode. Removing a favorite keeps the board open and resets the label
	 * and icon; adding one leaves the board through showPrevious with type 100 and broadcasts
	 * cancleSet.
	 */
	private void setFav(PoiFavorite poi) {
		if (UserMsg.hasFavByPoi(poi)) {
			UserMsg.deleteFavByPoi(poi);
			setFavTv.setText(mContext.getString(R.string.navi_favorite_set));
			setFavIcon.setImageResource(R.drawable.nav_ic_collect_n);
		} else {
			UserMsg.addFav(poi);
			FilterObj filterObj = new FilterObj();
			filterObj.setType(100);
			mNaviManager.getActivityInterface().showPrevious(filterObj);
			mNaviManager.notifyObservers(MapStatus.cancleSet, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.poiBack:
			StatisticsManager.onEvent_ModuleTime(getContext(),
					"Module_Navigation_Time", false,
					System.currentTimeMillis());
			poiBack();
			break;
		case R.id.setHomeLayout:
			// Home, company and favorite all refuse with a network toast when no POI is resolved:
			// endPoiFavorite is null while loading or after a failed geocode, or it is the
			// map-center placeholder that the go-there branch creates.
			if (endPoiFavorite == null
					|| endPoiFavorite.name.equals("地图中心点")) {
				mNaviManager.getmapPage().showMapPageToast("获取信息失败，请检查网络");
			} else {
				setHome(endPoiFavorite);
				StatisticsManager.onEvent_ModuleTime(getContext(),
						"Module_Navigation_Time", false,
						System.currentTimeMillis());
			}
			break;
		case R.id.setComLayout:
			if (endPoiFavorite == null
					|| endPoiFavorite.name.equals("地图中心点")) {
				mNaviManager.getmapPage().showMapPageToast("获取信息失败，请检查网络");
			} else {
				setCompany(endPoiFavorite);
				StatisticsManager.onEvent_ModuleTime(getContext(),
						"Module_Navigation_Time", false,
						System.currentTimeMillis());
			}
			break;
		case R.id.goNaviLayout:
			// Without a resolved POI the route goes to a placeholder at mPoint. The placeholder
			// stays in endPoiFavorite, so later home, company or favorite clicks are refused.
			if (endPoiFavorite == null) {
				endPoiFavorite = new PoiFavorite(mPoint);
				endPoiFavorite.name = "地图中心点";
			}
			// Distance units follow getDistance, which setContentHead shows as meters. At 49
			// between mPoint and the car only the too-close toast shows; at 50 or more a route is
			// planned, and the route board is told whether to return to this board.
			if (mNaviManager.getDistance(mPoint, mNaviManager.getCarPoint()) < 50) {
				mNaviManager.getmapPage().showMapPageToast("起终点距离太近啦");
			} else {
				mNaviManager.setFromMapRoutePlan(true);
				mNaviManager.setRouteBoardBackToPioBorad(isFromPoiLists);
				mNaviManager.starRoutPlan(endPoiFavorite);
				isFromPoiLists = false;
			}
			break;
		case R.id.setFavLayout:
			if (endPoiFavorite == null
					|| endPoiFavorite.name.equals("地图中心点")) {
				mNaviManager.getmapPage().showMapPageToast("获取信息失败，请检查网络");
			} else {
				// In favorite mode setFav may leave the board; in other modes the favorite toggles
				// in place and the label and icon swap.
				if (action == setFav) {
					setFav(endPoiFavorite);
					StatisticsManager.onEvent_ModuleTime(getContext(),
							"Module_Navigation_Time", false,
							System.currentTimeMillis());
				} else {
					if (UserMsg.hasFavByPoi(endPoiFavorite)) {
						UserMsg.deleteFavByPoi(endPoiFavorite);
						setFavTv.setText(mContext
								.getString(R.string.navi_favorite_set));
						setFavIcon.setImageResource(R.drawable.nav_ic_collect_n);
					} else {
						UserMsg.addFav(endPoiFavorite);
						setFavTv.setText(mContext
								.getString(R.string.cancel_address));
						setFavIcon.setImageResource(R.drawable.nav_ic_collect_p);
					}
				}
			}
			break;
		case R.id.poiLayout:
			// Re-centers only when a point is known, no geocode is pending and the go-there button
			// is showing, which happens only in normal or goNavi mode.
			if (mPoint != null && !isLoading && goNaviLayout != null
					&& goNaviLayout.getVisibility() == View.VISIBLE) {
				mNaviManager.getMapController().animateTo(mPoint);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onReverseGeocoderCallBack(Object obj, int statu) {
		// Cleared first so the header click works again whether the lookup succeeded or failed.
		isLoading = false;
		if (statu == 200 && obj != null) {
			// Navigation and display positions come from separate fields of the result: naviPos
			// becomes pos and pos becomes displayPos.
			ReverseGeocoderDetail rcd = (ReverseGeocoderDetail) obj;
			PoiFavorite poi = new PoiFavorite();
			poi.pos = rcd.naviPos;
			poi.displayPos = rcd.pos;
			poi.name = rcd.poiName;
			poi.address = rcd.poiAddress;
			poi.regionName = rcd.poiArea;
			setContentBottom(action, poi);
			// A locked map shows the car's own location, so the accuracy line appears and
			// setLockMap fills the board; otherwise setContentHead runs with reset on, which moves
			// both positions to mPoint.
			if (mNaviManager.isLockMap()) {
				poiAccuracy.setVisibility(View.VISIBLE);
				// The cast truncates, so an accuracy of 12.7 shows as 12; zero or a negative value
				// shows the other text.
				int Accuracy = (int) mNaviManager.getLocationAccuracy();
				if (Accuracy > 0) {
					poiAccuracy.setText("(精度到" + Accuracy + "米)");
				} else {
					poiAccuracy.setText("未定位");
				}
				setLockMap(poi);
			} else {
				poiAccuracy.setVisibility(View.GONE);
				setContentHead(poi, true);
			}
		} else {
			// On failure endPoiFavorite stays null, because mHandler cleared it. The accuracy line
			// is reused to show the distance from the car, and the name shows the map-center
			// placeholder.
			setContentBottom(action, null);
			poiName.setText("地图中心点");
			poiAccuracy.setVisibility(View.VISIBLE);
			int dis = mNaviManager.getDistance(mNaviManager.getCarPoint(),
					mPoint);
			poiAccuracy.setText(mContext.getString(R.string.distance)
					+ Utils.formatKMen(dis));
			String toastString = poiAccuracy
					.getContext()
					.getResources()
					.getString(
							R.string.navi_toast_net_err);
			mNaviManager.getmapPage().showMapPageToast(toastString);
		}
	}

	/**
	 * Hides all four buttons through the loading case without changing action, and blanks the
	 * texts until the callback fills them.
	 */
	private void startLoading() {
		isLoading = true;
		poiName.setText(mContext.getResources().getString(R.string.loading_wait));
		poiDis.setText("");
		poiAddress.setText("");
		poiAccuracy.setVisibility(View.GONE);
		setContentBottom(loading, null);
	}

	/**
	 * Address falls back from address to name to region name; when all are empty the text blanked
	 * by startLoading stays. The go-there button is hidden, and the favorite button shows only in
	 * normal or favorite mode.
	 */
	private void setLockMap(PoiFavorite poi) {
		endPoiFavorite = poi;
		poiName.setText(mContext.getResources().getString(R.string.navi_mylocation));
		if (poi.address != null && !poi.address.equals("")) {
			poiAddress.setText(poi.address);
		} else if (poi.name != null && !poi.name.equals("")) {
			poiAddress.setText(poi.name);
		} else if (poi.regionName != null && !poi.regionName.equals("")) {
			poiAddress.setText(poi.regionName);
		}
		poiDis.setText("");
		goNaviLayout.setVisibility(GONE);
		if (action == normal || action == setFav) {
			setFavLayout.setVisibility(VISIBLE);
			setFavTv(poi);
		} else {
			setFavLayout.setVisibility(GONE);

		}

	}

	/**
	 * A null poi leaves the current label and icon unchanged.
	 */
	private void setFavTv(PoiFavorite poi) {
		if (poi != null) {
			if (UserMsg.hasFavByPoi(poi)) {
				setFavTv.setText(mContext.getString(R.string.cancel_address));
				setFavIcon.setImageResource(R.drawable.nav_ic_collect_p);
			} else {
				setFavTv.setText(mContext.getString(R.string.navi_favorite_set));
				setFavIcon.setImageResource(R.drawable.nav_ic_collect_n);
			}
		}
	}

	@Override
	public void updata(MapStatus status, Object obj) {
		switch (status) {
		// In normal mode, lockMap clears point overlays and lets a map touch hide the board; in
		// any mode it then geocodes the center at once through message 0.
		case lockMap:
			if (action != normal) {
				isCanTouchMapGone = false;
			} else {
				isCanTouchMapGone = true;
				mNaviManager.getPointsOverLay().clean();
			}
			startLoading();
			mHandler.sendEmptyMessage(0);
			break;
		case centerChang:
			// 设为家、设为公司、收藏时随地图中心刷新，poiLists列表查看时不刷新
			if (action != normal && !isFromPoiLists) {
				// The pending message is dropped before a new delayed one is sent, so during
				// continuous dragging only the center 500 ms after the last change is geocoded.
				mHandler.removeMessages(0);
				startLoading();
				mHandler.sendEmptyMessageDelayed(0, 500);
			}
			break;
		case onPoiClicked:
			if (!isFromPoiLists) {
				// A PoiObj is shown by its show point, with charging details; any other object is
				// cast to PoiFavorite and shown at pos. No geocode is made, and the null passed to
				// setContentBottom keeps the favorite label that setContentHead just set.
				if (obj instanceof PoiObj) {
					PoiObj poiObj = (PoiObj) obj;
					mPoint = poiObj.getShowPoint();
					setContentHead(poiObj);
				} else {
					PoiFavorite poiFavorite = (PoiFavorite) obj;
					mPoint = poiFavorite.pos;
					setContentHead(poiFavorite, false);
				}
				mNaviManager.addPointOverLay(mPoint);
				setContentBottom(action, null);
				isCanTouchMapGone = false;
				poiAccuracy.setVisibility(View.GONE);
			}
			break;
		case onLongPressDown:
			if (!isFromPoiLists) {
				isCanTouchMapGone = false;
				// A long press unlocks the map, centers it on the pressed point and geocodes that
				// point at once.
				mPoint = (Point) obj;
				mNaviManager.setLockMap(false);
				mNaviManager.getMapController().setMapCenter(mPoint);
				startLoading();
				mHandler.sendEmptyMessage(0);
			}
			break;
		case setHome:// 设为家
			// Each of these three modes shows only its own button and locks the map.
			isCanTouchMapGone = false;
			setContentBottom(setHome, null);
			mNaviManager.LockMap(true);
			break;
		case setCom:// 设为公司
			isCanTouchMapGone = false;
			setContentBottom(setCom, null);
			mNaviManager.LockMap(true);
			break;
		case setFav:// 收藏
			isCanTouchMapGone = false;
			setContentBottom(setFav, null);
			mNaviManager.LockMap(true);
			break;
		case checkPoiList:// poiLists
			// isFromPoiLists is set before the null checks, so even a message without a list
			// freezes the board against map events.
			poiAccuracy.setVisibility(View.GONE);
			isCanTouchMapGone = false;
			isFromPoiLists = true;
			if (obj == null) {
				break;
			}
			FilterObj filterObj = (FilterObj) obj;
			if (filterObj == null || filterObj.getTag() == null) {
				break;
			}
			isBackToSearchResultView = (filterObj.getType() == 13);
			mPoiObjs.clear();
			mPoiObjs.addAll((List<PoiObj>) filterObj.getTag());
			PoiObj poiObj = mPoiObjs.get(filterObj.getPosition());
			mPoint = poiObj.getShowPoint();
			mNaviManager.setLockMap(false);
			mNaviManager.getMapController().animateTo(mPoint);
			setContentHead(poiObj);
			// Action codes map to modes: 7 go-there, 1 home, 2 company, 3 favorite, 8 or 13
			// normal. Any other code leaves the buttons as they were.
			int mSetType = filterObj.getAction();
			if (mSetType == 7) {
				setContentBottom(goNavi, poiObj.getPoiFavorite());
			} else if (mSetType == 1) {
				setContentBottom(setHome, poiObj.getPoiFavorite());
			} else if (mSetType == 2) {
				setContentBottom(setCom, poiObj.getPoiFavorite());
			} else if (mSetType == 3) {
				setContentBottom(setFav, poiObj.getPoiFavorite());
			} else if (mSetType == 8
					|| mSetType == 13) {
				setContentBottom(normal, poiObj.getPoiFavorite());
			}
			mNaviManager.addPointOverLays((List<PoiObj>) filterObj.getTag());
			break;
		case checkNextPoi:
			// obj is an index into mPoiObjs; only the header changes, and the buttons keep their
			// mode.
			PoiObj poiObjnext = mPoiObjs.get((Integer) obj);
			mPoint = poiObjnext.getShowPoint();
			mNaviManager.getMapController().animateTo(mPoint);
			setContentHead(poiObjnext);
			break;
		case checkPrePoi:
			PoiObj poiObjpre = mPoiObjs.get((Integer) obj);
			mPoint = poiObjpre.getShowPoint();
			mNaviManager.getMapController().animateTo(mPoint);
			setContentHead(poiObjpre);
			break;
		case cancleSet:
			// Ends any set mode and list browsing, and removes point overlays.
			action = normal;
			isFromPoiLists = false;
			mNaviManager.getPointsOverLay().clean();
			break;
		case cancleColloct:
			// Refreshes the favorite label for the current POI; with a null POI nothing changes.
			setFavTv(endPoiFavorite);
			break;
		}
	}

	private void setContentHead(PoiObj poiObj) {
		setContentHead(poiObj.getPoiFavorite(), false);
		// Charger details show only when GlobalConfig reports charging support; otherwise the
		// charging layout keeps whatever it held before.
		if (GlobalConfig.isChargeSupport()) {
			setChargingMsg(poiObj);
		}
	}

	private void setChargingMsg(PoiObj poiObj) {
		if (poiObj.isCharging) {
			// The charging layout is emptied before inflating, so repeated calls never stack
			// copies.
			chargingLayout.removeAllViews();
			View v = LayoutInflater.from(getContext()).inflate(
					R.layout.navi_poi_charging_layout, null);
			chargingLayout.addView(v, -1, -1);
			chargingLayout.setVisibility(VISIBLE);
			TextView fastChargeStr = (TextView) v
					.findViewById(R.id.fastChargeFree);
			TextView fastChargeTotal = (TextView) v
					.findViewById(R.id.fastChargeTotal);
			TextView slowChargeStr = (TextView) v
					.findViewById(R.id.slowChargeFree);
			TextView slowChargeTotal = (TextView) v
					.findViewById(R.id.slowChargeTotal);
			TextView chargefree = (TextView) v.findViewById(R.id.chargefree);
			TextView serverfree = (TextView) v.findViewById(R.id.serverfree);
			TextView payType = (TextView) v.findViewById(R.id.payType);
			TextView runTime = (TextView) v.findViewById(R.id.runTime);
			String unKnown = getResources().getString(
					R.string.navi_result_charg10);

			StringBuilder fastsb = new StringBuilder();
			String kongStr = getResources().getString(
					R.string.navi_result_charg01);
			fastsb.append(kongStr);
			// Negative counts show the unknown text. For example, 3 free of 8 fast chargers gives
			// the free prefix plus "3", and "/" plus the total label plus "8".
			if (poiObj.fastChargeFreeNum >= 0) {
				fastsb.append(poiObj.fastChargeFreeNum);
			} else {
				fastsb.append(unKnown);
			}
			fastChargeStr.setText(fastsb.toString());
			String totalStr = getResources().getString(
					R.string.navi_result_charg04);
			fastChargeTotal.setText("/" + totalStr
					+ (poiObj.fastChargeNum >= 0 ? String.valueOf(poiObj.fastChargeNum) : unKnown));
			StringBuilder slowsb = new StringBuilder();
			slowsb.append(kongStr);
			if (poiObj.slowChargeFreeNum >= 0) {
				slowsb.append(poiObj.slowChargeFreeNum);
			} else {
				slowsb.append(unKnown);
			}
			slowChargeStr.setText(slowsb.toString());
			StringBuilder slowsb01 = new StringBuilder();
			slowsb01.append("/");
			slowsb01.append(totalStr);
			if (poiObj.slowChargeNum >= 0) {
				slowsb01.append(poiObj.slowChargeNum);
			} else {
				slowsb01.append(unKnown);
			}
			slowChargeTotal.setText(slowsb01.toString());

			StringBuilder chargFreesb = new StringBuilder();
			String chargFreeStr = getResources().getString(
					R.string.navi_result_charg05);
			chargFreesb.append(chargFreeStr);
			chargFreesb.append("：");
			// Fee strings equal to "-1.0" show the unknown text; any other string is shown as it
			// is.
			if (poiObj.fastChargeFee.equals("-1.0")) {
				chargFreesb.append(unKnown);
			} else {
				chargFreesb.append(poiObj.fastChargeFee);
			}
			String chargFreeStrUtil = getResources().getString(
					R.string.navi_result_charg0602);
			chargFreesb.append(chargFreeStrUtil);
			chargefree.setText(chargFreesb.toString());

			// Equal fast and slow service fees share one line with a common unit; different fees
			// take two lines, each with its own unit resource.
			if (poiObj.fastChargeServiceFee
					.equals(poiObj.slowChargeServiceFee)) {
				StringBuilder serverFreeSb = new StringBuilder();
				String serverFreeStr = getContext().getResources().getString(
						R.string.navi_result_charg07);
				serverFreeSb.append(serverFreeStr);
				serverFreeSb.append("：");
				if (poiObj.fastChargeServiceFee.equals("-1.0")) {
					serverFreeSb.append(unKnown);
				} else {
					serverFreeSb.append(poiObj.fastChargeServiceFee);
				}
				serverFreeSb.append(chargFreeStrUtil);
				serverfree.setText(serverFreeSb.toString());
			} else {
				StringBuilder serverFreeSb = new StringBuilder();
				String serverFreeStr = getContext().getResources().getString(
						R.string.navi_result_charg07);
				serverFreeSb.append(serverFreeStr);
				serverFreeSb.append("：");
				if (poiObj.fastChargeServiceFee.equals("-1.0")) {
					serverFreeSb.append(unKnown);
				} else {
					serverFreeSb.append(poiObj.fastChargeServiceFee);
				}
				String fastFreeStrUtil = getContext().getResources().getString(
						R.string.navi_result_charg0601);
				serverFreeSb.append(fastFreeStrUtil);
				serverFreeSb.append("\n");
				if (poiObj.slowChargeServiceFee.equals("-1.0")) {
					serverFreeSb.append(unKnown);
				} else {
					serverFreeSb.append(poiObj.slowChargeServiceFee);
				}
				String slowFreeStrUtil = getContext().getResources().getString(
						R.string.navi_result_charg06);
				serverFreeSb.append(slowFreeStrUtil);
				serverfree.setText(serverFreeSb.toString());
			}

			StringBuilder payTypeSb = new StringBuilder();
			String payTypeStr = getResources().getString(
					R.string.navi_result_charg11);
			payTypeSb.append(payTypeStr);
			payTypeSb.append("：");
			// A null or empty payment shows the unknown text.
			if (poiObj.payment == null || poiObj.payment.equals("")) {
				payTypeSb.append(unKnown);
			} else {
				payTypeSb.append(poiObj.payment);
			}
			payType.setText(payTypeSb.toString());
			StringBuilder runTimeSb = new StringBuilder();
			String runTimeStr = getContext().getResources().getString(
					R.string.navi_result_charg12);
			runTimeSb.append(runTimeStr);
			// Known business hours start on a new line after the colon; when unknown, the unknown
			// text stays on the same line.
			if (poiObj.businesshours == null || poiObj.businesshours.equals("")) {
				runTimeSb.append("：");
				runTimeSb.append(unKnown);
			} else {
				runTimeSb.append("：\n");// 换行
				runTimeSb.append(poiObj.businesshours);
			}
			runTime.setText(runTimeSb.toString());
		} else {
			chargingLayout.removeAllViews();
			chargingLayout.setVisibility(GONE);
		}
	}

	/**
	 * Also replaces endPoiFavorite, so the buttons act on this POI afterward.
	 */
	private void setContentHead(PoiFavorite poi, boolean isResetNaviPoint) {
		endPoiFavorite = poi;
		String name = poi.name;
		if (mPoint != null && poi != null && poi.pos != null) {
			int disPoint = mNaviManager.getDistance(mPoint, poi.displayPos);
			// The offset is appended only beyond 10 units. For example, 350 gives "350米", and 2600
			// gives "2千米" through integer division, after the direction text from
			// Utils.getAngleABStr.
			if (disPoint > 10) {
				String disStr = "";
				if (disPoint < 1000) {
					disStr = disPoint + "米";
				} else {
					disStr = disPoint / 1000 + "千米";
				}
				name = poi.name + Utils.getAngleABStr(poi.displayPos, mPoint)
						+ disStr;
			}
		}
		poiName.setText(name);
		if (mPoint != null) {
			int dis = mNaviManager.getDistance(mNaviManager.getCarPoint(),
					mPoint);
			poiDis.setText(mContext.getString(R.string.distance)
					+ Utils.formatKMen(dis));
		}
		poiAddress.setText(poi.address);
		// Runs after the name is built, so the offset still reflects the geocoded display
		// position. Since endPoiFavorite is poi, both positions of poi become mPoint, and routing
		// and saving use the exact map point.
		if (isResetNaviPoint) {
			endPoiFavorite.displayPos = mPoint;
			endPoiFavorite.pos = mPoint;
		}
		setFavTv(poi);
	}

	/**
	 * The parameter hides the field; each case except loading stores it as the new mode. Favorite
	 * and normal also refresh the favorite label from poi, and null keeps the old one.
	 */
	private void setContentBottom(int action, PoiFavorite poi) {
		switch (action) {
		case setHome:
			this.action = action;
			setFavLayout.setVisibility(GONE);
			goNaviLayout.setVisibility(GONE);
			setComLayout.setVisibility(GONE);
			setHomeLayout.setVisibility(VISIBLE);
			break;
		case setCom:// 设为公司
			this.action = action;
			setFavLayout.setVisibility(GONE);
			goNaviLayout.setVisibility(GONE);
			setComLayout.setVisibility(VISIBLE);
			setHomeLayout.setVisibility(GONE);
			break;
		case setFav:// 收藏
			this.action = action;
			setFavLayout.setVisibility(VISIBLE);
			goNaviLayout.setVisibility(GONE);
			setComLayout.setVisibility(GONE);
			setHomeLayout.setVisibility(GONE);
			setFavTv(poi);
			break;
		case goNavi:// 去这里
			this.action = action;
			setFavLayout.setVisibility(GONE);
			goNaviLayout.setVisibility(VISIBLE);
			setComLayout.setVisibility(GONE);
			setHomeLayout.setVisibility(GONE);
			break;
		case normal:
			this.action = action;
			setFavLayout.setVisibility(VISIBLE);
			goNaviLayout.setVisibility(VISIBLE);
			setComLayout.setVisibility(GONE);
			setHomeLayout.setVisibility(GONE);
			setFavTv(poi);
			break;
		case loading:
			setFavLayout.setVisibility(GONE);
			goNaviLayout.setVisibility(GONE);
			setComLayout.setVisibility(GONE);
			setHomeLayout.setVisibility(GONE);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back goes through the back button's click, so it logs the same statistics event and runs
		// poiBack; the key is always reported handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClick(back);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Handles only message 0. It takes the current map center as mPoint, adds a marker unless the
	 * map is locked, and clears endPoiFavorite before a reverse geocode that calls back into this
	 * view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPoint = mNaviManager.getMapController().getMapCenter();
			if (!mNaviManager.isLockMap()) {
				mNaviManager.addPointOverLay(mPoint);
			}
			endPoiFavorite = null;
			ReverseGeocoderUtil.getInstance()
					.getGeocoding(PoiDisplayBoardView.this, mPoint, true);
		};
	};

	public void poiBack() {
		// Only a set mode or list browsing unwinds here: it locks the map, pops the current page
		// when it came from the light navi or my-trip page, restores normal mode and shows the
		// previous view.
		if (action != normal || isFromPoiLists) {
			mNaviManager.LockMap(true);
			isFromPoiLists = false;
			// Returning to the charging station view exits early, so cancleSet is not broadcast
			// and overlays remain.
			if (!isBackToSearchResultView && mNaviManager.getmapPage().getLeftDisplayBoardView().isBackToChargingView()){
				//返回充电站充电桩详情页
				mNaviManager.getmapPage().getLeftDisplayBoardView().resetChargingView();
				chargingLayout.removeAllViews();
				return;
			}
			if (mNaviManager.getmapPage().isNeedBackLightNaviPage()
					|| mNaviManager.getmapPage().isNeedBackMyTripPage()) {
				((MainActivity) getContext()).popCurrentPage();
			}
			action = normal;
			mNaviManager.getActivityInterface().showPrevious();
		}
		// Runs in every case; the charging check repeats for the normal-mode path. When it fails,
		// overlays are cleared and cancleSet is broadcast with null.
		chargingLayout.removeAllViews();
		if (!isBackToSearchResultView && mNaviManager.getmapPage().getLeftDisplayBoardView().isBackToChargingView()){
			//返回充电站充电桩详情页
			mNaviManager.getmapPage().getLeftDisplayBoardView().resetChargingView();
			chargingLayout.removeAllViews();
		}else {
			mNaviManager.getPointsOverLay().clean();
			mNaviManager.notifyObservers(MapStatus.cancleSet, null);
		}
	}
}
