/*
 * An ssid and password reading, and a boolean result for changing them.
 */
package com.ellaza.meldeza.launcher.recorder.presenters.listeners;

public interface IRecorderWiFiListener {
    public void onWifiInfoGet(String ssid, String passwd);

    public void onModifyWifiInfoResult(boolean status);
}
