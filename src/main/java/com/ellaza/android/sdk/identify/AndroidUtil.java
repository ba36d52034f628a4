/*
 * Works out a device identifier from static state: the IMEI when one is available or MAC use is
 * off, else a MAC read from Wi-Fi. setAppContext must be called first, since the telephony, Wi-Fi
 * and SharedPreferences lookups all use mAppContext. initMAC reads a MAC from the preference cache
 * or from WifiManager, briefly turning Wi-Fi on when needed. It pads or cuts the MAC to 14
 * characters and stores both the formatted and the colon-free raw form. The IMEI is looked up once
 * and every distinct IMEI seen is kept in a comma-separated preference. MACInitedListener is
 * called at most once, from whichever of the cache read or the device save comes first.
 */
package com.ellaza.android.sdk.identify;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class AndroidUtil {

	/**
	 * When false, identifiers come from the IMEI only, even if it is empty.
	 */
	private static boolean ALLOW_MAC = true;
	private static String mIMEI;
	private static String mMAC;
	
	private static int IDENTIFY_LEN = 14;
	private static String KEY_MAC = "android_mac";
	private static boolean mIntiIMEI = false;
	/**
	 * Volatile because AndroidMACTask sets it from a background thread while other threads read
	 * it.
	 */
	private static volatile boolean mInitMAC = false;
	/**
	 * True when the current mMAC came from preferences; AndroidMACTask uses it to decide whether
	 * to read the device again.
	 */
	private static boolean mReaderCache = false;
	
	private static String KEY_IMEIS = "android_imeis";
	private static boolean mMacInited = false;
	
	private static String KEY_ORIGINAL_MAC  = "android_original_mac";

	private static String mOriginalMac = null;

	private static Context mAppContext = null;
	protected static boolean isReaderMac() {
		return isInitCompeleted() && ALLOW_MAC && isNull(getIMEI());
	}
	
	protected static boolean isReaderMACCache() {
		return mReaderCache;
	}
	
	/**
	 * The first call asks TelephonyManager and swallows any exception, leaving mIMEI null.
	 * mIntiIMEI is then set either way, so a failed lookup is never retried in this process.
	 */
	public static String getIMEI() {
		if(mIntiIMEI) {
			return mIMEI;
		}
		TelephonyManager telephonyManager = (TelephonyManager) getAppContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			mIMEI = telephonyManager.getDeviceId();
			if (!TextUtils.isEmpty(mIMEI)) {
				saveImeisInfo(mIMEI);
			}
		} catch (Exception e) {

		}
		mIntiIMEI  = true;
		return mIMEI;
	}
	
	/**
	 * Complete as soon as either an IMEI exists or a MAC has been loaded.
	 */
	protected static boolean isInitCompeleted() {
		return !isNull(getIMEI()) || mInitMAC;
	}
	
	/**
	 * Order: null before completion, then the IMEI when MAC use is off, then a present IMEI, else
	 * the 14-character formatted MAC.
	 */
	public static String getIdentifyId() {
		if (!isInitCompeleted()) {
			return null;
		}
		// 禁用mac地址时使用imei
		if (!ALLOW_MAC) {
			return getIMEI();
		}
		if (!isNull(getIMEI())) {
			return getIMEI();
		}
		return getMAC();
	}

	public static String getOriginalIdentifyId() {
		if (!isInitCompeleted()) {
			return null;
		}
		// 禁用mac地址时使用imei
		if (!ALLOW_MAC) {
			return getIMEI();
		}
		if (!isNull(getIMEI())) {
			return getIMEI();
		}
		return getOriginalMAC();
	}

	

	public static String getMAC() {
		if (mInitMAC) {
			return mMAC;
		}
		return null;
	}
	
	/**
	 * 取当前mac的前12位
	 * 
	 * @return
	 */
	public static String getMACSource() {
		// Drops the padding or extra characters added by formatIdentify, e.g. "AABBCCDDEEFF00"
		// gives "AABBCCDDEEFF".
		if (mInitMAC && !isNull(mMAC)) {
			if (mMAC.length() > 12) {
				return mMAC.substring(0, 12);
			}
			return mMAC;
		}
		
		return "";
	}
	
	/***
	 * 取原始的mac(去掉冒号，未格式化)
	 * 
	 * @return
	 */
	public static String getOriginalMAC() {
		if (mInitMAC && !isNull(mOriginalMac)) {
			return mOriginalMac;
		}
		
		return "";
	}
	
	/**
	 * 在主线程中初始化mac,确保相关的listener 要在此之前设置
	 */
	public static boolean initMACInMainThread() {
		if (DebugManager.bDebug) {
			DebugManager.writeDebug("-----initMACInMainThread------");
		}
		// One device attempt with no sleep, after trying the cache; the listener receives true as
		// its first argument.
		return initMAC(1, true,true);
	}
	
	protected static boolean initMACdoInBackground() {
		// Skips the cache and allows up to 100 device attempts.
		return initMAC(100, false,false);
	}
	
	protected static String getMacFromDeviceInBackground() {
		return getMacFromDevice(100);
	}
	
	/**
	 * Returns false only when neither the cache (if allowed) nor the device gave a MAC.
	 */
	private static boolean initMAC(int internal,boolean readerCache,boolean mainThread) {
		// 先从缓存中读取mac
		boolean isOk = true;
		String mac = "";
		if (readerCache) {
			mac = readSharedData(getAppContext(), KEY_MAC);
			// The raw MAC is loaded even when the cached formatted one is empty; a later device
			// read then replaces it in tryGetMAC.
			mOriginalMac = readSharedData(getAppContext(), KEY_ORIGINAL_MAC);
			if (!isNull(mac)) {
				if (DebugManager.bDebug) {
					DebugManager.writeDebug("----从缓存中读取mac-------");
				}
				mMAC = mac;
				mInitMAC = true;
				mReaderCache  = true;
				// If no listener is set yet, mMacInited stays false, so a later save can still
				// deliver the one callback.
				if (!mMacInited) {
						if (mMACInitedListener != null) {
							if (DebugManager.bDebug) {
								DebugManager.writeDebug("----回调mac初始化完成208-------");
							}
							mMacInited  = true;
							mMACInitedListener.onMacInited(mainThread,mac);
						}
				}

				return isOk;
			}
		}
		
		// 如果没有从缓存中读取到，则重设备中读取
		mac = getMacFromDevice(internal);
		if (!isNull(mac)) {
			// 在真实读取到mac的情况下，将mac存储进设备，然后回调
			saveMacInfo(mac,mainThread);
			mReaderCache  = false;
		} else {
			isOk = false;
		}
		
		return isOk;
	}
	
	/**
	 * Writes whatever mOriginalMac holds now, which tryGetMAC set during the same device read. The
	 * wthread flag is only passed through to the listener.
	 */
	protected static void saveMacInfo(String mac, boolean wthread) {
		mMAC = mac;
		mInitMAC = true;
		saveSharedData(getAppContext(), KEY_MAC, mMAC);
		saveSharedData(getAppContext(), KEY_ORIGINAL_MAC, mOriginalMac);
		
		if (!mMacInited) {
				if (mMACInitedListener != null) {
					// 标志位，表意mac回调只有一次
					mMacInited = true;
					if (DebugManager.bDebug) {
						DebugManager.writeDebug("-----回调mac初始化237------");
					}
					mMACInitedListener.onMacInited(wthread,mac);
				}
		}
	}
	
	protected static void saveImeisInfo(String newImei) {
		
		String saveImeis = readSharedData(getAppContext(), KEY_IMEIS);
		
		if (isNull(saveImeis)) {
			saveSharedData(getAppContext(), KEY_IMEIS, newImei);
		} else {
			// The check is a substring test on the joined string, e.g. "111,222" plus "333"
			// becomes "111,222,333", while "22" is skipped because it occurs inside "222".
			if (!saveImeis.contains(newImei)) {
				saveImeis = saveImeis + "," + newImei;
				saveSharedData(getAppContext(), KEY_IMEIS, saveImeis);
			}
		}
	}
	
	public static String[] getImeisInfo() {
		String saveImeis = readSharedData(getAppContext(), KEY_IMEIS);
		if (!isNull(saveImeis)) {
			String[] ims =saveImeis.split(",");
			return ims;
		}
		
		// With nothing stored the result is an empty array, never null.
		return new String[0];
	}
	
	
	
	/***
	 * 从wifi的macInfo中获取mac
	 * @return
	 */
	private static String getMacFromDevice(int internal) {
		WifiManager wifiManager = (WifiManager) getAppContext()
				.getSystemService(Context.WIFI_SERVICE);
		String mac = tryGetMAC(wifiManager);
		if (isNull(mac)) {
			boolean isOkWifi = tryOpenMAC(wifiManager);
			// 当开启wifi时，需要时间开启，如果此时mac为空，需要延时获取
			int trytime = internal;
			for (int i = 0; i < trytime; i++) {
				if (i != 0) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				mac = tryGetMAC(wifiManager);
				if (!isNull(mac)) {
					break;
				}
			}

			if (isOkWifi) {
				tryCloseMAC(wifiManager);
			}

			return mac;
		} else {
			return mac;
		}
	}
	


	/**
	 * 自动打开wifi开关
	 * 
	 * @param wifiManager
	 * @return 由此打开wifi返回true,已经是打开状态或打开失败，返回false
	 */
	private static boolean tryOpenMAC(WifiManager wifiManager) {
		boolean softOpenWifi = false;
		// 打开wifi
		int state = wifiManager.getWifiState();
		// A Wi-Fi radio already on or turning on is left alone and false is returned, so
		// tryCloseMAC will not switch it off.
		if (state != WifiManager.WIFI_STATE_ENABLED
				&& state != WifiManager.WIFI_STATE_ENABLING) {
			try {
				wifiManager.setWifiEnabled(true /* enabled */);
				softOpenWifi = true;
			} catch (Exception e) {
				e.printStackTrace();
				if (DebugManager.bDebug) {
					DebugManager.writeDebug("-----Line316------"
							+ ((e != null) ? e.getMessage() : "null"));
				}
			}

		} else {
			if (DebugManager.bDebug) {
				DebugManager.writeDebug("------wifi状态:-----" + state);
			}
		}
		return softOpenWifi;
	}

	/***
	 * 自动关闭wifi开关
	 */
	private static void tryCloseMAC(WifiManager wifiManager) {
		try {
			wifiManager.setWifiEnabled(false /* enabled */);
		} catch (Exception e) {
			if (DebugManager.bDebug) {
				DebugManager.writeDebug("----Line335-------"
						+ ((e != null) ? e.getMessage() : "null"));
			}
		}
	}

	/**
	 * 尝试获取MAC地址
	 * 
	 * @param wifiManager
	 * @return
	 */
	private static String tryGetMAC(WifiManager wifiManager) {
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		if (wifiInfo == null
				|| AndroidUtil.isNull(wifiInfo.getMacAddress())) {
			if (DebugManager.bDebug) {
				DebugManager.writeDebug("-----------"
						+ ((wifiInfo == null) ? "wifiInfo为空"
								: (AndroidUtil.isNull(wifiInfo
										.getMacAddress())) ? "mac地址为空" : "mac地址不为空"));
			}
			return null;
		} else {
			// 保存原始的mac地址
			mOriginalMac = wifiInfo.getMacAddress().replaceAll(":", "").trim();
			// 转为大写
			String mac = mOriginalMac.toUpperCase();
			return formatIdentify(mac);
		}
	}

	
	/**
	 * 格式化Identify，截取或补0到14位
	 * 
	 */
	private static String formatIdentify(String identify) {
		if (AndroidUtil.isNull(identify)) {
			return identify;
		}
		identify = identify.trim();

		int len = identify.length();
		if (len != IDENTIFY_LEN) {
			if (len > IDENTIFY_LEN) {
				identify = identify.substring(0, IDENTIFY_LEN);
			} else {
				for (int i = len ; i < IDENTIFY_LEN; i++) {
					identify += "0";
				}
			}
		}
		return identify;
	}
	

	/**
	 * Treats null, "", whitespace only and the literal text "null" as empty.
	 */
	protected static  boolean isNull(String inputStr) {
		return TextUtils.isEmpty(inputStr) || "null".equals(inputStr)
				|| "".equals(inputStr.toString().trim());
	}
	
	/**
	 * 设置application application的context
	 * @param context
	 */
	public static void setAppContext(Context context) {
		mAppContext = context;
	}
	
	protected static Context getAppContext() {
		return mAppContext;
	}
	
	/**
	 * commit writes synchronously, so the value is on disk when this returns.
	 */
	protected static void saveSharedData(Context context ,String key,String content) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor  = sp.edit();
		editor.putString(key, content);
		editor.commit();
	}
	
	protected static String readSharedData(Context context , String key) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(key, "");
	}

	/**
	 * 将imei格式化为 xxxxxx-xx-xxxxxx
	 * @param imei
	 * @return
	 */
	public static String changeImei(String imei) {
		if (imei == null || "".equals(imei.trim())) {
			return " - - ";
		}
		if (imei.length() < 14) {
			imei += "00000000000000";
		}
		return imei.substring(0, 6) + "-" + imei.substring(6, 8) + "-"
				+ imei.substring(8, 14);
	}
	
	public static void setMacInitedListener(AndroidMACTask.MACInitedListener macInitedListener) {
		if (DebugManager.bDebug) {
			DebugManager.writeDebug("------设置MACInitedListener监听-----");
		}
		mMACInitedListener = macInitedListener;
	}
	
	/***
	 * 设置开发模式
	 * @param bDebug  是否是开发模式
	 * @param logFilePath 日志文件存储号路径
	 */
	public static void enableDebug(boolean bDebug,String logFilePath) {
		// Turns on the debug output of DebugManager used throughout this package and sets the
		// folder its log file is written to.
		DebugManager.bDebug = bDebug;
		DebugManager.LOG_FILE_PATH  = logFilePath;
	}

	
	private static AndroidMACTask.MACInitedListener mMACInitedListener = null; 

}
