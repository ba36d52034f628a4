/*
 * Shows a list of saved places whose source a subclass supplies through load, delete and
 * emptyTextId. init copies load()'s result into mPois, which backs the adapter, and switches
 * between the list and the empty text. A row tap routes through goTo; a row's delete button calls
 * delete and then init, so the rows follow the stored list. Routing needs mPage, which subclasses
 * set.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.FilterObj;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.MapPage;
import com.ellaza.meldeza.launcher.view.MyTripPage;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of places of the my-trip page (favourites, history destinations): a tap routes to the
 * place, the delete button of a row removes it. Subclasses say where the places come from.
 */
public abstract class MyTripPoiListView extends LinearLayout {
	protected MyTripPage mPage;
	/**
	 * Rows index straight into this list, which init clears and refills.
	 */
	protected final List<PoiFavorite> mPois = new ArrayList<PoiFavorite>();
	private final ListView mList;
	private final TextView mEmpty;
	private final BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mPois.size();
		}

		@Override
		public Object getItem(int position) {
			return mPois.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.navi_mytrip_list_item, parent, false);
			PoiFavorite p = mPois.get(position);
			((TextView) v.findViewById(R.id.tv_poi_name)).setText(p.name);
			((TextView) v.findViewById(R.id.tv_poi_address)).setText(Utils.isNull(p.address) ? p.regionName : p.address);
			// The distance runs from the car to the place and is formatted again on each bind.
			int dis = NaviManager.getNaviManager().getDistance(NaviManager.getNaviManager().getCarPoint(), p.pos);
			((TextView) v.findViewById(R.id.tv_poi_dis)).setText(Utils.formatKMen(dis));
			// The listener is replaced on every bind, so a recycled row deletes the place at its
			// current position.
			v.findViewById(R.id.iv_poi_delete).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The bound position can be stale if the list shrank since the bind;
					// out-of-range taps are ignored.
					if (position < mPois.size()) {
						delete(mPois.get(position));
						init();
					}
				}
			});
			return v;
		}
	};

	public MyTripPoiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.navi_mytrip_list_layout, this, true);
		mList = (ListView) findViewById(R.id.lv_mytrip_pois);
		mEmpty = (TextView) findViewById(R.id.tv_mytrip_empty);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				goTo(mPois.get(position));
			}
		});
	}

	protected abstract List<PoiFavorite> load();

	protected abstract void delete(PoiFavorite poi);

	protected abstract int emptyTextId();

	/** Reloads the places. */
	public void init() {
		mPois.clear();
		// The loaded list is copied, so later changes to the list load() returned do not reach the
		// rows until the next init.
		mPois.addAll(load());
		mAdapter.notifyDataSetChanged();
		mEmpty.setText(emptyTextId());
		mEmpty.setVisibility(mPois.isEmpty() ? View.VISIBLE : View.GONE);
		mList.setVisibility(mPois.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/** Routes to poi on the map page (not while the car's limit forbids it). */
	protected void goTo(PoiFavorite poi) {
		// While IS_LIMIT is set or no page is attached, a tap does nothing, not even the toast.
		if (Configs.IS_LIMIT || mPage == null) {
			return;
		}
		NaviManager nm = NaviManager.getNaviManager();
		// Places closer than 50 to the car, in getDistance's units, are refused with a toast
		// instead of routed.
		if (nm.getDistance(poi.pos, nm.getCarPoint()) < 50) {
			mPage.showToast(R.string.n1_too_near);
			return;
		}
		// The request carries the place as its tag and the my-trip back key; showPage hands it on.
		FilterObj obj = new FilterObj();
		obj.setAction(Commons.SET_GONAVI);
		obj.setTag(poi);
		obj.setKey(MapPage.BACK_MY_TRIP);
		((MainActivity) getContext()).showPage(102, 20001, obj);
	}

	/** Back goes to the trip page's main view. */
	public boolean onBack() {
		return true;
	}

	public int getCount() {
		return mPois.size();
	}
}
