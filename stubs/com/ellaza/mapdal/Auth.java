// Stand-in for the map engine SDK (com.ellaza.mapdal): the data licence check. It stays in force:
// a licence file can only be verified with the maker's keys, which no one here has, so every
// licence is refused and the licensed data modes stay unauthorised.
package com.ellaza.mapdal;

import java.io.File;

public class Auth {
	public static final class Error {
		public static final int none = 0;
		public static final int noLicense = 1;
		public static final int licenseInvalid = 2;
		public static final int notInited = 3;
	}

	private static final Auth sInstance = new Auth();
	private int mMode;
	private String mKey;
	private int mLastError = Error.notInited;

	public static Auth getInstance() {
		return sInstance;
	}

	/** mode is a mask of the data kinds that need a licence. */
	public void enable(int mode) {
		mMode = mode;
	}

	public int isEnabled() {
		return mMode;
	}

	public void init(String key, String deviceId) {
		mKey = key;
		mLastError = Error.noLicense;
	}

	/**
	 * Loads the licence file from the engine's root directory. A missing file gives noLicense, a
	 * present one licenseInvalid (it cannot be verified). Returns the error code.
	 */
	public int reloadLicense(String fileName) {
		if (mKey == null) {
			mLastError = Error.notInited;
		} else {
			String root = NativeEnv.isInited() ? NativeEnv.getRootDirectory() : null;
			File f = root == null ? null : new File(root, fileName);
			mLastError = f != null && f.isFile() ? Error.licenseInvalid : Error.noLicense;
		}
		return mLastError;
	}

	public int getLastError() {
		return mLastError;
	}

	/** No data kind is ever authorised while its check is enabled. */
	public boolean isAuthorized(int dataMode) {
		return (mMode & dataMode) == 0;
	}
}
