/*
 * Reads and changes the recorder's Wi-Fi hotspot name and password. Both requests are delegated to
 * RecorderWiFiModel. Its two callbacks carry the current credentials or a modify result back to
 * the view unchanged.
 */
package com.ellaza.meldeza.launcher.recorder.presenters;

import android.content.Context;

import com.ellaza.meldeza.launcher.recorder.models.RecorderWiFiModel;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IRecorderWiFiListener;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.IRecorderWiFiView;

public class RecorderWiFiPresenter implements IRecorderWiFiListener {
    private RecorderWiFiModel recorderWiFiModel;
    private IRecorderWiFiView mRecorderWiFiView;

    /**
     * The view is stored first because the model receives this presenter as listener at
     * construction.
     */
    public RecorderWiFiPresenter(Context mContext, IRecorderWiFiView mRecorderWiFiView) {
        this.mRecorderWiFiView = mRecorderWiFiView;
        this.recorderWiFiModel = new RecorderWiFiModel(mContext, this);
    }

    @Override
    public void onModifyWifiInfoResult(boolean succeed) {
        this.mRecorderWiFiView.onModifyWifiInfoResult(succeed);
    }

    @Override
    public void onWifiInfoGet(String ssid, String password) {
        this.mRecorderWiFiView.onWifiInfoGet(ssid, password);
    }

    /**
     * 查询wifi信息
     */
    public void getWifiInfo() {
        this.recorderWiFiModel.getWifiInfo();
    }

    /**
     * 设置Wifi热点
     *
     * @param newName
     * @param gszWifiPwd
     */
    public void modifyWifiName(String newName, String gszWifiPwd) {
        this.recorderWiFiModel.modifyWifiName( newName, gszWifiPwd);
    }

    /**
     * The call is delegated to the model, and the presenter keeps its view reference.
     */
    public void clearRecorderWiFiListener() {
        this.recorderWiFiModel.clearRecorderWiFiListener();
    }
}
