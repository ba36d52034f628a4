/*
 * Detail panel over the navigation map for a chosen point, from which the user starts a route to
 * it or adds or removes it as a way point. updata() takes map events: a POI click fills the panel
 * at once, a long press centres the map and posts a handler message that reverse-geocodes the
 * centre, an annotation click finds the matching way point for deletion, and several
 * navigation-state events close the panel. mPoint, endPoiFavorite, action and the tag on
 * setTujinLayout carry state from updata() to onClick(). initView() must run before any text view
 * is used, and the back path undoes it so the next event inflates the layout again.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.map.Annotation;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.poiquery.ReverseGeocoderDetail;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.utils.ReverseGeocoderUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

public class ResetDestView extends BaseView implements View.OnClickListener,ReverseGeocoderUtil.ReverseGeocoderCallBack{
	private Context mContext;
	private boolean isInited;
	private View resetDestLayout;
	private TextView poiName;
	private TextView poiDis;
	private TextView poiAddress;
	private TextView setTujinText;
	private Point mPoint;
	private View setTujinLayout;
	private ImageView back;
	private PoiFavorite endPoiFavorite;
	/**
	 * action decides what the setTujinLayout button does: actionReDest adds endPoiFavorite as a
	 * way point, actionDeleteDest removes the way point whose index is stored in that view's tag.
	 */
	private int actionReDest = 1;
	private int actionDeleteDest = 2;
	private int action = actionReDest;
	public ResetDestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	public ResetDestView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void updata(MapStatus mark, Object obj) {
		
		// Each case that fills the panel calls initView() first, because the text views stay null
		// until the layout is inflated.
		switch (mark) {
		case onPoiClicked:
			initView();
			PoiFavorite poiFavorite = (PoiFavorite) obj;
			mPoint = poiFavorite.pos;
			mNaviManager.addPointOverLay(mPoint);
			setContentHead(poiFavorite, false);
			action = actionReDest;
			break;
		case onLongPressDown:
			initView();
			// The lock is released so the handler draws the marker. Geocoding is posted rather
			// than run here, and the handler reads the point back from the map centre.
			mPoint = (Point) obj;
			mNaviManager.setLockMap(false);
			mNaviManager.getMapController().setMapCenter(mPoint);
			startLoading();
			mHandler.sendEmptyMessage(0);
			action = actionReDest;
			break;
		// These events close the panel through the same path as the back button. back is null when
		// the panel was never inflated, so there is nothing to close.
		case stopSimNavi:
		case startNavi:
		case routed:
		case naviSeting:
		case routeDetail:
		case deletRoute:
		case resumeNavi:
			if (back != null) {
				onClick(back);
			}
			break;
		case onAnnotationClicked:
			initView();
			action = actionDeleteDest;
			// The annotation is matched by reference, and its position is then used to index
			// getWayPoints(), so the two lists are read as parallel.
			if(mNaviManager.getWayPoints().size() > 0){
				Annotation anno = (Annotation) obj; 
				if (anno != null) {
					int index = -1;
					for (int i=0 ; i < mNaviManager.getWeyPointAnnotations().size() ; i++) {
						if(mNaviManager.getWeyPointAnnotations().get(i) == anno){
							index = i;
							break;
						}
					}
					if(index >= 0){
						PoiFavorite obj1 = mNaviManager.getWayPoints().get(index);
						setWayPointPoi(obj1);
						setTujinLayout.setTag(index);
					}
				
				}
			}
		default:
			break;
		}
	}

	private void startLoading() {
		poiName.setText(mContext.getResources().getString(R.string.loading_wait));
		poiDis.setText("");
		poiAddress.setText("");
	}
	
	@Override
	public void initView(Context context) {
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// endPoiFavorite is cleared so that a destination click before the callback arrives
			// builds a fallback POI from mPoint.
			mPoint = mNaviManager.getMapController().getMapCenter();
			if(!mNaviManager.isLockMap()){
				mNaviManager.addPointOverLay(mPoint);
			}
			endPoiFavorite = null;
			ReverseGeocoderUtil.getInstance().getGeocoding(ResetDestView.this, mPoint, true);
		}
	};
	
	/**
	 * isInited stops repeated events from inflating the layout twice. The back branch of onClick()
	 * resets it.
	 */
	private void initView() {
		if (!isInited) {
			setVisibility(View.VISIBLE);
			View mView = LayoutInflater.from(getContext()).inflate(R.layout.navi_resetdest_layout, null);
			addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			back = (ImageView) mView.findViewById(R.id.poiBack);
			back.setOnClickListener(this);
			poiName = (TextView) mView.findViewById(R.id.poiName);
			poiDis = (TextView) mView.findViewById(R.id.poiDis);
			poiAddress = (TextView) mView.findViewById(R.id.poiAddress);
			resetDestLayout = mView.findViewById(R.id.resetDestLayout);
			resetDestLayout.setOnClickListener(this);
			setTujinText = (TextView) mView.findViewById(R.id.setTujinText);
			setTujinLayout =  mView.findViewById(R.id.setTujinLayout);
			setTujinLayout.setOnClickListener(this);
			// Consume touches so they do not reach the map below
			mView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			isInited = true;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.poiBack:
			// Removing the inflated views and clearing the marker overlay returns the panel to its
			// uninflated state.
			setVisibility(View.GONE);
			removeAllViews();
			mNaviManager.getPointsOverLay().clean();
			isInited = false;
			action = actionReDest;
			break;
		case R.id.setTujinLayout:
			// In delete mode the stored index is removed and the tag is cleared, so a second click
			// falls through to add mode.
			if(action == actionDeleteDest && setTujinLayout.getTag() != null){
				int index = (Integer) setTujinLayout.getTag();
				if(index >= 0){
					mNaviManager.remvoeWeyPoint(index);
					setTujinLayout.setTag(-1);
				}
				setTujinLayout.setTag(null);
				return;
			}
			// Add mode allows at most 3 way points; with 3 or more, a toast is shown instead.
			if(mNaviManager.getWayPoints().size() < 3){
				mNaviManager.addWayPoint(endPoiFavorite);
				return;
			}
			mNaviManager.getmapPage().showMapPageToast("\u6700\u591a\u53ef\u6dfb\u52a0 3 \u4e2a\u9014\u7ecf\u70b9\uff0c\u8bf7\u5220\u9664\u5df2\u6709\u9014\u7ecf\u70b9\u540e\u91cd\u8bd5");
			break;
		case R.id.resetDestLayout:
			// Without a geocoded result, a bare POI at mPoint with a fixed name is used.
			if(endPoiFavorite == null){
				endPoiFavorite = new PoiFavorite(mPoint);
				endPoiFavorite.name = "\u5730\u56fe\u4e2d\u5fc3\u70b9";
			}
			// A destination closer than 50 getDistance units to the car is rejected with a toast
			// before any route is planned.
			if(mNaviManager.getDistance(mPoint, mNaviManager.getCarPoint()) < 50) {
				mNaviManager.getmapPage().showMapPageToast("\u8d77\u7ec8\u70b9\u8ddd\u79bb\u592a\u8fd1\u5566");
				return;
			}
			mNaviManager.setFromMapRoutePlan(true);
			mNaviManager.starRoutPlan(endPoiFavorite);
			break;
		}

	}
	@Override
	public void onReverseGeocoderCallBack(Object obj, int statu) {
		// Only status 200 with a non-null result counts as success.
		if(statu == 200 && obj != null){
			ReverseGeocoderDetail rcd = (ReverseGeocoderDetail) obj;
			PoiFavorite poi = new PoiFavorite();
			poi.pos = rcd.naviPos;
			poi.displayPos = rcd.pos;
			poi.name = rcd.poiName;
			poi.address = rcd.poiAddress;
			poi.regionName = rcd.poiArea;
			// While the map is locked the geocoded result is dropped, leaving the panel as it was.
			if(!mNaviManager.isLockMap()){
				setContentHead(poi, true);
			}
		}else{
			// On failure endPoiFavorite stays null, so a destination click falls back to a POI at
			// mPoint.
			poiName.setText("\u5730\u56fe\u4e2d\u5fc3\u70b9");
			int dis = mNaviManager.getDistance(mNaviManager.getCarPoint(), mPoint);
			poiDis.setText("\u8ddd\u79bb" + Utils.formatKMen(dis));
			mNaviManager.getmapPage().showMapPageToast("\u83b7\u53d6\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
		}
		
	}
	
	/**
	 * Stores poi as the destination candidate and fills the panel. isResetNaviPoint moves its
	 * positions onto mPoint.
	 */
	private void setContentHead(PoiFavorite poi,boolean isResetNaviPoint) {
		endPoiFavorite = poi;
		String name = poi.name;
		if(mPoint != null && poi != null && poi.pos != null){
			int disPoint = mNaviManager.getDistance(mPoint, poi.displayPos);
			// When the displayed POI is more than 10 units from mPoint, a direction and distance
			// are appended. Below 1000 the raw value is used, otherwise integer division by 1000,
			// e.g. 640 stays 640 and 2750 becomes 2.
			if(disPoint > 10){
				String disStr;
				if(disPoint < 1000){
					disStr = disPoint + "\u7c73";
				}else{
					disStr = disPoint / 1000 + "\u5343\u7c73";
				}
				name = poi.name+Utils.getAngleABStr(poi.displayPos, mPoint) + disStr;
			}
		}
		poiName.setText(name);
		if(mPoint != null){
			int dis = mNaviManager.getDistance(mNaviManager.getCarPoint(), mPoint);
			poiDis.setText(mContext.getString(R.string.distance) + Utils.formatKMen(dis));
		}
		poiAddress.setText(poi.address);
		setTujinText.setText("\u8bbe\u4e3a\u9014\u5f84\u70b9");
		// For a reverse-geocoded point the route target becomes the exact point the user chose,
		// not the geocoder's position.
		if(isResetNaviPoint){
			endPoiFavorite.displayPos = mPoint;
			endPoiFavorite.pos = mPoint;
		}
	}
	/**
	 * Same display as setContentHead() but with the delete label, and it leaves endPoiFavorite
	 * untouched.
	 */
	private void setWayPointPoi(PoiFavorite poi){
		String name = poi.name;
		if(mPoint != null && poi != null && poi.pos != null){
			int disPoint = mNaviManager.getDistance(mPoint, poi.displayPos);
			if(disPoint > 10){
				String disStr;
				if(disPoint < 1000){
					disStr = disPoint + "\u7c73";
				}else{
					disStr = disPoint / 1000 + "\u5343\u7c73";
				}
				name = poi.name+Utils.getAngleABStr(poi.displayPos, mPoint) + disStr;
			}
		}
		poiName.setText(name);
		if(mPoint != null){
			int dis = mNaviManager.getDistance(mNaviManager.getCarPoint(), mPoint);
			poiDis.setText(mContext.getString(R.string.distance) + Utils.formatKMen(dis));
		}
		poiAddress.setText(poi.address);
		setTujinText.setText("\u5220\u9664\u9014\u5f84\u70b9");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key closes the panel through onClick(back) and is always reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClick(back);
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
