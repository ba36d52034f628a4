package com.ellaza.meldeza.launcher.receive;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * Registered by MainActivity for WifiManager.NETWORK_STATE_CHANGED_ACTION: a Wi-Fi connection that
 * comes up or goes down is reported to the home page's network icon (the report is shared with
 * CommandReceive's connectivity handling, and only a change is sent).
 */
public class WifiStateChangedReceiver extends GeneralReceive {

    private final Context mContext;

    public WifiStateChangedReceiver(Context context) {
        mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            reportNetworkState(mContext != null ? mContext : context);
        }
    }
}
