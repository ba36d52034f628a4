package com.ellaza.android.provider;

import android.os.Environment;

import java.io.File;

/**
 * Where recorded sound files go (RecordManager writes AMR there) and their removal when the
 * pages are released.
 */
public class FileHelper {

	/** RecordManager records AMR narrowband. */
	public static final String SOUND_SUFFIX = "amr";

	private static final String SOUND_DIR = "mapbar" + File.separator + "sound";

	/** The sound directory on external storage, created if missing. */
	public static String getSoundPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), SOUND_DIR);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}

	/** Deletes the recorded sound files; returns how many were removed. */
	public static int deleteFile() {
		File[] files = new File(Environment.getExternalStorageDirectory(), SOUND_DIR).listFiles();
		int deleted = 0;
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && f.getName().endsWith("." + SOUND_SUFFIX) && f.delete()) {
					deleted++;
				}
			}
		}
		return deleted;
	}
}
