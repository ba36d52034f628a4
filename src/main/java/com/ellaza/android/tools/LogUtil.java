package com.ellaza.android.tools;

import android.util.Log;

/**
 * Debug log of the page framework. E prints only while sDebug is set.
 */
public class LogUtil {
	public static boolean sDebug = false;

	private static final String TAG = "ellaza";

	public static void E(String msg) {
		if (sDebug) {
			print(Log.ERROR, TAG, msg);
		}
	}

	/**
	 * Writes one line to logcat whatever the debug flags; null messages print as "null".
	 */
	public static void print(int priority, String tag, String msg) {
		Log.println(priority, tag, String.valueOf(msg));
	}
}
