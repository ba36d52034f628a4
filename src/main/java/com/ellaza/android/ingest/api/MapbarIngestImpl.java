/*
 * Connects Java callers to the native library loaded when the class is first used. init runs the
 * native setup steps and then starts one worker thread that drains a queue of JSON-encoded items.
 * The data and serial-number calls only add to that queue and return, so the native saves run on
 * the worker thread in the order the items were queued. All of these calls are ignored while the
 * shared static flag initialized is false.
 */
package com.ellaza.android.ingest.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.ingest.api.IngestData.IngestDataType;
import com.ellaza.android.ingest.ntp.NTPUtil;
import com.ellaza.android.ingest.proto.LogicalDataModelProtos.NaviEvent;
import com.ellaza.android.ingest.proto.LogicalDataModelProtos.PathSegment;
import com.ellaza.android.ingest.proto.LogicalDataModelProtos.PositionEstimate;
import com.ellaza.android.ingest.util.LogUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class MapbarIngestImpl {
	/**
	 * Each constant carries the integer key passed to naConfig; the numbers, not the declaration
	 * order, are what reach native code.
	 */
	enum ConfigType {
		MBI_CONFIG_SERVER_URL(0), 
		MBI_CONFIG_DATAHOME(1), 
		MBI_CONFIG_APPKEY(2), 
		MBI_CONFIG_APPVERSION(3), 
		MBI_CONFIG_APPNAME(4), 
		MBI_CONFIG_ENGINE_VERSION(5),
		MBI_CONFIG_GUID(6), 
		MBI_CONFIG_LOG_FILENAME(7), 
		MBI_CONFIG_UPLOAD_DELAY(8), 
		MBI_CONFIG_TIME_TO_LIVE(9);
		private int type;

		private ConfigType(int type) {
			this.type = type;
		}

		public int type() {
			return type;
		};
	};

	/**
	 * Prevents init from running twice, and blocks every enqueue call before init has finished.
	 */
	private static boolean initialized = false;

	/**
	 * Overrides that are only filled from a debug IngestConfig; -1 or null makes initConfig use
	 * its defaults.
	 */
	private static int timeToLive = -1;
	private static String serverUrl = null;
	private static String pbdataDir = null;
	/**
	 * Holds a version set before init; afterwards setEngineVersion sends it straight to naConfig
	 * instead.
	 */
	private static String engineVersion = "";

	private static LinkedBlockingQueue<IngestData> dataQueue;
	private static Thread workThread;

	static {
		// Runs once when the class loads; if the library cannot be found, this throws
		// UnsatisfiedLinkError on first use.
		System.loadLibrary("mapbar_ingest");
	}

	private static final String LOG_FILENAME = "ingest.log";
	/**
	 * Key passed to NTPUtil.read to fetch the stored clock offset.
	 */
	private static final String TIME_OFFSET = "com.ellaza.android.clock.OFFSET";
	private static final String SERVER_URL = "http://data.example/info/pb/";

	public static void init(Context context) {
		if (!initialized) {
			IngestConfig config = new IngestConfig();
			// debug stays false, so init ignores this URL; the same constant reaches native code
			// through the fallback in initConfig.
			config.setServerUrl(SERVER_URL);

			init(context, config);
		}
	}

	public static void init(Context context, IngestConfig config) {
		if (!initialized) {

			// A time to live of zero or less is ignored even in debug mode.
			if (config.isDebug() && config.getTimeToLive() > 0)
				timeToLive = config.getTimeToLive();
			if (config.isDebug() && config.getServerUrl() != null)
				serverUrl = config.getServerUrl();
			if (config.isDebug() && config.getDataHome() != null)
				pbdataDir = config.getDataHome();
			// The native calls run in a fixed order: library init, then clock time, then every
			// config value, then session creation.
			naInit();
			naUpdateNetworkTime(getNetworkTime(context));
			initConfig(context);
			naCreateSession();
			// The queue and thread exist before initialized becomes true, so any call that sees
			// the flag set finds a queue to add to.
			dataQueue = new LinkedBlockingQueue<IngestData>();
			workThread = new Thread(new IngestWorker(dataQueue));
			workThread.start();
			initialized = true;
		}
	}

	private static void initConfig(Context context) {
		// A data home from a debug config wins; otherwise a pbdata directory is picked and
		// created.
		String dataHome;
		if (pbdataDir != null)
			dataHome = pbdataDir;
		else
			dataHome = getDataHome(context);
		String appKey = getAppKey(context);
		String[] appVer = getAppVer(context);
		String guid = GUIDController.getRandomGUID(context);
		LogUtil.i("GUID=" + guid);
		if (serverUrl != null)
			naConfig(ConfigType.MBI_CONFIG_SERVER_URL.type(), serverUrl);
		else
			naConfig(ConfigType.MBI_CONFIG_SERVER_URL.type(), SERVER_URL);
		naConfig(ConfigType.MBI_CONFIG_DATAHOME.type(), dataHome);
		naConfig(ConfigType.MBI_CONFIG_APPKEY.type(), appKey);
		naConfig(ConfigType.MBI_CONFIG_APPVERSION.type(), appVer[1]);
		naConfig(ConfigType.MBI_CONFIG_APPNAME.type(), appVer[0]);
		naConfig(ConfigType.MBI_CONFIG_ENGINE_VERSION.type(), engineVersion);
		naConfig(ConfigType.MBI_CONFIG_GUID.type(), guid);
		// Sent as a decimal string, so a time to live of 30 becomes "30".
		if (timeToLive > 0)
			naConfig(ConfigType.MBI_CONFIG_TIME_TO_LIVE.type(), "" + timeToLive);

		// The native log file name is set only when LogUtil reports debug logging.
		if (LogUtil.isDebug())
			naConfig(ConfigType.MBI_CONFIG_LOG_FILENAME.type(), LOG_FILENAME);
	}

	/**
	 * Returns versionName at index 0 and versionCode as a decimal string at index 1 (code 12 gives
	 * "12"), or null if the package is not found.
	 */
	private static String[] getAppVer(Context context) {
		PackageInfo localPackageInfo = null;
		try {
			localPackageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return localPackageInfo != null ? new String[] {
				localPackageInfo.versionName, localPackageInfo.versionCode + "" }
				: null;
	}

	/**
	 * Reads the MAPBAR_STAT_APPKEY entry from the manifest meta-data. It returns "" if the lookup
	 * throws, and null if the entry is missing.
	 */
	private static String getAppKey(Context context) {
		String key = "";
		try {
			ApplicationInfo applicationInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			key = applicationInfo.metaData.getString("MAPBAR_STAT_APPKEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}

	/**
	 * Uses external storage when it is mounted and the app's internal files directory otherwise,
	 * appending "pbdata". mkdir creates only that last level, and its result is not checked.
	 */
	private static String getDataHome(Context context) {
		String pbdata = "pbdata";
		String strDirectory;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			strDirectory = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + pbdata;
		} else {
			strDirectory = context.getFilesDir().getPath() + File.separator
					+ pbdata;
		}
		File filePath = new File(strDirectory);
		if (!filePath.exists())
			filePath.mkdir();
		return strDirectory;
	}

	/**
	 * The stored offset is added unchanged to the millisecond clock, so an offset of 1500 gives
	 * currentTimeMillis() + 1500. If no offset is stored, the local clock is returned as it is.
	 */
	private static Long getNetworkTime(Context context) {
		Long time = 0L;
		NTPUtil.refresh(context);
		Long offset_seconds = NTPUtil.read(context, TIME_OFFSET);
		if (offset_seconds != null) {
			LogUtil.i("TIME_OFFSET=" + offset_seconds.toString());
			time = System.currentTimeMillis() + offset_seconds;
		} else {
			LogUtil.i("Failed to retrieve server time!");
			time = System.currentTimeMillis();
		}
		return time;
	}

	/**
	 * Only the flag and the native state change here; a later init builds a new queue and a new
	 * worker thread.
	 */
	public static void cleanup() {
		if (initialized) {
			naCleanup();
		}
		initialized = false;
	}

	public static void setEngineVersion(String engineVer) {
		if (initialized)
			naConfig(ConfigType.MBI_CONFIG_ENGINE_VERSION.type(), engineVer);
		else
			engineVersion = engineVer;
	}

	/**
	 * Queued rather than sent directly, so the serial number reaches native code in order with the
	 * data items. Before init it is dropped, not kept for later.
	 */
	public static void setSerialNumber(String serialNumber) {
		if (initialized) {
			IngestData data = new IngestData(serialNumber,
					IngestDataType.SERIAL_NUMBER);
			dataQueue.add(data);
		}
	}

	/**
	 * JSON encoding happens here on the caller's thread; only the native save is deferred to the
	 * worker.
	 */
	public static void onPositionEstimate(PositionEstimate positionEstimate,
			boolean extern) {
		if (initialized) {
			IngestData data = new IngestData();
			if (extern)
				data.setPositionEstimateEx(positionEstimate);
			else
				data.setPositionEstimate(positionEstimate);
			dataQueue.add(data);
		}
	}

	public static void onPathSegment(PathSegment pathSegment) {
		if (initialized) {
			IngestData data = new IngestData(pathSegment);
			dataQueue.add(data);
		}
	}

	public static void onPathEvent(List<NaviEvent> naviEventList) {
		if (initialized) {
			IngestData data = new IngestData(naviEventList);
			dataQueue.add(data);
		}
	}

	/**
	 * Native method declarations
	 */

	public static native void naInit();

	/**
	 * type is one of the ConfigType.type() values; value is always sent as a string.
	 */
	public static native void naConfig(int type, String value);

	/**
	 * init discards the returned string.
	 */
	public static native String naCreateSession();

	public static native void naCleanup();

	public static native void naSetSerialNumber(String serial);

	/**
	 * Takes epoch milliseconds as computed by getNetworkTime.
	 */
	public static native void naUpdateNetworkTime(long time);

	/**
	 * This and the other save functions are called only from the IngestWorker thread.
	 */
	public static native void naSavePositionEstimate(String positionEstimate);

	public static native void naSavePositionEstimateEx(String positionEstimate);

	public static native void naSavePathSegment(String pathSegment);

	public static native void naSavePathEvent(String pathEvents);

}
