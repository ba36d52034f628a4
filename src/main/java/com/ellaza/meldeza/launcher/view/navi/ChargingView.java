/*
 * Shows a short list of charging stations from a SearchResult, with at most two rows and a "more"
 * bar when there are more than two. Tapping a row broadcasts checkPoiList with the full POI list
 * and that row's index. The back button or the hardware back key clears the point overlay,
 * broadcasts cancleSet and lets the map handle touches again. updata receives a FilterObj whose
 * tag is a SearchResult, and reSet redraws the rows and passes the result to the bottom bar as
 * chargingSearch, so that bar's saved POI list matches this one.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.manager.ChargingManager;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.bean.SearchResult;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.utils.Tools;

import java.util.List;

public class ChargingView extends BaseView implements View.OnClickListener {
	private Context mContext;
	private Point myPoint;
	private LinearLayout itemGroup;
	private ImageView imgBack;
	private RelativeLayout bottomView;
	private SearchResult result;
	/**
	 * true while the list is shown: updata sets it and the back handling clears it.
	 */
	public boolean isBackThis;

	public ChargingView(Context context) {
		super(context);
	}

	public ChargingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void updata(MapStatus mapStatus, Object object) {
		// The tag must be a SearchResult; the map view is set to intercept touches while the list
		// is shown.
		result = (SearchResult) ((FilterObj) object).getTag();
		isBackThis = true;
		mNaviManager.getMapView().isInterceptToucnEnvent = true;
		if (result != null) {
			addItem();
		}
	}

	/**
	 * 重新显示充电站列表
	 */
	public void reSet() {
		if (result != null) {
			addItem();
		}
		// After the map is refreshed, the bottom bar gets a chargingSearch event and rebuilds its
		// own saved list from this result.
		ChargingManager.InstanceHolder.chargingManager.changeMap();
		FilterObj filterObj = new FilterObj();
		filterObj.setTag(result);
		filterObj.setPosition(0);
		filterObj.setAction(13);
		mNaviManager.getmapPage().getBottomView().updata(MapStatus.chargingSearch, filterObj);
	}

	@Override
	public void initView(Context context) {
		mContext = context;
		View mView = LayoutInflater.from(context).inflate(R.layout.layout_chargview, null);
		addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bottomView = (RelativeLayout) mView.findViewById(R.id.rl_bottomview);
		imgBack = (ImageView) mView.findViewById(R.id.poiBack);
		imgBack.setOnClickListener(this);
		mView.findViewById(R.id.check_more).setOnClickListener(this);
		itemGroup = (LinearLayout) mView.findViewById(R.id.llyt_item_group);
		// Shows any result already held by ChargingManager as soon as the view is built.
		result = ChargingManager.InstanceHolder.chargingManager.getResult();
		if (result != null) {
			addItem();
		}
	}

	private void addItem() {
		List<PoiObj> poiObjList = result.getPois();
		// With 5 stations, two rows are drawn and the more bar is shown; with 2 or fewer, every
		// station gets a row and the bar is hidden.
		if (poiObjList.size() > 2) {
			bottomView.setVisibility(View.VISIBLE);
		} else {
			bottomView.setVisibility(View.GONE);
		}
		// Old rows are removed first so that repeated updata or reSet calls do not pile up
		// entries.
		itemGroup.removeAllViews();
		for (int i = 0; i < poiObjList.size(); i++) {
			if (i == 2) {
				return;
			}
			addItemView(poiObjList.get(i), i);
		}
	}

	private void addItemView(PoiObj poiObj, final int index) {
		// The car position is read again for each row, so each distance is measured from where the
		// car is now.
		myPoint = NaviManager.getNaviManager().getCarPoint();
		View view = LayoutInflater.from(mContext).inflate(R.layout.chargingview_item, null);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The full POI list is sent, not only the two visible rows, so browsing can go
				// past the stations shown here.
				FilterObj filterObj = new FilterObj();
				filterObj.setTag(result.getPois());
				filterObj.setPosition(index);
				filterObj.setAction(13);
				NaviManager.getNaviManager().notifyObservers(MapStatus.checkPoiList, filterObj);
			}
		});
		TextView name = (TextView) view.findViewById(R.id.tv_charging_name);
		TextView address = (TextView) view.findViewById(R.id.tv_charging_address);
		TextView distance = (TextView) view.findViewById(R.id.tv_charging_distance);
		name.setText(poiObj.getName());
		address.setText(poiObj.getAddress());
		int num = NaviManager.getNaviManager().getDistance(poiObj.getShowPoint(), myPoint);
		distance.setText(Tools.formatKMen(num));
		itemGroup.addView(view);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.poiBack:
			mNaviManager.getPointsOverLay().clean();
			mNaviManager.notifyObservers(MapStatus.cancleSet, null);
			// Gives touch handling back to the map, undoing the flag set in updata.
			mNaviManager.getMapView().isInterceptToucnEnvent = false;
			isBackThis = false;
			break;
		case R.id.check_more:
			// The more bar passes the whole SearchResult to a separate page instead of growing
			// this list.
			FilterObj filterObj = new FilterObj();
			filterObj.setTag(result);
			filterObj.setAction(13);
			mNaviManager.getmapPage().getAif().showPage(20001, 100, filterObj);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		/** 监听是否点击返回键 */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClick(imgBack);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
