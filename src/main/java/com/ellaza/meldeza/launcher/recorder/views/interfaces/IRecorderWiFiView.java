/*
 * Callbacks reporting whether changing the recorder's Wi-Fi credentials succeeded, and the current
 * name and password.
 */
package com.ellaza.meldeza.launcher.recorder.views.interfaces;

/**
 * 记录仪WIFI名称 、密码
 */
public interface IRecorderWiFiView {

	void onModifyWifiInfoResult(boolean success);

	void onWifiInfoGet(String wifiName, String wifiPass);
}
