package com.ellaza.android.ingest.util;

/**
 * Log of the ingest (data collection) module. It has its own switch, off by default, so it can
 * be silenced apart from the page framework's log; output goes through tools.LogUtil.
 */
public class LogUtil {
	private static final String TAG = "ingest";
	private static boolean sDebug = false;

	public static void setDebug(boolean debug) {
		sDebug = debug;
	}

	public static boolean isDebug() {
		return sDebug;
	}

	public static void i(String msg) {
		if (sDebug) {
			com.ellaza.android.tools.LogUtil.print(android.util.Log.INFO, TAG, msg);
		}
	}
}
