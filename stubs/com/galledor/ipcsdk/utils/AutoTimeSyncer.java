// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galledor.ipcsdk.device.IpcDevice;
import com.galledor.ipcsdk.main.GalledorIPCSdk;

/** Whether the camera's clock is set from the phone's on each connection (on by default). */
public class AutoTimeSyncer {
    private static final String PREFS = "galledor_ipc_sdk", KEY = "auto_time_sync";
    private final SharedPreferences prefs;

    public AutoTimeSyncer(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isNeedAutoSync() {
        return prefs.getBoolean(KEY, true);
    }

    /** Stores the choice; turning it on sets the connected camera's clock at once. Returns whether it was stored. */
    public boolean setNeedAutoSync(boolean need) {
        boolean ok = prefs.edit().putBoolean(KEY, need).commit();
        GalledorIPCSdk sdk = GalledorIPCSdk.getInstance();
        IpcDevice d = sdk.getDevice();
        if (ok && need && d != null && sdk.getConnectState()) {
            d.setTime(System.currentTimeMillis());
        }
        return ok;
    }
}
