/*
 * Debug output for the identify package: when bDebug is true, each message goes to logcat under
 * the tag "HTTP_NET" and is appended as a timestamped line to deviceId.log inside LOG_FILE_PATH.
 * The file is opened in append mode and closed on each call, and text is encoded as GBK. Any
 * failure is printed and swallowed, so logging never throws to callers.
 */
package com.ellaza.android.sdk.identify;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

public class DebugManager {

	/**
	 * 判断是否处于开发模式
	 */
	public static boolean bDebug = false;
	
	/***
	 *日志存储文件路径 
	 */
	public static String LOG_FILE_PATH = "/sdcard/mapbar/";
	
	public static void writeDebug(String word) {
		if (bDebug) {
			Log.i("HTTP_NET",word);
			OutputStream os = null;
			long t1 = System.currentTimeMillis();
			SimpleDateFormat mSdfLog = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
			try {
				File file = new File(LOG_FILE_PATH, "deviceId.log");
				if (!file.exists()) {
					file.createNewFile();
				} else {
					// A non-file entry such as a directory at that path is deleted and replaced by
					// a new file.
					if (!file.isFile()) {
						file.delete();
						file.createNewFile();
					}
				}
				os = new FileOutputStream(file, true);
				StringBuilder sb = new StringBuilder();
				sb.append(mSdfLog.format(t1)).append(" ");
				sb.append(word).append("\n");
				os.write(sb.toString().getBytes("GBK"));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (os != null)
					try {
						os.close();
					} catch (IOException e) {
					}
			}
		}
	}
}
