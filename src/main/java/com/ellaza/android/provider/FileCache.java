package com.ellaza.android.provider;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Response bodies stored as files under the app's cache directory, one file per URL.
 */
public class FileCache {

	private static final String DIR = "http_cache";

	public static boolean checkInCache(Context context, String url) {
		File file = buildCachedPath(context, url);
		return file.isFile() && file.length() > 0;
	}

	/**
	 * The file for url: the MD5 of the URL, keeping the extension of the URL's path (".mp3") so
	 * players can tell the format.
	 */
	public static File buildCachedPath(Context context, String url) {
		File dir = new File(context.getCacheDir(), DIR);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IllegalStateException("cannot create " + dir);
		}
		return new File(dir, md5(url) + extension(url));
	}

	/** Writes data as the cached copy of url; returns its path, or null when it cannot be written. */
	public static String saveData(Context context, String url, byte[] data) {
		if (data == null) {
			return null;
		}
		FileOutputStream out = null;
		try {
			File file = buildCachedPath(context, url);
			File tmp = new File(file.getPath() + ".tmp");
			out = new FileOutputStream(tmp);
			out.write(data);
			out.close();
			out = null;
			// Renamed only when complete, so a reader never sees half a file.
			if (!tmp.renameTo(file)) {
				tmp.delete();
				return null;
			}
			return file.getPath();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static String extension(String url) {
		String path = url;
		int end = path.length();
		for (char c : new char[] { '?', '#' }) {
			int i = path.indexOf(c);
			if (i >= 0 && i < end) {
				end = i;
			}
		}
		path = path.substring(0, end);
		int dot = path.lastIndexOf('.');
		if (dot > path.lastIndexOf('/') && path.length() - dot <= 5
				&& path.substring(dot + 1).matches("[A-Za-z0-9]+")) {
			return path.substring(dot);
		}
		return "";
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
