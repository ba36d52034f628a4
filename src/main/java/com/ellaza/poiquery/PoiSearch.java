package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.navi.RouteBase;

/**
 * Wraps one native POI search object reached through mHandle. Every public method checks the
 * handle first; while it is 0, setters do nothing and getters return fixed fallbacks (0, false,
 * null, ChildrenLevel.none or Error.otherError).
 */
public class PoiSearch
{

	private static final String TAG = "[PoiSearch]";

	// error codes.
	public class Error
	{
		/**
		 * Values read through getError. otherError (0x0d) is also what getError returns when there
		 * is no handle.
		 */
		public static final int none = 0x00; // no error occur
		public static final int notInMainThread            = 0x01; // the operation is requested not in main thread
		public static final int notInitialization          = 0x02; // poi search isn't initialized.
		public static final int invalidKeyword             = 0x03; // the keyword is not set.
		public static final int invalidCity                = 0x04; // the city is not existed, or not set.
		public static final int invalidCenter              = 0x05; // invalid POI search center point
		public static final int invalidFilter              = 0x06; // invalid POI search filters
		public static final int invalidShapePoint          = 0x07; // invalid POI along-route search roads
		public static final int isQuerying                 = 0x08; // the POI search is requesting now.
		public static final int noResult                   = 0x09; // there is none POI data.
		public static final int httpError                  = 0x0a; // http communication failed
		public static final int timeout                    = 0x0b; // http communication is timeout
		public static final int outOfIndex                 = 0x0c;
		public static final int otherError                 = 0x0d;
		public static final int noSupport                  = 0x0e;
		public static final int noData                     = 0x0f;
	};

	// enumration of event codes
	public class Event
	{
		public static final int queryStarted   = 1; // start to search
		public static final int queryCancelled = 2; // cancel searching
		public static final int queryFinished  = 3; // finish searching
		public static final int queryFailed    = 4; // failed searching
		public static final int pageLoaded     = 5; // page data loaded.
	};

	/**
	 * Values for setChildrenLevel. none (0) is also what getChildrenLevel returns when there is no
	 * handle.
	 */
	public class ChildrenLevel
	{
		public static final int none    = 0;
		public static final int first   = 1;
		public static final int second  = 2;
	};

	// event listener for POI search.
	public interface Listener
	{
		void onPoiSearch(int event);
	};

	// the handle.
	private long mHandle = 0;

	// the event listener.
	private Listener mListener = null;

	/**
	 * If nativeCreate returns 0, every later call becomes a no-op or returns its fallback.
	 */
	public PoiSearch()
	{
		mListener = null;
		mHandle = nativeCreate();
	}

	
	/**
	 * Frees the native object at most once, because the handle is zeroed after nativeDestroy. Only
	 * finalize calls it here, so the native object lives until the instance is collected.
	 */
	private void cleanUp()
	{
		if (mHandle != 0)
		{
			nativeDestroy(mHandle);
			mHandle = 0;
		}
	}

	// set search center.
	public void setCenter(Point point)
	{
		if (mHandle != 0)
		{
			// A null point throws NullPointerException while a handle exists. Without a handle the
			// point is never read.
			nativeSetCenter(mHandle, point.x, point.y);
		}
	}

	// start search to get a list of POI.
	public void startSearch()
	{
		if (mHandle != 0)
		{
			nativeSearch(mHandle);
		}
	}

	// set keyword, and then start search to get a list of POI.
	public int searchWithKeyword(String keyword)
	{
		if (mHandle != 0)
		{
			return nativeSearchWithKeyword(mHandle, keyword);
		}
		else
		{
			// Without a handle no search is started and 0 is returned.
			return 0;
		}
	}

	// set keyword and route,and the start to search along route's list of POI.
	public void searchAlongRoute(String keyword, RouteBase routeBase)
	{
		if (mHandle != 0)
		{
			// routeBase must not be null while a handle exists. Only the value from getRouteBase()
			// reaches the native side, not the Java object.
			nativeSearchAlongRoute(mHandle, keyword, routeBase.getRouteBase());
		}
	}

	// select the specified POI or a group of POI
	public void select(int mainIndex, int subIndex)
	{
		if (mHandle != 0)
		{
			nativeSelect(mHandle, mainIndex, subIndex);
		}
	}

	// back to previous POI search status
	public boolean backSearch()
	{
		if (mHandle != 0)
		{
			return nativeBack(mHandle);
		}
		else
		{
			return false;
		}
	}

	// set event listener
	public void setListener(Listener listener)
	{
		if (mHandle != 0)
		{
			// The listener goes only to the native object. Without a handle it is dropped, so it
			// must be set after construction has produced a handle.
			nativeSetCallback(mHandle, listener);
		}
	}

	// return error code
	public int getError()
	{
		if (mHandle != 0)
		{
			return nativeGetError(mHandle);
		}
		else
		{
			// Without a handle the result is otherError, never none, so callers still see a
			// failure.
			return Error.otherError;
		}
	}
	
	// return error info, only for debug.
	public String getErrorInfo()
	{
		if (mHandle != 0)
		{
			return nativeGetErrorInfo(mHandle);
		}
		else
		{
			return null;
		}
	}

	// cancel search task
	public void cancelSearch()
	{
		if (mHandle != 0)
		{
			nativeCancel(mHandle);
		}
	}

	// return whether has next page of data
	public boolean hasNextPage()
	{
		if (mHandle != 0)
		{
			return nativeHasNextPage(mHandle);
		}
		else
		{
			return false;
		}
	}

	// start to retrieve next page of POI list
	public void loadNextPage()
	{
		if (mHandle != 0)
		{
			nativeLoadNextPage(mHandle);
		}
	}
	
	// start to retrieve next page of POI list(along route search).
	public void loadNextEnroutePage()
	{
		if (mHandle != 0)
		{
			nativeLoadNextEnroutePage(mHandle);
		}
	}
	
	// get current search center
	public Point getCenter()
	{
		if (mHandle != 0)
		{
			// The native call returns Object, which is cast to Point here.
			return (Point)nativeGetCenter(mHandle);
		}
		else
		{
			return null;
		}
	}
	
	// set current search range(in metre).
	public void setRange(int range)
	{
		if (mHandle != 0)
		{
			nativeSetRange(mHandle, range);
		}
	}
	
	// get current search range(in metre)
	public int getRange()
	{
		if (mHandle != 0)
		{
			return nativeGetRange(mHandle);
		}
		else
		{
			return 0;
		}
	}
	
	// set keyword
	public void setKeyword(String keyword)
	{
		if (mHandle != 0)
		{
			nativeSetKeyword(mHandle, keyword);
		}
	}
	
	// get current keyword.
	public String getKeyword()
	{
		if (mHandle != 0)
		{
			return nativeGetKeyword(mHandle);
		}
		else
		{
			return null;
		}
	}
	
	// set POI search server URL
	public void setUrlHost(String urlHost)
	{
		if (mHandle != 0)
		{
			nativeSetUrlHost(mHandle, urlHost);
		}
	}
	
	// get POI search server URL
	public String getUrlHost()
	{
		if (mHandle != 0)
		{
			return nativeGetUrlHost(mHandle);
		}
		else
		{
			return null;
		}
	}
	
	// set map data sources for POI search
	public void setDataPreference(int dataPreference)
	{
		if (mHandle != 0)
		{
			nativeSetDataPreference(mHandle, dataPreference);
		}
	}
	
	// get current map data source for POI search
	public int getDataPreference()
	{
		if (mHandle != 0)
		{
			return nativeGetDataPreference(mHandle);
		}
		else
		{
			return 0;
		}
	}
	
	// set POI search city
	public boolean setCity(String city)
	{
		if (mHandle != 0)
		{
			return nativeSetCity(mHandle, city);
		}
		else
		{
			return false;
		}
	}

	// get current POI search city
	public String getCity()
	{
		if (mHandle != 0)
		{
			return nativeGetCity(mHandle);
		}
		else
		{
			return null;
		}
	}
	
	// forces to retrieve sorting results by the distance until next search started.
	public void forceNearBy(boolean isOrder)
	{
		if (mHandle != 0)
		{
			nativeForceNearBy(mHandle, isOrder);
		}
	}
	
	// whether has forced to retrieve sorting results by the distance.
	public boolean isNearBy()
	{
		if (mHandle != 0)
		{
			return nativeIsNearBy(mHandle);
		}
		else
		{
			return false;
		}
	}
	
	// set search level of retrieve POI list
	public void setChildrenLevel(int childrenLevel)
	{
		if (mHandle != 0)
		{
			nativeSetChildrenLevel(mHandle, childrenLevel);
		}
	}
	
	// get search level of retrieve POI list.
	public int getChildrenLevel()
	{
		if (mHandle != 0)
		{
			return nativeGetChildrenLevel(mHandle);
		}
		else
		{
			return ChildrenLevel.none;
		}
	}
	
	// set page size
	public void setPageSize(int pageSize)
	{
		if(mHandle != 0)
		{
			nativeSetPageSize(mHandle,pageSize);
		}
	}
	
	// get page size.
	public int getPageSize()
	{
		if(mHandle != 0)
		{
			return nativeGetPageSize(mHandle);
		}
		else
		{
			return 0;
		}
	}

	// get total POI result number.
	public int getTotalPoiItemSum()
	{
		if (mHandle != 0)
		{
			return nativeGetTotalPoiNum(mHandle);
		}
		else
		{
			return 0;
		}
	}
	
	// return current page POI result number.
	public int getCurrentPoiNum()
	{
		if (mHandle != 0)
		{
			// Counts results of every type by passing PoiTypeManager.ALL_TYPES (0x01). Use
			// getItemNum for a single type code.
			return nativeGetItemNum(mHandle, PoiTypeManager.ALL_TYPES);
		}
		else
		{
			return 0;
		}
	}
	
	// get current page POI result by given index.
	public PoiItem getPoiItemByIndex(int index)
	{
		if (mHandle != 0)
		{
			// Covers the same ALL_TYPES set that getCurrentPoiNum counts. The native call returns
			// BaseItem, so a non-PoiItem result would throw ClassCastException at this cast.
			return (PoiItem)nativeGetItemByIndex(mHandle, PoiTypeManager.ALL_TYPES, index);
		}
		else
		{
			return null;
		}
	}
	
	// return current city description info
	public RegionPoiItem getCurrentRegionPoiItem()
	{
		if (mHandle != 0)
		{
			return nativeGetCurrentRegion(mHandle);
		}
		else
		{
			return null;
		}
	}
	
	// set Max Result Num.
	public void setMaxResultNum(int maxResultNum)
	{
		if (mHandle != 0)
		{
			nativeSetMaxResultNum(mHandle, maxResultNum);
		}
	}
	
	// set max search distance(for along route search, in meter)
	public void setMaxDistance(int distance)
	{
		if (mHandle != 0)
		{
			nativeSetMaxDistance(mHandle, distance);
		}
	}
	
	// set max search radius
	public void setMaxRadius(int radius)
	{
		if (mHandle != 0)
		{
			nativeSetMaxRadius(mHandle, radius);
		}
	}
	
	// enable or disable track compensation(for along route search)
	public void enableCompensation(boolean enable)
	{
		if (mHandle != 0)
		{
			nativeSetCompensation(mHandle, enable);
		}
	}
	
	// whether track compensation is enabled(for along route search).
	public boolean isCompensationEnabled()
	{
		if (mHandle != 0)
		{
			return nativeIsCompensationEnabled(mHandle);
		}
		else
		{
			return false;
		}
	}

	//sort retrieve sorting results by distance
	public void sortByDistance()
	{
		if (mHandle != 0)
		{
			nativeSortByDistance(mHandle);
		}
	}
	
	/**
	 * Frees the native object when the instance is collected, then runs Object.finalize. Any
	 * Throwable from the superclass call is caught and dropped.
	 */
	@Override
	protected void finalize()
	{
		cleanUp();
		try
		{
			super.finalize();
		}
		catch (Throwable e)
		{
		}
	}

	/**
	 * Counts current results of the given type code. Returns 0 without a handle.
	 */
	public int getItemNum(int iTypeCode)
	{
		if(mHandle != 0)
		{
			return nativeGetItemNum(mHandle, iTypeCode);
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Same lookup as getPoiItemByIndex, but for any type code and without the cast to PoiItem.
	 */
	public BaseItem getItemByIndex(int iTypeCode, int index)
	{
		if(mHandle != 0)
		{
			return nativeGetItemByIndex(mHandle, iTypeCode, index);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns false without a handle.
	 */
	public boolean isCurrentDistrictChanged()
	{
		if(mHandle != 0)
		{
			return nativeIsCurrentDistrictChanged(mHandle);
		}
		else
		{
			return false;
		}
	}

	//enable or disable search inside the current city
	public void enableOnlySearchInCurrentRegion(boolean enable)
	{
		if (mHandle != 0)
		{
			nativeEnableOnlySearchInCurrentRegion(mHandle, enable);
		}
	}

	/**
	 * Returns false without a handle, the same as when the option is disabled.
	 */
	public boolean isOnlySearchInCurrentRegion()
	{
		if (mHandle != 0)
		{
			return nativeIsOnlySearchInCurrentRegion(mHandle);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Does nothing without a handle.
	 */
	public void clearResult()
	{
		if (mHandle != 0)
		{
			nativeClearResult(mHandle);
		}
	}

	// native functions
	private static native long nativeCreate();
	/**
	 * All natives are static and take the handle explicitly. Every wrapper above checks it against
	 * 0 before calling them.
	 */
	private static native void nativeSetCenter(long handle, int x, int y);
	private static native void nativeSearch(long handle);
	private static native int nativeSearchWithKeyword(long handle, String keyword);
	private static native void nativeSearchAlongRoute(long handle, String filter, long routeBase);
	private static native void nativeSelect(long handle, int mainIndex, int subIndex);
	private static native boolean nativeBack(long handle);
	private static native void nativeSetCallback(long handle, Listener listener);
	private static native int nativeGetError(long handle);
	private static native String nativeGetErrorInfo(long handle);
	private static native void nativeCancel(long handle);
	private static native boolean nativeHasNextPage(long handle);
	private static native void nativeLoadNextPage(long handle);
	private static native void nativeLoadNextEnroutePage(long handle);
	private static native Object nativeGetCenter(long handle);
	private static native void nativeSetRange(long handle, int range);
	private static native int nativeGetRange(long handle);
	private static native void nativeSetKeyword(long handle, String keyword);
	private static native String nativeGetKeyword(long handle);
	private static native void nativeSetUrlHost(long handle, String urlHost);
	private static native String nativeGetUrlHost(long handle);
	private static native void nativeSetDataPreference(long handle, int dataPreference);
	private static native int nativeGetDataPreference(long handle);
	private static native boolean nativeSetCity(long handle, String city);
	private static native String nativeGetCity(long handle);
	private static native void nativeForceNearBy(long handle, boolean isOrder);
	private static native boolean nativeIsNearBy(long handle);
	private static native void nativeSetChildrenLevel(long handle, int childrenLevel);
	private static native int nativeGetChildrenLevel(long handle);
	private static native void nativeSetPageSize(long handle ,int pageSize);
	private static native int nativeGetPageSize(long handle);
	private static native int nativeGetTotalPoiNum(long handle);
	private static native int nativeGetItemNum(long handle, int iTypeCode);
	private static native BaseItem nativeGetItemByIndex(long handle, int iTypeCode, int index);
	private static native RegionPoiItem nativeGetCurrentRegion(long handle);
	private static native void nativeSetMaxResultNum(long handle, int maxResultNum);
	private static native void nativeSetMaxDistance(long handle, int distance);
	private static native void nativeSetMaxRadius(long handle, int radius);
	private static native void nativeSetCompensation(long handle, boolean enable);
	private static native boolean nativeIsCompensationEnabled(long handle);
	private static native void nativeSortByDistance(long handle);
	private static native void nativeDestroy(long handle);
	private static native boolean nativeIsCurrentDistrictChanged(long handle);
	private static native void nativeEnableOnlySearchInCurrentRegion(long handle, boolean enable);
	private static native boolean nativeIsOnlySearchInCurrentRegion(long handle);
	private static native void nativeClearResult(long handle);
}
