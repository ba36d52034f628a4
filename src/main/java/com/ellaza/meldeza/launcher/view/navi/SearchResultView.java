/*
 * setSearch supplies the control and parameter bean that paging and new searches use; showResult
 * copies one page of results into mPois, refills CorrectWordView and sets the page label and the
 * previous and next buttons. Row taps call select with 1, which hands the page to the listener;
 * the other choices update the shared bean and ask the control to search again. The previous and
 * next buttons call the control directly.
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
import com.ellaza.meldeza.launcher.view.navi.bean.City;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.bean.SearchResult;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.search.ISearchControl;
import com.ellaza.meldeza.launcher.view.navi.search.SearchParamBean;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The result list of the search page, with "did you mean" words and cities (CorrectWordView) and
 * paging. select() is what a choice does: 1 a result (the page's listener gets it), 2 a corrected
 * word, 3 / 4 a city of the distribution / suggestion, 5 the city jumped from; the last four
 * search again with the new word or city.
 */
public class SearchResultView extends LinearLayout implements View.OnClickListener {
	public interface OnResultSelectListener {
		/** A result was chosen: pois is the page shown, position the one picked. */
		void onResultSelected(List<PoiObj> pois, int position);
	}

	private final CorrectWordView mCorrectWordView;
	private final ListView mList;
	private final TextView mPageText;
	private final View mPrev;
	private final View mNext;
	private final List<PoiObj> mPois = new ArrayList<PoiObj>();
	private ISearchControl mControl;
	/**
	 * The same bean passed to setSearch; setKeyWord, setCityName and select change it in place
	 * rather than replace it.
	 */
	private SearchParamBean mBean;
	private SearchResult mResult;
	private OnResultSelectListener mListener;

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
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.navi_search_result_item, parent, false);
			PoiObj p = mPois.get(position);
			((TextView) v.findViewById(R.id.resultIndex)).setText(String.valueOf(position + 1));
			((TextView) v.findViewById(R.id.resultName)).setText(p.getName());
			((TextView) v.findViewById(R.id.resultAddress)).setText(p.getAddress());
			int dis = NaviManager.getNaviManager().getDistance(NaviManager.getNaviManager().getCarPoint(), p.getShowPoint());
			((TextView) v.findViewById(R.id.resultDis)).setText(Utils.formatKMen(dis));
			return v;
		}
	};

	public SearchResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.navi_sresultpage_layout, this, true);
		mCorrectWordView = (CorrectWordView) findViewById(R.id.correctWordView);
		mCorrectWordView.setPage(this);
		mList = (ListView) findViewById(R.id.searchResultList);
		mPageText = (TextView) findViewById(R.id.resultPageText);
		mPrev = findViewById(R.id.resultPrePage);
		mNext = findViewById(R.id.resultNextPage);
		mPrev.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(1, position);
			}
		});
	}

	public void setOnResultSelectListener(OnResultSelectListener listener) {
		mListener = listener;
	}

	/** The control and parameters of the search shown, for paging and new words or cities. */
	public void setSearch(ISearchControl control, SearchParamBean bean) {
		mControl = control;
		mBean = bean;
	}

	/** Shows a result page (empty list: nothing found). */
	public void showResult(SearchResult result) {
		mResult = result;
		mPois.clear();
		// A null result or a null list both leave the page empty.
		if (result != null && result.getPois() != null) {
			mPois.addAll(result.getPois());
		}
		mAdapter.notifyDataSetChanged();
		mList.setSelection(0);
		// The correction view is hidden and reset before each refill, so corrections from the last
		// page do not linger.
		mCorrectWordView.setVisibility(View.GONE);
		mCorrectWordView.init();
		if (result != null) {
			mCorrectWordView.showCorrectWord(result.getCorrections());
			// City distributions take precedence; suggestions are shown only when there is no
			// distribution.
			if (result.getCityDistributions() != null && !result.getCityDistributions().isEmpty()) {
				mCorrectWordView.showCityDistritView(result.getCityDistributions());
			} else {
				mCorrectWordView.showCitySuggest(result.getCitySuggestions());
			}
		}
		int page = mBean == null ? 1 : mBean.getPageNum();
		mPageText.setText(getContext().getString(R.string.n1_page, page));
		mPrev.setEnabled(page > 1);
		// Without a bean, or with a page size of zero or less, a page is taken as 10 results.
		int size = mBean == null || mBean.getPageSize() <= 0 ? 10 : mBean.getPageSize();
		int total = result == null ? 0 : Math.max(result.getTotal(), result.getTotalCount());
		// The larger of the two totals is used, and && binds tighter than ||: next is on when the
		// total runs past this page, or when no total is known and the page is full. Page 2 of
		// size 10 with total 25 gives 25 > 20, on; page 3 gives 25 > 30, off; total 0 with 10 rows
		// gives on.
		mNext.setEnabled(total > page * size || mPois.size() >= size && total == 0);
		setVisibility(View.VISIBLE);
	}

	public List<PoiObj> getPois() {
		return mPois;
	}

	public SearchResult getResult() {
		return mResult;
	}

	public void setKeyWord(String keyWord) {
		if (mBean != null) {
			mBean.setKeyWord(keyWord);
		}
	}

	public void setCityName(String cityName) {
		if (mBean != null) {
			mBean.setCity(cityName);
		}
	}

	public void select(int fromWhere, final int position) {
		if (fromWhere == 1) {
			// The listener gets a copy, so a later showResult does not change the list it holds;
			// out-of-range positions are dropped.
			if (mListener != null && position >= 0 && position < mPois.size()) {
				mListener.onResultSelected(new ArrayList<PoiObj>(mPois), position);
			}
			return;
		}
		// Every choice other than a result needs the bean and control from setSearch; without them
		// it is ignored.
		if (mBean == null || mControl == null) {
			return;
		}
		// Worked case: choice 3 at position 1 sets the city to the second distribution city's
		// name, choice 4 to a suggestion's simpleName; a position past the end leaves the city as
		// it was.
		if ((fromWhere == 3 || fromWhere == 4) && mResult != null) {
			List<City> cities = fromWhere == 3 ? mResult.getCityDistributions() : mResult.getCitySuggestions();
			if (cities != null && position < cities.size()) {
				City c = cities.get(position);
				mBean.setCity(fromWhere == 3 ? c.name : c.simpleName);
			}
		}
		// The control is captured now, so the posted search uses the control set at the time of
		// the choice even if setSearch runs again.
		final ISearchControl control = mControl;
		final int from = fromWhere;
		// the caller sets the new word or city right after this: search once it has
		post(new Runnable() {
			@Override
			public void run() {
				// The page is reset to 1 before searching, so a new word or city starts from its
				// first result page.
				mBean.setPageNum(1);
				control.select(from, position);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Paging is ignored until setSearch has supplied a control.
		if (mControl == null) {
			return;
		}
		if (v == mPrev) {
			mControl.pre();
		} else if (v == mNext) {
			mControl.next();
		}
	}
}
