package com.ellaza.android.control;

import android.content.Context;

import com.meldeza.android.welink.muapi.WLMuManager;

/**
 * Base of the senders that pass a module's JSON commands to the car over the link.
 */
public class BaseDataSender {
    protected final Context context;

    public BaseDataSender(Context context) {
        this.context = context;
    }

    /** Sends one JSON command to the car (dropped by the link while no car is connected). */
    public void sendData(String json) {
        WLMuManager.getInstance(context).sendData(json);
    }
}
