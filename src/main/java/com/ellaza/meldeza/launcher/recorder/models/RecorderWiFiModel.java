/*
 * Reads the recorder's WiFi details and changes its network name and password. Both calls are
 * forwarded to the GalledorIPCSdkOperation instance along with the WiFi listener.
 */
package com.ellaza.meldeza.launcher.recorder.models;

import android.content.Context;

import com.ellaza.meldeza.launcher.recorder.models.operation.GalledorIPCSdkOperation;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IRecorderWiFiListener;

/**
 * 功能：设备WiFi
 */
public class RecorderWiFiModel {

    private Context mContext;
    private IRecorderWiFiListener iRecorderWiFiListener;

    public RecorderWiFiModel(Context context, IRecorderWiFiListener recorderWiFiListener) {
        mContext = context;
        iRecorderWiFiListener = recorderWiFiListener;
    }

    /**
     * 获取当前设备WiFi信息
     */
    public void getWifiInfo() {
        GalledorIPCSdkOperation.getInstance(mContext).getIpcWiFiInfo(iRecorderWiFiListener);
    }

    /**
     * 修改设备WiFi名称和密码
     */
    public void modifyWifiName(String wifiName, String wifiPwd) {
        // Name and password go out together in one call and are not checked here for null or
        // length.
        GalledorIPCSdkOperation.getInstance(mContext).modifyWifiName(wifiName, wifiPwd, iRecorderWiFiListener);
    }

    /**
     * 清空设备WiFi监听
     */
    public void clearRecorderWiFiListener() {
        GalledorIPCSdkOperation.getInstance(mContext).clearRecorderWiFiListener();
    }

}
