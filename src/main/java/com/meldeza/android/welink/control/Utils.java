package com.meldeza.android.welink.control;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the link: debug files, time text, network and device facts.
 */
public final class Utils {

	private Utils() {
	}

	/** Appends (or writes) a line to <external storage><path>; failures are ignored. */
	public static synchronized void writeTxtToFile(String content, String path, boolean append) {
		try {
			File file = new File(Environment.getExternalStorageDirectory(), path);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists() && !dir.mkdirs()) {
				return;
			}
			FileOutputStream out = new FileOutputStream(file, append);
			try {
				out.write((content + "\r\n").getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// debug output only
		}
	}

	public static String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
	}

	/** True when some network is connected. */
	public static boolean checkNetworkState(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** True when a connected network exists (Wi-Fi or mobile). */
	public static boolean isNetwork(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isAvailable() && info.isConnected();
	}

	/** True when the active network is the mobile one (link method 1). */
	public static boolean isMobileNetwork(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	private static NetworkInfo activeNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** True when the phone's Wi-Fi hotspot is on (hidden WifiManager.isWifiApEnabled). */
	public static boolean isWifiApOpen(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			Method m = WifiManager.class.getMethod("isWifiApEnabled");
			return Boolean.TRUE.equals(m.invoke(wm));
		} catch (Exception e) {
			return false;
		}
	}

	/** MAC of wlan0 as "aa:bb:..", or "" when unknown. */
	public static String getMacFromHardware() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!"wlan0".equalsIgnoreCase(nif.getName())) {
					continue;
				}
				byte[] mac = nif.getHardwareAddress();
				if (mac == null) {
					return "";
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					sb.append(String.format(Locale.US, "%02x", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			// no interface list
		}
		return "";
	}

	/** First non-loopback IPv4 address of the phone, else the loopback address. */
	public static InetAddress getLocalInetAddress() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr;
					}
				}
			}
		} catch (Exception e) {
			// fall through
		}
		return InetAddress.getLoopbackAddress();
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}
}
