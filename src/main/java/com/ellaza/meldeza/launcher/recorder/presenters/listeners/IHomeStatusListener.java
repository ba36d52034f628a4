/*
 * Callbacks for capture type, IPC connection changes and connect result, Wi-Fi ssid and password,
 * capture result, and capture video generation.
 */
package com.ellaza.meldeza.launcher.recorder.presenters.listeners;

public interface IHomeStatusListener {
    public void onCaptureVideoTypeGet(int type);

    public void onIpcConnectStateChanged(boolean status);

    public void callback_ConnIPC(boolean status);

    public void onWifiInfoGet(String ssid, String passwd);

    public void onCaptureResult(boolean status );
    public void onCaptureVideoGenerated(boolean status);
}
