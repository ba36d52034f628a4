/*
 * Runs a keyword place search from a text box and lists the results, so that a picked row opens
 * the map with the whole list attached. Input arrives from a history row, the search button, the
 * system keyboard's search or done key, or the launcher keyboard's ENTER, and every one of these
 * goes through search. search records the word, builds a fresh SearchParamBean and starts an
 * ISearchControl. The reply comes back to onSearchResponseSuccess, which ignores any bean but the
 * latest, may retry once offline, and then fills SearchResultView. mMode and mBackTarget are set
 * in setFilterObj and copied into the FilterObj that onResultSelected sends.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.navi.ProgressDailogView;
import com.ellaza.meldeza.launcher.view.navi.SearchResultView;
import com.ellaza.meldeza.launcher.view.navi.ToastView;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.bean.SearchResult;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.search.ISearchControl;
import com.ellaza.meldeza.launcher.view.navi.search.ISearchListener;
import com.ellaza.meldeza.launcher.view.navi.search.OffLineKeywordSearch;
import com.ellaza.meldeza.launcher.view.navi.search.OnLineSearchFactory;
import com.ellaza.meldeza.launcher.view.navi.search.SearchParamBean;
import com.ellaza.meldeza.launcher.view.navi.utils.NetInfoUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.android.welink.control.input.IEditorActionListener;
import com.meldeza.android.welink.control.input.InputController;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page (100): a keyword is searched around the car, online when there is a network
 * (the engine's offline search otherwise, or when the online one fails). A result opens on the
 * map with the whole result page, in the page's mode: plain search (action 8), picking home (1),
 * the company (2) or a favourite (3). The words searched are kept as a history.
 */
public class SearchPage extends BasePage implements ISearchListener, View.OnClickListener,
		SearchResultView.OnResultSelectListener {
	private static final int PAGE_SIZE = 10;

	private final EditText mInput;
	private final TextView mTitle;
	private final ListView mHistoryList;
	private final View mHistoryLayout;
	private final SearchResultView mResultView;
	private final ProgressDailogView mProgress;
	private final ToastView mToast;
	private final List<String> mHistory = new ArrayList<String>();
	private final ArrayAdapter<String> mHistoryAdapter;
	/**
	 * Which kind of pick this visit is for. It is set only in setFilterObj and copied into the
	 * FilterObj of a picked result, where lowElectric also changes the type.
	 */
	private int mMode = Commons.SET_NORMAL;
	/**
	 * The FilterObj key received together with a mode, handed back unchanged as the key of the
	 * result's FilterObj.
	 */
	private String mBackTarget;
	/**
	 * The search in flight and its bean. onSearchResponseSuccess drops any reply whose bean is not
	 * the current mBean, so a newer search, or the lowElectric case, silences older replies.
	 */
	private ISearchControl mControl;
	private SearchParamBean mBean;
	/**
	 * Whether the current search went online. onSearchResponseSuccess reads it to allow exactly
	 * one offline retry.
	 */
	private boolean mOnline;

	public SearchPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mInput = (EditText) view.findViewById(R.id.searchInput);
		mTitle = (TextView) view.findViewById(R.id.searchTitle);
		mHistoryList = (ListView) view.findViewById(R.id.searchHistoryList);
		mHistoryLayout = view.findViewById(R.id.searchHistoryLayout);
		mResultView = (SearchResultView) view.findViewById(R.id.searchResultView);
		mProgress = (ProgressDailogView) view.findViewById(R.id.searchProgress);
		mToast = (ToastView) view.findViewById(R.id.searchToast);
		view.findViewById(R.id.searchBack).setOnClickListener(this);
		view.findViewById(R.id.searchBtn).setOnClickListener(this);
		view.findViewById(R.id.searchHistoryClear).setOnClickListener(this);
		mHistoryAdapter = new ArrayAdapter<String>(context, R.layout.navi_search_history_item, R.id.historyWord, mHistory);
		mHistoryList.setAdapter(mHistoryAdapter);
		mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The word is put in the box too, so the box shows what the results are for.
				String word = mHistory.get(position);
				mInput.setText(word);
				search(word);
			}
		});
		mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both the search key and the done key of the system keyboard start a search. Any
				// other action returns false and keeps its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
					search(mInput.getText().toString());
					return true;
				}
				return false;
			}
		});
		mResultView.setOnResultSelectListener(this);
		mResultView.setVisibility(View.GONE);
		mProgress.setVisibility(View.GONE);
		attachKeyboard();
	}

	/** The box types through the launcher's own keyboard (also shown on the car screen); its enter key searches. */
	private void attachKeyboard() {
		final InputController input = ((MainActivity) mContext).mMainController.mInputController;
		// A static flag shared across the app. Only the first page to attach starts the
		// controller, with this box; later calls only add the touch listener.
		if (!Configs.isKeyboardStart) {
			Configs.isKeyboardStart = true;
			input.start(mInput);
		}
		mInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch rebinds the shared controller's listener to this box, because another
				// box may have taken it since. ENTER hides the keyboard before searching.
				input.setListener(new IEditorActionListener() {
					@Override
					public void onEditorAction(EditText editText, Object obj) {
						if (editText == mInput && "ENTER".equals(obj)) {
							input.setInputViewVisible(false);
							search(mInput.getText().toString());
						}
					}
				});
				input.setCurrentEditText(mInput, event);
				// Returning true consumes the touch, so the EditText's own touch handling does not
				// run and the controller alone decides what the touch does.
				return true;
			}
		});
	}

	@Override
	public int getMyViewPosition() {
		return 100;
	}

	@Override
	public void setFilterObj(int fromPosition, FilterObj filter) {
		super.setFilterObj(fromPosition, filter);
		// A null filter keeps mBackTarget and resets the mode. When fromPosition is 20001, the
		// value onResultSelected passes to showPage, the previous mode stays instead.
		if (filter == null) {
			if (fromPosition != 20001) {
				mMode = Commons.SET_NORMAL;
			}
		} else {
			if (filter.getType() == 1) {
				mToast.showToast(mContext.getString(R.string.n1_home_saved));
			} else if (filter.getType() == 2) {
				mToast.showToast(mContext.getString(R.string.n1_company_saved));
			}
			int action = filter.getAction();
			// A mode action replaces both the mode and the back target. For example, SET_HOME with
			// key k makes a later pick carry SET_HOME and k.
			if (action == Commons.SET_HOME || action == Commons.SET_COM || action == Commons.SET_FAV
					|| action == Commons.SET_NORMAL) {
				mMode = action;
				mBackTarget = filter.getKey();
			} else if (action == Commons.lowElectric && filter.getTag() instanceof SearchResult) {
				mMode = Commons.lowElectric;
				// Clearing mControl and mBean makes any reply to an earlier search fail the bean
				// check, so it cannot replace the list shown here.
				mControl = null;
				mBean = null;
				mResultView.setSearch(null, null);
				showResult((SearchResult) filter.getTag());
			} else if (filter.getType() == 0 && fromPosition != 20001) {
				mMode = Commons.SET_NORMAL;
				mBackTarget = null;
			}
		}
		int title = mMode == Commons.SET_HOME ? R.string.n1_search_home
				: mMode == Commons.SET_COM ? R.string.n1_search_company
						: mMode == Commons.SET_FAV ? R.string.n1_search_favorite : R.string.n1_search_title;
		mTitle.setText(title);
	}

	@Override
	public void viewWillAppear(int fromPosition) {
		super.viewWillAppear(fromPosition);
		loadHistory();
		// Results still on screen, for instance after coming back from the map, stay up instead of
		// the history.
		if (mResultView.getVisibility() != View.VISIBLE) {
			mHistoryLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void viewDidAppear(int fromPosition) {
		super.viewDidAppear(fromPosition);
		((MainActivity) mContext).sendMuChannelByViewPos(100);
	}

	private void loadHistory() {
		// Refills mHistory in place, because the ArrayAdapter was built on this list and reads it
		// directly. 20 is the count passed to UserMsg.
		mHistory.clear();
		mHistory.addAll(UserMsg.getSuggestWords(20));
		mHistoryAdapter.notifyDataSetChanged();
	}

	/** Searches keyword around the car (in the car's city). */
	public void search(String keyword) {
		// The emptiness check runs before trim; the trimmed word is what gets stored and searched.
		if (Utils.isNull(keyword)) {
			mToast.showToast(mContext.getString(R.string.n1_input_keyword));
			return;
		}
		keyword = keyword.trim();
		// A known word is updated instead of added, so the history gets no duplicate.
		if (UserMsg.hasSuggestByWord(keyword)) {
			UserMsg.updateSuggestWord(keyword);
		} else {
			UserMsg.addSuggestWord(keyword);
		}
		NaviManager nm = NaviManager.getNaviManager();
		Point car = nm.getCarPoint();
		// A new bean per search is what lets the reply check tell this search from earlier ones.
		mBean = new SearchParamBean();
		mBean.setContext(mContext);
		mBean.setiSearchListener(this);
		mBean.setKeyWord(keyword);
		// The car point's x goes in as longitude and its y as latitude, and the city is taken from
		// the same point.
		mBean.setLongitude(car.x);
		mBean.setLatitude(car.y);
		mBean.setCity(nm.getRegionByPoint(car));
		mBean.setPageNum(1);
		mBean.setPageSize(PAGE_SIZE);
		mBean.setKeyCode(1);
		mBean.setFromTag(1);
		NetInfoUtil net = NetInfoUtil.getInstance();
		// With no NetInfoUtil instance the search is tried online; the offline retry in
		// onSearchResponseSuccess still covers a failed reply.
		mOnline = net == null || net.isNetLinked();
		mBean.setOnline(mOnline);
		mControl = mOnline ? new OnLineSearchFactory().creatKeywordSearch() : new OffLineKeywordSearch();
		mResultView.setSearch(mControl, mBean);
		mProgress.setDes(mContext.getString(R.string.n1_searching));
		mProgress.setVisibility(View.VISIBLE);
		mControl.doSearch(mBean);
	}

	@Override
	public void onSearchResponseSuccess(Object obj, SearchParamBean bean, int flag) {
		if (bean != mBean) {
			return;
		}
		SearchResult result = null;
		if (obj instanceof SearchResult) {
			result = (SearchResult) obj;
		} else if (obj instanceof List) {
			result = new SearchResult();
			@SuppressWarnings("unchecked")
			List<PoiObj> pois = (List<PoiObj>) obj;
			result.setPois(pois);
		}
		// mOnline is set false before retrying, so a second failure, now offline, reaches the
		// no-result toast instead of retrying again. The progress stays visible across the retry.
		if ((result == null || result.getPois() == null) && mOnline) {
			// the online service failed: the engine's own data is searched
			mOnline = false;
			bean.setOnline(false);
			mControl = new OffLineKeywordSearch();
			mResultView.setSearch(mControl, bean);
			mControl.doSearch(bean);
			return;
		}
		mProgress.setVisibility(View.GONE);
		// no places, but words or cities to offer ("did you mean"): those are shown
		if (result == null || isEmpty(result.getPois()) && isEmpty(result.getCorrections())
				&& isEmpty(result.getCityDistributions()) && isEmpty(result.getCitySuggestions())) {
			// Reached when result is null, or when all four of its lists are null or empty. A
			// result with no places but with corrections is still shown.
			mToast.showToast(mContext.getString(R.string.n1_no_result));
			return;
		}
		showResult(result);
	}

	private static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	private void showResult(SearchResult result) {
		mHistoryLayout.setVisibility(View.GONE);
		mResultView.showResult(result);
	}

	public SearchResultView getResultView() {
		return mResultView;
	}

	/** A result was picked: the map shows the page of results with the card of that one. */
	@Override
	public void onResultSelected(List<PoiObj> pois, int position) {
		FilterObj obj = new FilterObj();
		obj.setFlag(Commons.SET_CHECK_POILIST);
		// The action is the current mode; the type is lowElectric in that mode and 0 otherwise.
		obj.setAction(mMode == Commons.lowElectric ? Commons.lowElectric : mMode);
		obj.setType(mMode == Commons.lowElectric ? Commons.lowElectric : 0);
		obj.setTag(pois);
		obj.setPosition(position);
		obj.setKey(mBackTarget);
		// 20001 is the same value setFilterObj tests fromPosition against.
		mAif.showPage(100, 20001, obj);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.searchBack) {
			goBack();
		} else if (id == R.id.searchBtn) {
			search(mInput.getText().toString());
		} else if (id == R.id.searchHistoryClear) {
			UserMsg.clearSuggestWords();
			loadHistory();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return false;
	}

	/** Results go back to the word history first, then the page is left. */
	@Override
	public void goBack() {
		// Back while a search runs cancels it and stays on the page, leaving the history or the
		// old results as they were.
		if (mProgress.getVisibility() == View.VISIBLE) {
			mProgress.setVisibility(View.GONE);
			if (mControl != null) {
				mControl.cancleSearch();
			}
		} else if (mResultView.getVisibility() == View.VISIBLE && mMode != Commons.lowElectric) {
			mResultView.setVisibility(View.GONE);
			mHistoryLayout.setVisibility(View.VISIBLE);
			loadHistory();
		} else {
			mAif.showPrevious(null);
		}
	}
}
