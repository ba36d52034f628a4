/*
 * Static file and date helpers. They read a whole text file into a string, write a string over a
 * file, parse "yyyy-MM-dd HH:mm:ss" timestamps through one shared formatter, and order files
 * newest first.
 */
package com.ellaza.meldeza.launcher.util;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class newsTool {

	public static int UPDATE_PERIOD = 3;

	/**
	 * SimpleDateFormat is not thread-safe, so parseDateTime locks on this shared instance.
	 */
	private static SimpleDateFormat DATETIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static String toString(final File f) {

		String result = null;
		char[] r = new char[1024];
		StringBuilder sb = new StringBuilder();
		FileReader reader = null;
		try {
			reader = new FileReader(f);
			int len;
			// Reads in 1024-char chunks while the reader reports ready input.
			while (reader.ready()) {
				len = reader.read(r);
				sb.append(r, 0, len);
			}
			result = sb.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The result is null when the file is missing or a read fails, not partial text.
		return result;
	}

	/**
	 * Overwrites f. Write errors are swallowed, so the caller cannot detect a failure.
	 */
	public static void toFile(final String bytes, File f) {

		FileWriter writer = null;
		try {
			writer = new FileWriter(f);
			writer.write(bytes);
			writer.flush();
		} catch (IOException e) {
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
			}
		}
	}

	public static boolean inupdateperiod(Context mc) {
		long now = System.currentTimeMillis();
		File nd = new File(mc.getFilesDir(), "customNews");
		String result = toString(nd);
		return false;
	}

	public static Date parseDateTime(final String date_str) {
		Date date;
		synchronized (DATETIME) {
			try {
				date = DATETIME.parse(date_str);
			} catch (ParseException pe) {
				pe.printStackTrace();
				// Unparseable input yields the current time rather than null.
				date = new Date();
			}
			return date;
		}
	}

	public static class FileComparator implements Comparator<File> {

		@Override
		public int compare(File f1, File f2) {
			long mf1, mf2;
			mf1 = f1.lastModified();
			mf2 = f2.lastModified();
			// Files sort newest first. For example, with f1 at 200 and f2 at 100, the result is
			// -1, so f1 comes before f2.
			return (mf1 < mf2) ? 1 : (mf1 > mf2) ? -1 : 0;
		}
	}
}
