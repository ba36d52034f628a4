/*
 * Broadcast receiver that, for each delivered intent, holds a partial wake lock and installs a
 * crash handler tagged with the intent's action. It appends the action to a timestamped log file
 * on external storage and passes the intent to RecognitionLogic.analyze, then releases the lock.
 * start sets up the minute alarm and the NTP time tracker. writeLog is shared with
 * DefaultExceptionHandler, and because it is synchronized on the class, entries from both do not
 * interleave.
 */
package com.ellaza.android.ingest.ntp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ActivityRecognizer extends BroadcastReceiver {
	
	private static final String TAG = "[ActivityRecognizer]";
	
	public static final boolean DEBUG = false;
	
	public static final String DEFAULT_APP_PATH = Environment.getExternalStorageDirectory().getPath() + "/mapbar/obd";
	
	/**
	 * Creates the directory and the file when absent, then opens in append mode so earlier entries
	 * are kept. Callers supply their own line ending. Write errors are printed and logged, never
	 * thrown.
	 */
	public synchronized static void writeLog(final String text)
	{
		File filePath = new File(DEFAULT_APP_PATH);
		if(!filePath.exists())
		{
			filePath.mkdirs();
		}		
		
		File logFile = new File(DEFAULT_APP_PATH + "/reconganizer.txt");
		if(!logFile.exists())
		{
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
		
		{
			long currTime = System.currentTimeMillis();
			Date currDate = new Date(currTime);
			// The kk pattern counts hours 1 to 24, so midnight prints as hour 24 rather than 00.
			String strDate = new SimpleDateFormat("[yyyy-MM-dd kk:mm:ss] ", Locale.getDefault()).format(currDate);
			FileWriter writer;
			try {
				writer = new FileWriter(logFile, true);
				try {
					writer.write(strDate);
					writer.write(text);
					writer.flush();
				} finally {
					// Closing in finally releases the file handle even when a write fails.
					writer.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				
				Log.e(TAG, e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				
				Log.e(TAG, e.getMessage());
			}			
		}
		
	}
	
	/**
	 * Each scheduler keeps its own started state, so repeated calls do not schedule a second alarm
	 * or tracker.
	 */
	public synchronized static void start(Context context) {
		
		try {
			ActivityClock.start(context);						
			NTPTimeTracker.start(context);					
		}
		catch(Exception ex) {		
			ex.printStackTrace();
		}
				
	}
	
	private static PowerManager.WakeLock mWakeLock = null;

	
	/**
	 * A lock is created and acquired only when the permission is granted and the field is empty,
	 * so nested calls do not stack locks.
	 */
	private static void acquireWakeLock(Context ctx) {
		int check = ctx.checkCallingOrSelfPermission("android.permission.WAKE_LOCK");
		if (check == PackageManager.PERMISSION_GRANTED && mWakeLock == null) {
			
			PowerManager pm = (PowerManager) ctx
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
			if (mWakeLock != null) {
				writeLog("Acquire the WakeLock!\r\n");

				mWakeLock.acquire();

			}
		}
	}

	private static void releaseWakeLock(Context ctx) {
		int check = ctx.checkCallingOrSelfPermission("android.permission.WAKE_LOCK");
		if (check == PackageManager.PERMISSION_GRANTED && mWakeLock != null && mWakeLock.isHeld()) {
			
			writeLog("Release the WakeLock!\r\n");
			
			mWakeLock.release();
			// Clearing the field lets the next acquireWakeLock create a fresh lock.
			mWakeLock = null;
		}
	}
	
	@Override
	public synchronized void onReceive(Context context, Intent intent) {
	
		acquireWakeLock(context);
		
		// This replaces the process-wide default handler on every broadcast, so crash reports name
		// the most recent action.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(intent != null ? intent.getAction() : "No Action"));
		
		if (intent != null) {
			writeLog("Action: " + intent.getAction() + "\r\n");
		}
		else {
			writeLog("Intent is null!\r\n");
		}
		
		RecognitionLogic.analyze(context, intent);
		
		// The lock is released after analysis so the device may sleep again.
		releaseWakeLock(context);
	}
	
}
