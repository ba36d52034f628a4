/*
 * Debug logging helpers that append timestamped, GBK-encoded lines to files under a fixed storage
 * directory. println logs to logcat and to a file per calendar day. The flow-statistics methods
 * act only when bDebug is true: they accumulate a total between start and end, then write it to a
 * new file. Any write error is silently ignored. printTimeStamp formats a time or returns an error
 * string.
 */
package com.ellaza.android.ingest.ntp;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugManager {
	public static boolean bDebug = false;
	public static String LOG_FILE_PATH = "/mnt/sdcard/mapbar/MapLogs/";
	
	/**
	 * This overload is empty and logs nothing.
	 */
	public static void println(String mark, String word) {
	}
	
	public static void println(String word) {
		Log.e("LOC", word);
		writeDebug(word);
	}
	
	/**
	 * These formatters are shared state. Both writeDebug methods are static synchronized, so their
	 * uses of mSdf and mSdfLog do not overlap.
	 */
	private static SimpleDateFormat mSdf = new SimpleDateFormat("yyyyMMdd");
	private static SimpleDateFormat mSdfLog = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss S");
	private static synchronized void writeDebug(String word) {
		
		long cur = System.currentTimeMillis();
		OutputStream os = null;
		try {
			File file;
			File dir = new File(LOG_FILE_PATH);
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
			StringBuilder sbPath = new StringBuilder();
			// The file name is the yyyyMMdd date plus _cell.txt, so each day's lines go to their
			// own file.
			sbPath.append(dir.getAbsolutePath()).append(File.separator)
					.append(mSdf.format(cur)).append("_cell.txt");
			
			
				file = new File(sbPath.toString());
			os = new FileOutputStream(file, true);
			
				StringBuilder sb = new StringBuilder();
			sb.append(mSdfLog.format(cur)).append(" ").append(word).append("\n");
			os.write(sb.toString().getBytes("GBK"));
		} catch (Exception e) {
			
		} finally {
			try {
				if (os != null)
					os.close();
			} catch (IOException e) {
			}
		}
	}
	
	public final static void i(String content) 
	{
		if(bDebug) {
			Log.i("LocSDK", content);
		}		
	}
	
	/**
	 * Calling start again while a session is running keeps the running total instead of resetting
	 * it.
	 */
	public static void startFlowStatistics() {
		if (bDebug) {
			if (!bStart) {
				bStart = true;
				totalFlow = 0;
			}	
		}
	}
	
	public static void addFlowStatistics(long statistics) {
		if (bDebug) {
		// Adds made before start or after end are dropped.
		if (bStart)
			totalFlow += statistics;
		}
	}
	
	public static void endFlowStatistics() {
		if (bDebug) {
		if (bStart) {
			// Naming the file by the current millisecond gives each session its own file.
			flowFile = System.currentTimeMillis() + "_flow.txt";
			writeDebug(flowFile,
					"\ufffd\ufffd\ufffd\u03b6\ufffd\u03bb\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:" + totalFlow + "\ufffd\u05bd\ufffd");
			// Clearing the flag stops accumulation until the next start.
			bStart = false;
		}
		}
	}
	
	private static long totalFlow = 0;
	private static String flowFile = null;
	private static boolean bStart = false;
	private static synchronized void writeDebug(String fileName, String content) {
		long cur = System.currentTimeMillis();
		OutputStream os = null;
		try {
			File file;
			File dir = new File(LOG_FILE_PATH);
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
			
			StringBuilder sbPath = new StringBuilder();
			sbPath.append(dir.getAbsolutePath()).append(File.separator)
					.append(fileName);

			file = new File(sbPath.toString());
			os = new FileOutputStream(file, true);

			StringBuilder sb = new StringBuilder();
			sb.append(mSdfLog.format(cur)).append(" ").append(content)
					.append("\n");
			os.write(sb.toString().getBytes("GBK"));
		} catch (Exception e) {

		} finally {
			try {
				if (os != null)
					os.close();
			} catch (IOException e) {
			}
		}
	}
	
	private final static SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");	
	public static String printTimeStamp(long time) {
		String ss;
		// A time of zero or less yields "error Time" instead of a formatted date.
		if (time > 0) {
			Date dt=new Date(time);
			ss=sdf.format(dt);
		} else {
			ss="error Time";
		}
		return ss;
	}	
}
