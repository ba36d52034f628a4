package com.ellaza.android.location;

/**
 * What LocationClient asks the system for: which sources, and how often.
 */
public class LocationClientOption {

	/**
	 * The priority is a mask with one hex digit per source. 1 asks for GPS only; 4369 (0x1111),
	 * what the callers pass by default, asks for every source.
	 */
	public static final int PRIORITY_GPS = 0x1;
	public static final int PRIORITY_NETWORK = 0x10;
	public static final int PRIORITY_ALL = 0x1111;

	/** Fixes are passed on as the system gives them: WGS-84 degrees. */
	public static final String COOR_TYPE_WGS84 = "wd";

	/** How the host reaches the network; kept for the callers, the system service needs none. */
	public enum HostType {
		WIRELESS
	}

	private int mPriority = PRIORITY_ALL;
	private long mScanSpanGPS = 1000;
	private long mScanSpanNetWork = 15000;
	private int mResultType;
	private HostType mHostType = HostType.WIRELESS;
	private String mGPSCoorType = COOR_TYPE_WGS84;

	public void setPriority(int priority) {
		mPriority = priority;
	}

	public int getPriority() {
		return mPriority;
	}

	public boolean useGps() {
		return (mPriority & PRIORITY_GPS) != 0;
	}

	public boolean useNetwork() {
		return (mPriority & PRIORITY_NETWORK) != 0;
	}

	/** Minimum time between GPS fixes, in milliseconds. */
	public void setScanSpanGPS(long millis) {
		mScanSpanGPS = millis;
	}

	public long getScanSpanGPS() {
		return mScanSpanGPS;
	}

	/** Minimum time between network fixes, in milliseconds. */
	public void setScanSpanNetWork(long millis) {
		mScanSpanNetWork = millis;
	}

	public long getScanSpanNetWork() {
		return mScanSpanNetWork;
	}

	/** Kept for the callers (they pass 2); the system service has a single result form. */
	public void setResultType(int resultType) {
		mResultType = resultType;
	}

	public int getResultType() {
		return mResultType;
	}

	public void setHostType(HostType hostType) {
		mHostType = hostType;
	}

	public HostType getHostType() {
		return mHostType;
	}

	/** Only "wd" (WGS-84) exists: nothing here converts coordinates. */
	public void setGPSCoorType(String coorType) {
		if (!COOR_TYPE_WGS84.equals(coorType)) {
			throw new IllegalArgumentException("unsupported coordinate type: " + coorType);
		}
		mGPSCoorType = coorType;
	}

	public String getGPSCoorType() {
		return mGPSCoorType;
	}
}
