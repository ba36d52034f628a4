package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.FilterObj;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.MapPage;
import com.ellaza.meldeza.launcher.view.MyTripPage;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.MapObserver;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

/**
 * Main view of my trip: go home / go to work (or set them when unset), edit them, and open the
 * history of destinations or the favourites. It listens to the map so that a route it asked for
 * is not interrupted by a reload.
 */
public class MyTripMainView extends LinearLayout implements View.OnClickListener, MapObserver {
	private MyTripPage mPage;
	private final TextView mHomeAddress;
	private final TextView mComAddress;
	private final TextView mHistCount;
	private final TextView mFavCount;
	/** A route asked from here is being planned. */
	private boolean mRouting;

	public MyTripMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.navi_mytrip_main_layout, this, true);
		mHomeAddress = (TextView) findViewById(R.id.tv_home_address);
		mComAddress = (TextView) findViewById(R.id.tv_company_address);
		mHistCount = (TextView) findViewById(R.id.tv_history_count);
		mFavCount = (TextView) findViewById(R.id.tv_favorite_count);
		int[] ids = { R.id.ll_go_home, R.id.ll_go_company, R.id.ll_home_route_edit, R.id.ll_company_route_edit,
				R.id.ll_history, R.id.ll_favorite };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	public void setPage(MyTripPage page) {
		mPage = page;
		NaviManager.getNaviManager().addObserver(this);
	}

	public void removeObserver() {
		NaviManager.getNaviManager().deleteObserver(this);
	}

	/** Reads home, company and the list sizes again. */
	public void init() {
		mRouting = false;
		PoiFavorite home = UserMsg.getHomeAddress();
		PoiFavorite com = UserMsg.getComAddress();
		mHomeAddress.setText(home == null ? getContext().getString(R.string.n1_not_set) : label(home));
		mComAddress.setText(com == null ? getContext().getString(R.string.n1_not_set) : label(com));
		mHistCount.setText(String.valueOf(UserMsg.getHistoryDests().size()));
		mFavCount.setText(String.valueOf(UserMsg.getFavs().size()));
	}

	private static String label(PoiFavorite p) {
		return Utils.isNull(p.address) ? p.name : p.name + "  " + p.address;
	}

	/** False while a route asked from here is still being planned. */
	public boolean canRoute() {
		return !mRouting;
	}

	/** The main view is the first level: back leaves the page. */
	public boolean onBack() {
		return true;
	}

	@Override
	public void onClick(View v) {
		MainActivity a = (MainActivity) getContext();
		int id = v.getId();
		if (id == R.id.ll_history) {
			mPage.showContentView(2, true);
		} else if (id == R.id.ll_favorite) {
			mPage.showContentView(3, true);
		} else if (Configs.IS_LIMIT && (id == R.id.ll_home_route_edit || id == R.id.ll_company_route_edit)) {
			mPage.showToast(R.string.n1_limit_forbidden);
		} else if (id == R.id.ll_go_home || id == R.id.ll_go_company) {
			boolean home = id == R.id.ll_go_home;
			PoiFavorite target = home ? UserMsg.getHomeAddress() : UserMsg.getComAddress();
			if (target == null) {
				edit(a, home);
			} else {
				NaviManager nm = NaviManager.getNaviManager();
				if (nm.getDistance(target.pos, nm.getCarPoint()) < 50) {
					mPage.showToast(R.string.n1_too_near);
					return;
				}
				mRouting = true;
				FilterObj obj = new FilterObj();
				obj.setAction(home ? Commons.gotoHome : Commons.gotoCom);
				obj.setKey(MapPage.BACK_MY_TRIP);
				a.showPage(102, 20001, obj);
			}
		} else if (id == R.id.ll_home_route_edit || id == R.id.ll_company_route_edit) {
			edit(a, id == R.id.ll_home_route_edit);
		}
	}

	/** Opens the search page to pick home (or the company). */
	private void edit(MainActivity a, boolean home) {
		FilterObj obj = new FilterObj();
		obj.setAction(home ? Commons.SET_HOME : Commons.SET_COM);
		obj.setKey(MapPage.BACK_MY_TRIP);
		a.showPage(102, 100, obj);
	}

	@Override
	public void updata(MapStatus status, Object param) {
		switch (status) {
		case routed:
		case deletRoute:
		case setHome:
		case setCom:
			mRouting = false;
			break;
		default:
			break;
		}
	}
}
