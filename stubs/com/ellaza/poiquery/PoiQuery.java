// Stand-in for the map engine SDK (com.ellaza.poiquery): offline POI search by keyword (in a
// district) or nearby (within a range), with paging, on the stand-in's world data. Results and
// events go to the callback on the calling thread.
package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.engine.Pois;
import com.ellaza.engine.World;

import java.util.ArrayList;
import java.util.List;

public class PoiQuery {
	public interface EventHandler {
		/** o is the userData given to the query. */
		void onPoiQuery(int event, int err, Object o);
	}

	public static final class Event {
		public static final int started = 1;
		public static final int failed = 2;
		public static final int succeeded = 4;
		public static final int canceled = 8;
	}

	public static final class Error {
		public static final int none = 0;
		public static final int noResult = 2;
		public static final int noData = 3;
		public static final int netError = 4;
	}

	/** Keys of setQueryParams. */
	public static final class QueryParam {
		public static final int pageSize = 1;
		public static final int sortMode = 2;
		public static final int maxPageNumber = 3;
		public static final int nearbyRange = 4;
	}

	/** Values of setMode. */
	public static final class Mode {
		public static final int online = 0;
		public static final int offline = 1;
	}

	private static final PoiQuery sInstance = new PoiQuery();

	private EventHandler mCallback;
	private int mMode = Mode.offline;
	private int mWmrId;
	private int mPageSize = 10;
	private int mMaxPages = 15;
	private int mRange = 10000;
	private int mSortMode;
	private final List<World.Poi> mResults = new ArrayList<World.Poi>();
	private Point mCenter;
	private int mPage;

	public static PoiQuery getInstance() {
		return sInstance;
	}

	public synchronized void setCallback(EventHandler callback) {
		mCallback = callback;
	}

	public synchronized void setMode(int mode) {
		mMode = mode;
	}

	public int getMode() {
		return mMode;
	}

	/** The district searched by keyword. */
	public synchronized void setWmrId(int wmrId) {
		mWmrId = wmrId;
	}

	public int getWmrId() {
		return mWmrId;
	}

	public synchronized void setQueryParams(int key, int value) {
		switch (key) {
		case QueryParam.pageSize:
			mPageSize = Math.max(1, value);
			break;
		case QueryParam.sortMode:
			mSortMode = value;
			break;
		case QueryParam.maxPageNumber:
			mMaxPages = Math.max(1, value);
			break;
		case QueryParam.nearbyRange:
			mRange = value;
			break;
		default:
			throw new IllegalArgumentException("unknown query param " + key);
		}
	}

	public synchronized int getQueryParams(int key) {
		switch (key) {
		case QueryParam.pageSize:
			return mPageSize;
		case QueryParam.sortMode:
			return mSortMode;
		case QueryParam.maxPageNumber:
			return mMaxPages;
		case QueryParam.nearbyRange:
			return mRange;
		default:
			throw new IllegalArgumentException("unknown query param " + key);
		}
	}

	/** Keyword search in the district set by setWmrId, nearest to center first. */
	public void queryByKeyword(String keyword, Point center, Object userData) {
		List<World.Poi> found = World.get().queryKeyword(keyword, center, mWmrId);
		deliver(found, center, userData);
	}

	/** Keyword search within the nearby range of center. */
	public void queryNearbyKeyword(String keyword, Point center, Object userData) {
		List<World.Poi> found = World.get().queryNearby(keyword, center, mRange);
		deliver(found, center, userData);
	}

	private void deliver(List<World.Poi> found, Point center, Object userData) {
		EventHandler cb;
		synchronized (this) {
			mResults.clear();
			int max = mPageSize * mMaxPages;
			mResults.addAll(found.size() > max ? found.subList(0, max) : found);
			mCenter = center == null ? null : new Point(center);
			mPage = 0;
			cb = mCallback;
		}
		if (cb != null) {
			cb.onPoiQuery(Event.started, Error.none, userData);
			if (mResults.isEmpty()) {
				cb.onPoiQuery(Event.failed, Error.noResult, userData);
			} else {
				cb.onPoiQuery(Event.succeeded, Error.none, userData);
			}
		}
	}

	public synchronized int getResultNumber() {
		return mResults.size();
	}

	public synchronized int getPageNumber() {
		return (mResults.size() + mPageSize - 1) / mPageSize;
	}

	public synchronized int getCurrentPage() {
		return mPage;
	}

	public synchronized boolean hasNextPage() {
		return (mPage + 1) * mPageSize < mResults.size();
	}

	public synchronized boolean hasPreviousPage() {
		return mPage > 0;
	}

	public void loadNextPage(Object userData) {
		loadPage(+1, userData);
	}

	public void loadPreviousPage(Object userData) {
		loadPage(-1, userData);
	}

	private void loadPage(int step, Object userData) {
		boolean ok;
		EventHandler cb;
		synchronized (this) {
			ok = step > 0 ? hasNextPage() : hasPreviousPage();
			if (ok) {
				mPage += step;
			}
			cb = mCallback;
		}
		if (cb != null) {
			cb.onPoiQuery(ok ? Event.succeeded : Event.failed, ok ? Error.none : Error.noResult, userData);
		}
	}

	/** Index of the first result of the current page (-1 if none). */
	public synchronized int getCurrentPageFirstResultIndex() {
		return mResults.isEmpty() ? -1 : mPage * mPageSize;
	}

	/** Index of the last result of the current page, inclusive (-1 if none). */
	public synchronized int getCurrentPageLastResultIndex() {
		return mResults.isEmpty() ? -1 : Math.min(mResults.size(), (mPage + 1) * mPageSize) - 1;
	}

	public synchronized PoiFavoriteInfo getResultAsPoiFavoriteInfo(int index) {
		if (index < 0 || index >= mResults.size()) {
			return null;
		}
		return Pois.toInfo(mResults.get(index), mCenter);
	}
}
