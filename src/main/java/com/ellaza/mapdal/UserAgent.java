/*
 * Builds a semicolon-separated identification string once per process and caches it in static
 * fields. getAgent reads package data through PackageManager, device and subscriber IDs through
 * TelephonyManager, and brand, model and SDK values from android.os.Build, then joins them. Later
 * calls return the cached string.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class UserAgent {

	private static final String DEFAULT_PRODUCT_NAME = "NaviCore";

	private static final String DEFAULT_VERSION = "1.0.0";

	private static final String PLATFORM = "Android";

	private static String mUserAgent = null;

	private static String mProductName = "";

	private static String mVersion = "";

	private static String mIMEI = "";

	private static String mIMSI = "";

	private static String mDeviceBrand = "";

	private static String mDeviceModel = "";

	private static String mAndroidVersion = "";

	private static String mProductID = "";

	private static String mVersionCode = "";

	/**
	 * @param[in] ctx: 上下文
	 * @return 返回产品的User-Agent
	 */
	protected static String getAgent(Context ctx) {

		// Only the first call builds the string. After that, the Context argument is not read at
		// all.
		if (mUserAgent == null) {

			PackageManager pm = ctx.getPackageManager();
			String packageName = ctx.getPackageName();
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);

			PackageInfo packageInfo;
			// If the package lookup fails, the stack trace is printed and the package fields keep
			// their previous values. The device fields below are still read and the string is
			// still built.
			try {
				packageInfo = pm.getPackageInfo(packageName, 0);
				mProductName = (String) pm.getApplicationLabel(pm
						.getApplicationInfo(packageName, 0));
				mVersion = packageInfo.versionName;
				// versionCode is an int, and appending an empty string turns it into text: 12
				// becomes "12".
				mVersionCode = packageInfo.versionCode + "";
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			mIMEI = tm.getDeviceId();
			mIMSI = tm.getSubscriberId();
			mDeviceBrand = android.os.Build.BRAND;
			mDeviceModel = android.os.Build.MODEL;
			mAndroidVersion = android.os.Build.VERSION.SDK;

			// Example layout: Android_NaviCore_1.0.0;<device id>;<subscriber
			// id>;<brand>;<model>;<sdk>;<product id>;<version code>. A null from TelephonyManager
			// is appended as the text null.
			mUserAgent = PLATFORM + "_" + DEFAULT_PRODUCT_NAME + "_"
					+ DEFAULT_VERSION + ";" + mIMEI + ";" + mIMSI + ";"
					+ mDeviceBrand + ";" + mDeviceModel + ";" + mAndroidVersion
					+ ";" + mProductID + ";" + mVersionCode;
		}

		return mUserAgent;
	}
}
