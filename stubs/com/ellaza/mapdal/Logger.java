// Stand-in for the map engine SDK (com.ellaza.mapdal): the engine's log, onto android.util.Log.
package com.ellaza.mapdal;

import android.util.Log;

public class Logger {
	private Logger() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
