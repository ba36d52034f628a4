// Stand-in for the hcicloud SDK class com.velvalia.hcicloudsdk.common.utils.CloudLog (to logcat).
package com.velvalia.hcicloudsdk.common.utils;

import android.util.Log;

public final class CloudLog {
    private CloudLog() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
