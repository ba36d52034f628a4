/*
 * Schedules a repeating, inexact wake-up broadcast of a custom action on the elapsed-realtime
 * clock, about once a minute. Once a call with a non-null context has stored the alarm manager,
 * later calls do nothing.
 */
package com.ellaza.android.ingest.ntp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class ActivityClock {
	
	private static AlarmManager alarmMgr = null;
		
	public final static String ACTION_CUSTOMIZED_WAKE_UP = "android.intent.action.mapbar.activity.WAKE_UP";
			
	public synchronized static void start(Context context) {
		try {			
			if(alarmMgr == null && context != null) {
				alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				Intent alarmIntent = new Intent(ACTION_CUSTOMIZED_WAKE_UP);
				PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
				
				//kicks off the alarm every minute
				int type = AlarmManager.ELAPSED_REALTIME_WAKEUP;
				
				// One minute is 60,000 ms. The first alarm is due one interval after the call,
				// then roughly one interval apart.
				long interval = 1000 * 60;
				long triggerTime = SystemClock.elapsedRealtime() + interval;
				alarmMgr.setInexactRepeating(type, triggerTime, interval, sender);
				
				System.out.println("[ActivityClockStarted]");
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
