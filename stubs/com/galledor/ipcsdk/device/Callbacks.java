// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk): delivers the camera's answers on the main thread.
package com.galledor.ipcsdk.device;

import android.os.Handler;
import android.os.Looper;

/** The SDK answers asynchronously, on the main thread, like replies coming back from the camera. */
public final class Callbacks {
    private static Handler sHandler;

    private Callbacks() {
    }

    public static synchronized void post(Runnable r) {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        sHandler.post(r);
    }

    /** Runs r on a background thread (network and file work). */
    public static void background(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }
}
