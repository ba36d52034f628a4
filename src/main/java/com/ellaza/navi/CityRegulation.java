/*
 * Wraps a native city regulation object. The constructor registers a listener proxy with the
 * engine and keeps the delegate it returns. The getters read the city name, admin code and
 * restriction entries through the native handle, and release frees the handle and delegate
 * together once. Notifications from the engine go to the proxy, which passes them to the current
 * listener.
 */
package com.ellaza.navi;

public class CityRegulation {
	private final static String TAG = "[CityRegulation]";
	
	public interface Listener {
		public void onRegulationRefreshed();
	}
	
	private boolean mIsReleased = false;
	private long mDelegate = 0;// Java层jni Object
	private long mHandle = 0;// Natvie层指针
	private Listener mListener = null;
	/**
	 * The engine holds this fixed proxy, so setListener can swap or clear the real listener
	 * without a native call; with a null listener, callbacks do nothing.
	 */
	private Listener mListenerProxy = new Listener() {
		
		@Override
		public void onRegulationRefreshed() {
			if (mListener != null) {
				mListener.onRegulationRefreshed();
			}
			return;
		}
		
	};

	private native static long nativeInit(long handle, Listener listener);

	private native static void nativeRelease(long handle, long delegate);

	private native static void nativeRefresh(long handle);

	private native static String nativeGetCityName(long handle);
	
	private native static int nativeGetAdminCode(long handle);

	private native static int nativeGetRegulationNum(long handle);
	
	private native static RegulationRestriction nativeGetRegulationRestrictionByIndex(long handle, int index);
	
	protected CityRegulation(long cNative) {
		mHandle = cNative;
		mDelegate = nativeInit(mHandle, mListenerProxy);
	}
	
	protected void release() {
		// Second and later calls do nothing, so the native release runs at most once.
		if (!mIsReleased) {
			nativeRelease(mHandle, mDelegate);
			mIsReleased = true;
		}
	}
	
	public void setListener(Listener listener) {
		mListener = listener;
	}
	
	public void refresh() {
		nativeRefresh(mHandle);
	}
	
	public String getCityName() {
		return nativeGetCityName(mHandle);
	}
	
	public int getAdminCode() {
		return nativeGetAdminCode(mHandle);
	}
	
	public int getRegulationNum() {
		return nativeGetRegulationNum(mHandle);
	}
	
	public RegulationRestriction getRegulationRestrictionByIndex(int index) {
		return nativeGetRegulationRestrictionByIndex(mHandle, index);
	}
}
