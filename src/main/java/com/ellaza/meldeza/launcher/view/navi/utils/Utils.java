package com.ellaza.meldeza.launcher.view.navi.utils;

import android.graphics.Point;
import android.os.StatFs;

import java.io.File;
import java.util.Locale;

/**
 * Formatting and geometry helpers of the navigation views. Points are world points: degrees
 * times 100000 (x longitude, y latitude); distances are metres.
 */
public class Utils {

	/** True for null, empty or blank text and for the literal "null". */
	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	/** 850 -> "850米", 1234 -> "1.2公里", 12345 -> "12公里". Negative counts as 0. */
	public static String formatKMen(int meters) {
		if (meters < 0) {
			meters = 0;
		}
		if (meters < 1000) {
			return meters + "米";
		}
		if (meters < 10000) {
			return String.format(Locale.US, "%.1f公里", meters / 1000.0);
		}
		return (meters / 1000) + "公里";
	}

	/** Short form for the nearby slots: 850 -> "850m", 1234 -> "1.2km". */
	public static String formatDis(int meters) {
		if (meters < 0) {
			meters = 0;
		}
		if (meters < 1000) {
			return meters + "m";
		}
		return String.format(Locale.US, "%.1fkm", meters / 1000.0);
	}

	/** Seconds as Chinese text: 45 -> "1分钟", 3725 -> "1小时2分钟", 7200 -> "2小时". */
	public static String formatTimeCN(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		int minutes = (seconds + 59) / 60;
		int h = minutes / 60;
		int m = minutes % 60;
		if (h == 0) {
			return Math.max(m, 1) + "分钟";
		}
		return m == 0 ? h + "小时" : h + "小时" + m + "分钟";
	}

	/** Bytes as "512B", "1.5K", "20.3M" or "1.20G". */
	public static String formatDataSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024L * 1024) {
			return String.format(Locale.US, "%.1fK", size / 1024.0);
		}
		if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.1fM", size / (1024.0 * 1024));
		}
		return String.format(Locale.US, "%.2fG", size / (1024.0 * 1024 * 1024));
	}

	/**
	 * Where b lies seen from a, as one of eight Chinese compass words ("东", "东北", ... ), e.g.
	 * b due north of a gives "北".
	 */
	public static String getAngleABStr(Point a, Point b) {
		if (a == null || b == null) {
			return "";
		}
		double dx = (b.x - a.x) * Math.cos(Math.toRadians(a.y / 100000.0));
		double dy = b.y - a.y;
		double deg = Math.toDegrees(Math.atan2(dx, dy));
		if (deg < 0) {
			deg += 360;
		}
		String[] names = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };
		return names[(int) Math.round(deg / 45.0) % 8];
	}

	/** Free bytes on the file system holding path (its nearest existing parent); 0 if unknown. */
	public static long getSdcardAvailableSize(String path) {
		File f = path == null ? null : new File(path);
		while (f != null && !f.exists()) {
			f = f.getParentFile();
		}
		if (f == null) {
			return 0;
		}
		try {
			StatFs fs = new StatFs(f.getPath());
			return fs.getAvailableBytes();
		} catch (Exception e) {
			return f.getUsableSpace();
		}
	}

	/** Straight-line distance in metres between two world points. */
	public static int distance(Point a, Point b) {
		if (a == null || b == null) {
			return 0;
		}
		double lat1 = Math.toRadians(a.y / 100000.0), lat2 = Math.toRadians(b.y / 100000.0);
		double dLat = lat2 - lat1, dLon = Math.toRadians((b.x - a.x) / 100000.0);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
	}
}
