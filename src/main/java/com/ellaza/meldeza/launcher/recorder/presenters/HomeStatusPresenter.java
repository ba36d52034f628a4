/*
 * Relays home screen traffic between the view and the HomeStatusModel. Capture and
 * connection-state requests go straight to the model. The model reports connection, capture,
 * capture video, IPC link, capture type and Wi-Fi results through six callbacks, and each one is
 * forwarded unchanged to the view. Two separate clear calls are passed to the model without the
 * presenter choosing between them.
 */
package com.ellaza.meldeza.launcher.recorder.presenters;

import android.content.Context;

import com.ellaza.meldeza.launcher.recorder.models.HomeStatusModel;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IHomeStatusListener;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.IHomeStatusView;

public class HomeStatusPresenter implements IHomeStatusListener {
    private HomeStatusModel homeStatusModel;
    private IHomeStatusView iHomeStatusView;

    /**
     * Storing the view before constructing the model, which takes this presenter as listener,
     * means any callback made during construction is delivered.
     */
    public HomeStatusPresenter(Context mContext, IHomeStatusView iHomeStatusView) {
        this.iHomeStatusView = iHomeStatusView;
        this.homeStatusModel = new HomeStatusModel(mContext, this);
    }

    @Override
    public void callback_ConnIPC(boolean isGetIpcInfo) {
        this.iHomeStatusView.callback_ConnIPC(isGetIpcInfo);
    }

    @Override
    public void onCaptureResult(boolean isSuccess) {
        this.iHomeStatusView.onCaptureResult(isSuccess);
    }

    @Override
    public void onCaptureVideoGenerated(boolean isSuccess) {
        this.iHomeStatusView.onCaptureVideoGenerated(isSuccess);
    }

    @Override
    public void onIpcConnectStateChanged(boolean isConnect) {
        this.iHomeStatusView.onIpcConnectStateChanged(isConnect);
    }

    /**
     * The type integer goes to the view unchanged, and it is interpreted there.
     */
    @Override
    public void onCaptureVideoTypeGet(int type) {
        this.iHomeStatusView.onCaptureVideoTypeGet(type);
    }

    @Override
    public void onWifiInfoGet(String ssid, String password) {
        this.iHomeStatusView.onWifiInfoGet(ssid, password);
    }

    /**
     * 抓拍
     */
    public void captureVideo() {
        this.homeStatusModel.captureVideo();
    }

    /**
     * 设备在线状态
     */
    public void getHomeConnectState() {
        this.homeStatusModel.getHomeConnectState();
    }

    /**
     * 设备不在线状态
     */
    public void getHomeNoConnectState() {
        this.homeStatusModel.getHomeNoConnectState();
    }

    /**
     * This delegates to the model's clearAllListener, a different model call from
     * clearHomeStatusListener below.
     */
    public void clearAllListener() {
        this.homeStatusModel.clearAllListener();
    }

    public void clearHomeStatusListener() {
        this.homeStatusModel.clearHomeStatusListener();
    }
}
