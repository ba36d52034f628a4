package com.meldeza.android.welink.control.input.util;

import android.util.Log;

/**
 * Logging of the input module (tag "input"), and a handler that logs what crashes a thread before
 * the previous handler runs.
 */
public class LogManager {

    private static final String TAG = "input";
    private static boolean loggable = true;
    private static boolean handlerRegistered;

    public static boolean isLoggable() {
        return loggable;
    }

    public static void setLoggable(boolean isLoggable) {
        loggable = isLoggable;
    }

    public static void e(String msg) {
        if (loggable) {
            Log.e(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (loggable) {
            Log.d(TAG + "/" + tag, msg);
        }
    }

    /** Installed once per process; the previous default handler still runs afterwards. */
    public static synchronized void registerUncaughtExceptionHandler() {
        if (handlerRegistered) {
            return;
        }
        handlerRegistered = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable ex) {
                Log.e(TAG, "uncaught exception in " + t.getName(), ex);
                if (previous != null) {
                    previous.uncaughtException(t, ex);
                }
            }
        });
    }
}
