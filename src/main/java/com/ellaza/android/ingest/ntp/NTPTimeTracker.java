/*
 * Keeps one NTPTrustedTime per process, created and woken on the first start with a non-null
 * context. wakeup and save call start first, so they work even without an earlier start, then
 * forward to the instance.
 */
package com.ellaza.android.ingest.ntp;

import android.content.Context;

public class NTPTimeTracker {

	private static NTPTrustedTime _instance = null;
	
	public synchronized static void start(Context context) {
		if(_instance == null && context != null) {
			 
			_instance = NTPTrustedTime.getInstance(context);
			 
			_instance.wakeup();
		}
	}
	
	public static void wakeup(Context context) {
		 
		start(context);
		 
		if(_instance != null) {
			 
			_instance.wakeup();
		}
	}
	
	public static void save(Context context) {
		 
		start(context);
		 
		if(_instance != null) {
			 
			_instance.save();
		}
	}
}
