package com.ellaza.meldeza.launcher.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.LogManager;

/**
 * Debug trace files and starting other apps from the car's app list.
 */
public class AppUtils {

	/** Where the voice assistant records; the ordinal is the index the car and the settings use. */
	public enum RecordType {
		carRecording, phoneRecording
	}

	private static final String DEFAULT_TAG = "welink";

	/**
	 * Appends a line to the debug trace file of the tag (LogManager's log directory, one file per
	 * tag). Only debug builds write.
	 */
	public static void writeTxtToFile(String tag, String content) {
		if (GlobalConfig.DEBUG) {
			LogManager.filePrint(LogManager.DEBUG, TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag, content, null);
		}
	}

	public static void writeTxtToFile(String content) {
		writeTxtToFile(DEFAULT_TAG, content);
	}

	/**
	 * Opens the app's page in the app store. Returns false when no store can open it.
	 */
	public static boolean startAppStore(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			writeTxtToFile("startAppStore: no store for " + packageName);
			return false;
		}
	}

	/**
	 * Starts another app: by its uri when one is given (limited to the package), else by its
	 * launcher entry, passing the index along. An app that is not installed is looked up in the
	 * app store instead.
	 */
	public static boolean startAppUriAndExtra(Context context, String packageName, String uri, int index) {
		Intent intent;
		if (!TextUtils.isEmpty(uri)) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			if (!TextUtils.isEmpty(packageName)) {
				intent.setPackage(packageName);
			}
		} else if (!TextUtils.isEmpty(packageName)) {
			intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		} else {
			return false;
		}
		if (intent == null) {
			return startAppStore(context, packageName);
		}
		intent.putExtra("index", index);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return startAppStore(context, packageName);
		}
	}
}
