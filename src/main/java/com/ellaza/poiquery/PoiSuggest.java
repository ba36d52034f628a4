package com.ellaza.poiquery;

/**
 * Wraps one native suggestion object reached through mHandle. While the handle is 0, setters do
 * nothing and getters return fallbacks.
 */
public class PoiSuggest
{
	private static final String TAG = "[PoiSuggest]";
	
	// error codes.
	public class Error
	{
		public static final int none = 0x00; // no error occur
		public static final int noResult = 0x01; // there is none suggested word.
		public static final int httpError = 0x02; // http communication failed
		public static final int timeout = 0x03; // http communication is timeout
		/**
		 * Also what getError returns when there is no handle.
		 */
		public static final int otherError = 0x04;
	};
	
	// for suggestion relative depth
	public class RelationDepth
	{
		public static final int None = 0x00;
		public static final int Two_stage = 0x01;
		public static final int Three_stage =0x02;
	}
	
	//poi suggest Listener
	public interface Listener
	{
		void onPoiSuggest(int isSuccess);
	}
	
	// the handle.
	private long mHandle = 0;
				
	public PoiSuggest()
	{
		// If nativeCreate returns 0, every later call becomes a no-op or returns its fallback.
		mHandle = nativeCreate();
	}
	
	/**
	 * Frees the native object at most once, because the handle is zeroed afterwards. It is only
	 * called from finalize.
	 */
	private void cleanUp()
	{
		if (mHandle != 0)
		{
			nativeDestroy(mHandle);
			mHandle = 0;
		}
	}
	
	// set keyword and search city,and then start search to suggest a list of POI.
	public void searchWithKeyword(String keyword)
	{
		if (mHandle != 0)
		{
			nativeSearch(mHandle, keyword);
		}
	}
	
	// set event listener
	public void setListener(Listener listener)
	{
		if (mHandle != 0)
		{
			// Without a handle the listener is dropped.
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
	
	// set POI suggest server URL
	public void setUrlHost(String urlHost)
	{
		if (mHandle != 0)
		{
			nativeSetUrlHost(mHandle, urlHost);
		}
	}
	
	// get POI suggest server URL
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
	//set Suggested PoiItem PageSize
	public void setPageSize(int pageSize)
	{
		if(mHandle != 0)
		{
			nativeSetPageSize(mHandle,pageSize);
		}
	}

//get Suggested PoiItem PageSize
	public int getPageSize()
	{
		if(mHandle !=0)
		{
			return nativeGetPageSize(mHandle);
		}
		else
		{
			// Falls back to -1 here, while getPoiItemNum falls back to 0.
			return -1;
		}
	}
	
	//get returned PoiItemSuggested Num
	public int getPoiItemNum()
	{
		if(mHandle != 0)
		{
			return nativeGetPoiItemNum(mHandle);
		}
		else
		{
			return 0;
		}
	}
	
	// get current page POI suggest result by given index
	public PoiItem getPoiItemByIndex(int index)
	{
		if(mHandle != 0)
		{
			// Valid indexes pair with the count from getPoiItemNum.
			return nativeGetPoiItemByIndex(mHandle,index);
		}
		else
		{
			return null;
		}
	}
	
	//set POI suggest  search city
	public void setCity(String city)
	{
		if(mHandle != 0)
		{
			nativeSetCity(mHandle, city);
		}
	}
	
	//get POI suggest search city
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
	
	/**
	 * Frees the native object on collection. Throwables from the superclass call are caught and
	 * dropped.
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
	
	public void clearResult()
	{
		if (mHandle != 0)
		{
			nativeClearResult(mHandle);
		}
	}
	
	
	//native methods
	private static native long nativeCreate();
	private static native void nativeSetCallback(long handle, Listener listener);
	private static native void nativeSearch(long handle, String keyword);
	private static native void nativeSetUrlHost(long handle, String urlHost);
	private static native String nativeGetUrlHost(long handle);
	private static native int  nativeGetError(long handle);
	private static native String nativeGetErrorInfo(long handle);
	private static native void nativeCancel(long handle);
	private static native int nativeGetPoiItemNum(long handle);
	private static native PoiItem nativeGetPoiItemByIndex(long handle,int index);
	private static native void nativeSetPageSize(long handle, int pageSize);
	private static native int nativeGetPageSize(long handle);
	private static native void nativeSetCity(long handle, String city);
	private static native String nativeGetCity(long handle);
	private static native void nativeDestroy(long handle);
	private static native int nativeGetRelationDepth(long handle);
	private static native void nativeSetRelationDepth(long handle, int depth);
	private static native void nativeClearResult(long handle);
}
