package com.ellaza.poiquery;

import android.graphics.Point;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Wraps one native reverse-geocoding request object. While mHandle is 0, calls do nothing and
 * return fallbacks.
 */
public class ReverseGeocoder {

	private static final String TAG = "[ReverseGeocoder]";

	// error codes.
	public class Error
	{
		public static final int none = 0x00;
		public static final int noResult = 0x02;
		public static final int noData = 0x03;
		public static final int netError = 0x04;
		public static final int noPermission = 0x05;
	};

	public class Event
	{
		public static final int none = 0x00;
		public static final int started = 0x01;
		public static final int succeeded = 0x02;
		public static final int failed = 0x03;
		public static final int canceled = 0x04;
	}

	public interface EventHandler
	{
		void onReverseGeoRequest(ReverseGeocoder sender, int event, int error,
				ReverseGeocoderDetail detail);
	}

	private long mHandle = 0;
	private Object mUserData = null;
	private EventHandler mEventHandler = null;
	private InternalEventHandler mInternalEventHandler=null;
	private ReverseGeocoderDetail mReverseGeocoderDetail;

	/**
	 * The only handler the native side sees. It stores each detail before forwarding it, so
	 * getResult works even when the user handler is null.
	 */
	private interface InternalEventHandler {
		public void onReverseGeoRequest(final int event, final int error,
                                        final ReverseGeocoderDetail detail);
	}
	private static class SingletonHolder {
		/**
		 * Registry of live handles shared by all instances. Only the keys matter; the value is
		 * always 0.
		 */
		static ConcurrentHashMap<Long, Integer> mInternalHandleMap = new ConcurrentHashMap<Long, Integer>();
	}

	public ReverseGeocoder(EventHandler handler) {
		this(handler, null);
	}

	public ReverseGeocoder(EventHandler handler, Object userData) {
		super();
		mReverseGeocoderDetail=null;
		/**
		 * 将实际的java事件处理器赋给mEventHandler，并分配此java对象的句柄存放在mHandle中。
		 */
		mEventHandler=handler;
		mInternalEventHandler = new InternalEventHandler() {
			@Override
			public void onReverseGeoRequest(final int event, final int error,
                                            final ReverseGeocoderDetail detail) {
				mReverseGeocoderDetail=detail;
                if (mEventHandler != null) {
                    mEventHandler.onReverseGeoRequest(ReverseGeocoder.this, event,
                            error, detail);
                }
			}
		};
		// The internal wrapper goes to native, not the user handler. That lets results be cached
		// even when handler is null.
		mHandle=nativeAlloc(mInternalEventHandler);
		mUserData=userData;
		//将此实例句柄放入已分配句柄集合中
		if (mHandle != 0) {
			// Only nonzero handles are registered. finalize destroys a handle only while it is
			// still registered here.
			SingletonHolder.mInternalHandleMap.put(mHandle, 0);
		}
	}

	/**
	 * This function can set the data preference for reverse-geocoding
	 *
	 * @param dataPreference
	 *            the data preference.
	 */
	public void setDataPreference(int dataPreference) {
		if (mHandle != 0) {
			nativeSetDataPreference(mHandle, dataPreference);
		}
	}

	/**
	 * This function can return the data source preference for reverse-geocoding
	 *
	 * @return the data preference, or 0 if there is no handle.
	 */
	public int getDataPreference() {
		if (mHandle != 0) {
			return nativeGetDataPreference(mHandle);
		} else {
			return 0;
		}
	}

	/**
	 * This function is to return the result of reverse geocoder.
	 *
	 * @return the detailed information of reverse-geocoding
	 */
	public ReverseGeocoderDetail getResult() {
		if (mHandle != 0) {
			// Returns the detail from the most recent native callback. It is null until the first
			// callback arrives.
			return mReverseGeocoderDetail;
		} else {
			return null;
		}
	}

	/**
	 * This function is to start reverse geocoding search.
	 *
	 * @param point
	 *            the center point of reverse-geocoding-search
	 *
	 * @return true, if the reverse-geocoding-search was really started. false,
	 *         otherwise.
	 */
	public boolean start(Point point) {
		if (mHandle != 0) {
			// point must not be null while a handle exists.
			return nativeStart(mHandle, point.x, point.y);
		} else {
			return false;
		}
	}

	/**
	 * This function is to cancel the current reverse-geocoding-search.
	 */
	public void cancel() {
		if (mHandle != 0) {
			nativeCancel(mHandle);
		}
	}
	
	public void setHostUrl(String url)
	{
		if(mHandle != 0){
			nativeSetHostUrl(mHandle, url);
		}
	}

	public String getHostUrl(){
		if(mHandle != 0){
			return nativeGetHostUrl(mHandle);
		}else{
			return null;
		}
	}
	
	/**
	 * Static, so it needs no instance or handle.
	 */
	public static String getDefaultHostUrl()
	{
		return nativeGetDefaultHostUrl();
	}
	
	/**
	 * This function can set the filters for reverse-geocoding
	 *
	 * @param filters the filters.
	 * @param isInviseble whether invisible data is requested.
	 */
	public void setFilters(String filters, boolean isInviseble) {
		if (mHandle != 0) {
			nativeSetFilters(mHandle, filters, isInviseble);
		}
	}

	private static native String nativeGetDefaultHostUrl();
	private static native long nativeAlloc(InternalEventHandler eventHandler);
	private static native void nativeDestory(long handle);
	private static native void nativeSetDataPreference(long handle,
			int dataPreference);
	private static native int nativeGetDataPreference(long handle);
	private static native boolean nativeStart(long handle, int centerX,
			int centerY);
	private static native void nativeCancel(long handle);
	private static native void nativeSetFilters(long handle, String filters,
			boolean isReqInvisibleRoads);
	private static native void nativeSetHostUrl(long handle, String url);
	private static native String nativeGetHostUrl(long handle);

	// destroys every handle still registered in the handle map.
	public static void cleanupAllInternalHandles() {
		// Removing keys while iterating keySet is allowed on a ConcurrentHashMap. Each key is
		// removed before nativeDestory, so finalize later finds it absent and does not destroy it
		// again.
		for (long k : SingletonHolder.mInternalHandleMap.keySet()) {
			SingletonHolder.mInternalHandleMap.remove(k);
			nativeDestory(k);
		}
		SingletonHolder.mInternalHandleMap.clear();
	}

	public void cleanup() {
		if (mHandle != 0) {
			if (SingletonHolder.mInternalHandleMap.remove(mHandle) != null) {
				nativeDestory(mHandle);
			}
			mHandle = 0;
		}
	}

	/*
	 * @see java.lang.Object#finalize()
	 * 手工调用destroy如果失败，将由finalize调用
	 */
	@Override
	protected void finalize() throws Throwable {
		// Destroys the handle only if it is still registered, which avoids a second destroy after
		// cleanupAllInternalHandles. mHandle is zeroed either way, and super.finalize runs even if
		// the native call throws.
		try {
			if (mHandle != 0) {
				if (SingletonHolder.mInternalHandleMap.containsKey(mHandle)) {
					SingletonHolder.mInternalHandleMap.remove(mHandle);
					nativeDestory(mHandle);
				}
				mHandle = 0;
			}
		} finally {
			super.finalize();
		}
	}

}
