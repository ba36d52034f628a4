// Stands in for the RD car video player SDK (com.rd.car, native libs CarRecorderKernel/LiveCarRecorder): plain Java, no decoding.
package com.rd.car.utils;

import android.util.Log;

/** Debug switch of the player's logging. */
public class Utils {
    private static Boolean debuggable;

    /** Set explicitly, else on when the tag RDMediaPlayer is loggable at DEBUG. */
    public static boolean getDebuggable() {
        return debuggable != null ? debuggable : Log.isLoggable("RDMediaPlayer", Log.DEBUG);
    }

    public static void setDebuggable(boolean value) {
        debuggable = value;
    }
}
