/*
 * Each phone-state broadcast becomes at most one listener callback, chosen by the EXTRA_STATE
 * string. Broadcasts that arrive before a listener is set, that carry another action, or that have
 * an unknown state are dropped without effect.
 */
package com.ellaza.meldeza.launcher.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Turns android.intent.action.PHONE_STATE broadcasts into calls of its listener, one per call
 * state (idle, ringing, off-hook). Registered by BtPhoneManager.
 */
public class PhoneReceiver extends BroadcastReceiver {

    public interface DoTelePhonyWorkListener {
        void callStateIdle();

        void callStateRinging();

        void callStateOffHook();
    }

    /**
     * Null until setTelePhonyWorkListener runs. Only one listener is held, so a later set replaces
     * the earlier one.
     */
    private DoTelePhonyWorkListener telePhonyWorkListener;

    public void setTelePhonyWorkListener(DoTelePhonyWorkListener listener) {
        this.telePhonyWorkListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The listener check comes first, so a receiver registered before its listener is set just
        // ignores broadcasts.
        if (telePhonyWorkListener == null || intent == null
                || !TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // A null or unrecognised state matches none of the three branches, so nothing is called.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            telePhonyWorkListener.callStateRinging();
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            telePhonyWorkListener.callStateOffHook();
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            telePhonyWorkListener.callStateIdle();
        }
    }
}
