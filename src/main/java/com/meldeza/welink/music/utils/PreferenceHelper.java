/*
 * Reads and writes int values in the app's default preferences through one process-wide instance
 * built from the application context.
 */
package com.meldeza.welink.music.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The music module's view of the app's default SharedPreferences (the launcher's
 * MyPreferenceManager writes the same file, e.g. "musicindex").
 */
public class PreferenceHelper {
    private static PreferenceHelper instance;
    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // commit() writes synchronously on the calling thread, so the value is stored when putInt
        // returns.
        preferences.edit().putInt(key, value).commit();
    }
}
