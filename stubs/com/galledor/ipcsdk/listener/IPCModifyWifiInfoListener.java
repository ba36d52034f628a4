// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.listener;

public interface IPCModifyWifiInfoListener {
    void onModifyWifiInfoResult(boolean result);
    void onWifiInfoGet(String wifiName, String wifiPwd);
}
