package com.ellaza.meldeza.launcher.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The launcher's settings and small persistent state, kept in the app's default SharedPreferences
 * (the music module reads "musicindex" from the same store). The KEY_* settings are written by the
 * settings pages with commitBoolean and read through their getters.
 */
public class MyPreferenceManager {

    /** Dim the phone screen while linked to the car. Off by default. */
    public static final String KEY_BRIGHTNESS_SHOW = "brightness_show";
    /** WeChat do-not-disturb: incoming messages are not read out. Off by default. */
    public static final String KEY_HINT_VOICE_MODE = "hint_voice_mode";
    /** Speak the weather on the home page. On by default. */
    public static final String KEY_HINT_WEATHER_MODE = "hint_weather_mode";
    /** Look up and announce driving restrictions for the plate. On by default. */
    public static final String KEY_HINT_LIMIT_MODE = "hint_limit_mode";

    private static MyPreferenceManager instance;
    private final SharedPreferences preferences;

    private MyPreferenceManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static synchronized MyPreferenceManager getInstance(Context context) {
        if (instance == null) {
            instance = new MyPreferenceManager(context);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /** Writes synchronously; returns whether the value reached storage. */
    public boolean commitBoolean(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    public boolean commitInt(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    public boolean commitString(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public boolean getBrightnessShow() {
        return getBoolean(KEY_BRIGHTNESS_SHOW, false);
    }

    public boolean getHintVoiceMode() {
        return getBoolean(KEY_HINT_VOICE_MODE, false);
    }

    public boolean getHintWeatherMode() {
        return getBoolean(KEY_HINT_WEATHER_MODE, true);
    }

    public boolean getHintLimitMode() {
        return getBoolean(KEY_HINT_LIMIT_MODE, true);
    }
}
