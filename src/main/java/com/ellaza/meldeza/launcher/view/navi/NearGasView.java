/*
 * Keeps one popup card per Context: getNearGasView builds it lazily and, when another context
 * asks, dismisses the old card and builds a new one. updateView fills and opens the card beside a
 * slot, updataDis refreshes its distance after the list is reloaded, and the go button dismisses
 * it, stops the owner's search and starts route planning to the place. mPoi holds the card's place
 * while open and is cleared on dismiss.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

/**
 * The card of one nearby result (name, address, distance, price) that opens beside its slot in
 * the nearby bar, with "go there". One card per activity.
 */
public class NearGasView implements View.OnClickListener {
	private static NearGasView sInstance;

	private final Context mContext;
	private final PopupWindow mPopup;
	private final TextView mName;
	private final TextView mAddress;
	private final TextView mDis;
	private final TextView mPrice;
	private PoiObj mPoi;
	private NearBySearchView mOwner;

	private NearGasView(Context context) {
		mContext = context;
		View v = LayoutInflater.from(context).inflate(R.layout.navi_near_gas_card, null);
		mName = (TextView) v.findViewById(R.id.nearCardName);
		mAddress = (TextView) v.findViewById(R.id.nearCardAddress);
		mDis = (TextView) v.findViewById(R.id.nearCardDis);
		mPrice = (TextView) v.findViewById(R.id.nearCardPrice);
		v.findViewById(R.id.nearCardGo).setOnClickListener(this);
		v.findViewById(R.id.nearCardClose).setOnClickListener(this);
		mPopup = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		mPopup.setBackgroundDrawable(new ColorDrawable(0));
		mPopup.setOutsideTouchable(false);
	}

	public static synchronized NearGasView getNearGasView(Context context) {
		if (sInstance == null || sInstance.mContext != context) {
			if (sInstance != null) {
				sInstance.dismiss();
			}
			sInstance = new NearGasView(context);
		}
		return sInstance;
	}

	public boolean isShowing() {
		return mPopup.isShowing();
	}

	public void dismiss() {
		if (mPopup.isShowing()) {
			mPopup.dismiss();
		}
		mPoi = null;
	}

	/** The nearby list was refreshed: update the distance if the card shows slot's place. */
	public void updataDis(int index, PoiObj poi) {
		// The card matches a refreshed slot by index; a closed card, whose mPoi is null, ignores
		// refreshes.
		if (mPoi != null && poi != null && mPoi.getIndex() == index) {
			mPoi = poi;
			mDis.setText(Utils.formatKMen(poi.getDis()));
		}
	}

	/** Opens the card for poi beside anchor (a second tap on the same slot closes it). */
	public void updateView(View anchor, PoiObj poi, NearBySearchView owner) {
		if (poi == null) {
			return;
		}
		// A second tap on the slot already open, judged by the same star icon object, closes the
		// card instead of reopening it.
		if (isShowing() && mPoi != null && mPoi.getStarIcon() == poi.getStarIcon()) {
			dismiss();
			return;
		}
		mPoi = poi;
		mOwner = owner;
		mName.setText(poi.getName());
		mAddress.setText(poi.getAddress());
		// The place's own distance wins when positive; zero or less falls back to the distance
		// from its show point to the car.
		int dis = poi.getDis() > 0 ? poi.getDis()
				: NaviManager.getNaviManager().getDistance(poi.getShowPoint(), NaviManager.getNaviManager().getCarPoint());
		mDis.setText(Utils.formatKMen(dis));
		// The price is taken from getPrice, then getCp92Price, then getOil92Price; when all are
		// empty the price line is hidden.
		String price = !Utils.isNull(poi.getPrice()) ? poi.getPrice()
				: !Utils.isNull(poi.getCp92Price()) ? poi.getCp92Price() : poi.getOil92Price();
		mPrice.setText(Utils.isNull(price) ? "" : "92#  " + price);
		mPrice.setVisibility(Utils.isNull(price) ? View.GONE : View.VISIBLE);
		// Dismissing first lets the card reopen against the new anchor when the user switches
		// slots.
		if (mPopup.isShowing()) {
			mPopup.dismiss();
		}
		// Without a window token the anchor is not attached, so the card keeps its new data but is
		// not shown.
		if (anchor != null && anchor.getWindowToken() != null) {
			mPopup.showAsDropDown(anchor, 0, 0, Gravity.START);
		}
	}

	public PoiObj getPoi() {
		return mPoi;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.nearCardGo && mPoi != null && mOwner != null) {
			// Kept in a local because dismiss clears mPoi before the route is planned.
			PoiObj poi = mPoi;
			dismiss();
			mOwner.stopSearch();
			NaviManager.getNaviManager().starRoutPlan(poi.getPoiFavorite());
		} else {
			dismiss();
		}
	}
}
