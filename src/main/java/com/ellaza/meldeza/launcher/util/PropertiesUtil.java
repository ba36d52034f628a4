package com.ellaza.meldeza.launcher.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The signed-in user's data (MeldeZa_Login_Token, _User_ID, _Nice_Name) kept in a properties
 * file in the app's private files.
 */
public class PropertiesUtil {

	private static final String FILE_NAME = "meldeza_login.properties";

	private static File getFile(Context context) {
		return new File(context.getFilesDir(), FILE_NAME);
	}

	private static Properties load(Context context) {
		Properties properties = new Properties();
		File file = getFile(context);
		if (file.exists()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				properties.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				close(in);
			}
		}
		return properties;
	}

	/** The stored value, null when the key was never stored. */
	public static synchronized String getProperties(Context context, String key) {
		return load(context).getProperty(key);
	}

	/** Stores the value (a null value removes the key). */
	public static synchronized void addProperties(Context context, String key, String value) {
		Properties properties = load(context);
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(getFile(context));
			properties.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
