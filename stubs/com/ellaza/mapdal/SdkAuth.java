// Stand-in for the map engine SDK (com.ellaza.mapdal): the SDK key check against the maker's
// server. The licence check stays in force: there is no server to grant a key, so check() refuses.
package com.ellaza.mapdal;

class SdkAuth {
	/** Result codes passed to AuthCallback.onSdkAuthComplete. */
	static final int OK = 0;
	static final int KEY_REFUSED = 2;

	private static final SdkAuth sInstance = new SdkAuth();
	private String mServerUrlBase;
	private String mTimeServerUrlBase;
	private boolean mEnable = true;

	static SdkAuth getInstance() {
		return sInstance;
	}

	void setServerUrlBase(String url) {
		mServerUrlBase = url;
	}

	void setTimeServerUrlBase(String url) {
		mTimeServerUrlBase = url;
	}

	String getServerUrlBase() {
		return mServerUrlBase;
	}

	String getTimeServerUrlBase() {
		return mTimeServerUrlBase;
	}

	void enable(boolean enable) {
		mEnable = enable;
	}

	boolean isEnable() {
		return mEnable;
	}

	/** While enabled, no key is ever accepted. */
	int check(String key) {
		return mEnable ? KEY_REFUSED : OK;
	}
}
