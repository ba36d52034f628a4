package com.ellaza.meldeza.launcher.view.navi.search;

import android.text.TextUtils;

import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.android.provider.Provider;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.view.navi.bean.GasObj;
import com.ellaza.meldeza.launcher.view.navi.bean.SearchResult;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the online search controls. They ask the POI search service over HTTP and hand the
 * answer to the bean's listener on the UI thread: keyword and nearby searches give a
 * SearchResult, gas and parking a GasObj, suggestions a List of PoiObj; a failure gives null
 * with flag -1. Four-services search has no online service and uses the engine's.
 */
public class OnLineSearchFactory extends AbSearchFactory {

	/** POI search service; setting "launcher.navi.search.server". Ends with "/". */
	public static String SEARCH_SERVER = System.getProperty("launcher.navi.search.server", "http://search.example/poi/");

	@Override
	public ISearchControl createSuggestSearch() {
		return createSearchControl(SearchEnum.ONLINE_SUGGEST);
	}

	@Override
	public ISearchControl createNearbyTypeSearch() {
		return createSearchControl(SearchEnum.ONLINE_NEARBY_TYPE);
	}

	@Override
	public ISearchControl creatKeywordSearch() {
		return createSearchControl(SearchEnum.ONLINE_KEYWORD);
	}

	@Override
	public ISearchControl createNearbyKeywordSearch() {
		return createSearchControl(SearchEnum.ONLINE_NEARBY_KEYWORD);
	}

	@Override
	public ISearchControl createGasSearch() {
		return createSearchControl(SearchEnum.ONLINE_GAS);
	}

	@Override
	public ISearchControl createParkSearch() {
		return createSearchControl(SearchEnum.ONLINE_PARK);
	}

	@Override
	public ISearchControl createFourServiceSearch() {
		return createSearchControl(SearchEnum.OFFLINE_FOUR_SERVICE);
	}

	/**
	 * One online query kind: "type" names it to the service. The bean is kept, so next, pre
	 * and select run it again with another page, keyword or city.
	 */
	public abstract static class OnLineSearch implements ISearchControl, OnProviderListener {
		protected SearchParamBean bean;
		private MyHttpHandler mHandler;
		private String mLastKeyWord;
		private String mLastCity;
		private boolean mHasMore;

		protected abstract String type();

		@Override
		public void doSearch(SearchParamBean searchParamBean) {
			if (bean != null && searchParamBean != bean) {
				mLastKeyWord = bean.getKeyWord();
				mLastCity = bean.getCity();
			}
			bean = searchParamBean;
			if (bean.getPageNum() < 1) {
				bean.setPageNum(1);
			}
			request();
		}

		private void request() {
			cancleSearch();
			SearchProvider provider = new SearchProvider(bean.getContext() != null ? bean.getContext()
					: MainApplication.getInstance());
			provider.setOnProviderListener(this);
			mHandler = provider.search(buildUrl(bean));
		}

		String buildUrl(SearchParamBean b) {
			StringBuilder sb = new StringBuilder(SEARCH_SERVER).append("search?type=").append(type());
			sb.append("&keyword=").append(enc(b.getKeyWord()));
			if (!TextUtils.isEmpty(b.getCity())) {
				sb.append("&city=").append(enc(b.getCity()));
			}
			sb.append("&lon=").append(b.getLongitude() / 100000.0).append("&lat=").append(b.getLatitude() / 100000.0);
			if (b.getRang() > 0) {
				sb.append("&range=").append(b.getRang());
			}
			sb.append("&page=").append(b.getPageNum()).append("&size=").append(b.getPageSize() > 0 ? b.getPageSize() : 10);
			return sb.toString();
		}

		private static String enc(String s) {
			try {
				return URLEncoder.encode(s == null ? "" : s, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return "";
			}
		}

		@Override
		public void onReadResponse(int actionId, int code) {
			// download progress: answers are small, nothing is shown
		}

		@Override
		public void onProviderResponse(int actionId, int code, ProviderResult obj) {
			mHandler = null;
			Object parsed = null;
			if (code == Provider.RESULT_OK && obj != null) {
				try {
					parsed = onLineParse(obj.getResponseStr());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ISearchListener l = bean.getiSearchListener();
			if (l != null) {
				l.onSearchResponseSuccess(parsed, bean, parsed != null ? 100 : -1);
			}
		}

		/** Records whether pages after the current one exist (total against page * size). */
		protected void setTotal(int total) {
			int size = bean.getPageSize() > 0 ? bean.getPageSize() : 10;
			mHasMore = total > bean.getPageNum() * size;
		}

		@Override
		public void cancleSearch() {
			if (mHandler != null) {
				mHandler.cancel(true);
				mHandler = null;
			}
		}

		/** Runs the query again from the first page, with the keyword or city the caller set. */
		@Override
		public void select(int fromWhere, int position) {
			if (bean != null) {
				bean.setPageNum(1);
				request();
			}
		}

		@Override
		public void next() {
			if (bean != null && mHasMore) {
				bean.setPageNum(bean.getPageNum() + 1);
				request();
			}
		}

		@Override
		public void pre() {
			if (bean != null && bean.getPageNum() > 1) {
				bean.setPageNum(bean.getPageNum() - 1);
				request();
			}
		}

		/** Repeats the query made before the last change of keyword or city. */
		@Override
		public void backSearch() {
			if (bean != null && mLastKeyWord != null) {
				bean.setKeyWord(mLastKeyWord);
				bean.setCity(mLastCity);
				mLastKeyWord = null;
				bean.setPageNum(1);
				request();
			}
		}
	}

	/** Keyword search in a city: {"total":n,"pois":[...],"corrections":[...]} as a SearchResult. */
	public static class KeywordSearch extends OnLineSearch {
		@Override
		protected String type() {
			return "keyword";
		}

		@Override
		public Object onLineParse(String json) {
			if (json == null) {
				return null;
			}
			SearchResult r = new Gson().fromJson(json, SearchResult.class);
			if (r == null || r.getPois() == null) {
				return null;
			}
			r.setSearchPageNum(bean.getPageNum());
			setTotal(Math.max(r.getTotal(), r.getTotalCount()));
			return r;
		}
	}

	/** Keyword search around the bean's point, nearest first. */
	public static class NearbyKeywordSearch extends KeywordSearch {
		@Override
		protected String type() {
			return "nearby";
		}

		@Override
		public Object onLineParse(String json) {
			Object r = super.onLineParse(json);
			if (r != null) {
				((SearchResult) r).setIsNearby(1);
			}
			return r;
		}
	}

	/** Fuel stations with prices, as a GasObj. */
	public static class GasSearch extends OnLineSearch {
		@Override
		protected String type() {
			return "gas";
		}

		@Override
		public Object onLineParse(String json) {
			if (json == null) {
				return null;
			}
			GasObj g = new Gson().fromJson(json, GasObj.class);
			if (g != null && g.getTotal() != null) {
				try {
					setTotal(Integer.parseInt(g.getTotal()));
				} catch (NumberFormatException e) {
					setTotal(0);
				}
			}
			return g;
		}
	}

	/** Car parks, as a GasObj. */
	public static class ParkSearch extends GasSearch {
		@Override
		protected String type() {
			return "park";
		}
	}

	/** Input suggestions: a List of PoiObj read from "pois". */
	public static class SuggestSearch extends OnLineSearch {
		@Override
		protected String type() {
			return "suggest";
		}

		@Override
		public Object onLineParse(String json) {
			if (json == null) {
				return null;
			}
			try {
				String pois = new JSONObject(json).getString("pois");
				return new Gson().fromJson(pois, new TypeToken<List<PoiObj>>() {
				}.getType());
			} catch (JSONException e) {
				return null;
			}
		}
	}
}
