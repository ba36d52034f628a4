package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.FilterObj;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.MapPage;
import com.ellaza.meldeza.launcher.view.MyTripPage;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;

import java.util.List;

/**
 * The favourites of my trip. A new favourite is picked on the search page (action SET_FAV); the
 * map page's POI card saves it and comes back here.
 */
public class FavoriteView extends MyTripPoiListView {
	private MapPage mMapPage;
	private boolean mFromMyTrip;

	public FavoriteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** mapPage is the map page when the list is shown there, null on the my-trip page. */
	public void setPage(MapPage mapPage, MyTripPage page, boolean fromMyTrip) {
		mMapPage = mapPage;
		mPage = page;
		mFromMyTrip = fromMyTrip;
	}

	public boolean isFromMyTrip() {
		return mFromMyTrip;
	}

	@Override
	protected List<PoiFavorite> load() {
		return UserMsg.getFavs();
	}

	@Override
	protected void delete(PoiFavorite poi) {
		UserMsg.deleteFavByPoi(poi);
	}

	@Override
	protected int emptyTextId() {
		return R.string.n1_no_favorite;
	}

	/** Opens the search page to pick the place to keep. */
	public void addFavoritePoi() {
		if (Configs.IS_LIMIT) {
			return;
		}
		FilterObj obj = new FilterObj();
		obj.setAction(Commons.SET_FAV);
		obj.setKey(MapPage.BACK_MY_TRIP);
		((MainActivity) getContext()).showPage(mMapPage != null ? 20001 : 102, 100, obj);
	}
}
