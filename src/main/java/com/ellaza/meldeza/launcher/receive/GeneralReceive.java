package com.ellaza.meldeza.launcher.receive;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ellaza.android.model.ActivityInterface;

import java.lang.ref.WeakReference;

/**
 * Base of the launcher's broadcast receivers. MainActivity registers itself with setActivity as
 * the first step of onCreate; receivers reach the home page through it and share the network-state
 * report.
 */
public abstract class GeneralReceive extends BroadcastReceiver {

    /** Home page codes of the status bar network icon. */
    static final int NET_WIFI = 214, NET_MOBILE = 215, NET_NONE = 216;
    /** Home page codes of the traffic diagram: network gone / network back (reload). */
    static final int TMC_NO_NETWORK = 11, TMC_RELOAD = 12;

    private static WeakReference<Activity> sActivity;
    /** Last network code sent to the home page, so a repeated broadcast sends nothing. */
    private static int sLastNetState;

    public static void setActivity(Activity activity) {
        sActivity = activity == null ? null : new WeakReference<Activity>(activity);
        sLastNetState = 0;
    }

    /** The running activity, or null when none is set or it is finishing. */
    protected static Activity getActivity() {
        Activity activity = sActivity == null ? null : sActivity.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    /** Sends data to the page at position (1 is the home page) of the running activity, if any. */
    protected static void sendToPage(int position, int what, Object data) {
        Activity activity = getActivity();
        if (activity instanceof ActivityInterface) {
            ((ActivityInterface) activity).sendToPage(position, what, data);
        }
    }

    /**
     * Tells the home page the current network (wifi, mobile or none) when it differs from the last
     * report, and, when the network comes or goes, whether the traffic diagram can load.
     */
    static void reportNetworkState(Context context) {
        if (getActivity() == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        int state;
        if (info == null || !info.isConnected()) {
            state = NET_NONE;
        } else {
            state = info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
        }
        if (state == sLastNetState) {
            return;
        }
        boolean wasConnected = sLastNetState == NET_WIFI || sLastNetState == NET_MOBILE;
        sLastNetState = state;
        sendToPage(1, state, null);
        if (state == NET_NONE) {
            sendToPage(1, TMC_NO_NETWORK, null);
        } else if (!wasConnected) {
            sendToPage(1, TMC_RELOAD, null);
        }
    }
}
