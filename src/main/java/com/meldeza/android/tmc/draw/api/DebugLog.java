package com.meldeza.android.tmc.draw.api;

import android.util.Log;

/**
 * Log of the traffic drawing. mark() logs where it was called from (class, method, line).
 */
public class DebugLog {
    public static final String TAG = "TmcDraw";
    public static boolean enabled = true;

    public static void d(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void mark() {
        if (enabled) {
            StackTraceElement[] st = new Throwable().getStackTrace();
            if (st.length > 1) {
                Log.d(TAG, "at " + st[1].getClassName() + "." + st[1].getMethodName() + ":" + st[1].getLineNumber());
            }
        }
    }
}
