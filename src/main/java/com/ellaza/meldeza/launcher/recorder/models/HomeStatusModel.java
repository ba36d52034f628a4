/*
 * Drives the home screen's device actions, capturing a video and asking for the connected or
 * not-connected state. Each is forwarded to the GalledorIPCSdkOperation instance with the home
 * status listener, and the two clear methods differ in scope.
 */
package com.ellaza.meldeza.launcher.recorder.models;

import android.content.Context;

import com.ellaza.meldeza.launcher.recorder.models.operation.GalledorIPCSdkOperation;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IHomeStatusListener;

/**
 * 功能：首页状态
 */
public class HomeStatusModel {

    private Context mContext;
    private IHomeStatusListener iHomeStatusListener;

    public HomeStatusModel(Context context, IHomeStatusListener homeStatusListener) {
        mContext = context;
        iHomeStatusListener = homeStatusListener;
    }

    /**
     * 抓拍视频
     */
    public void captureVideo() {
        GalledorIPCSdkOperation.getInstance(mContext).captureVideo(iHomeStatusListener);
    }

    /**
     * 获取设备连接状态
     */
    public void getHomeConnectState() {
        GalledorIPCSdkOperation.getInstance(mContext).getHomeConnectState(iHomeStatusListener);
    }

    /**
     * 获取无连接状态
     */
    public void getHomeNoConnectState() {
        GalledorIPCSdkOperation.getInstance(mContext).getHomeNoConnectState(iHomeStatusListener);
    }

    /**
     * 清空所有监听
     */
    public void clearAllListener() {
        // Takes no listener, so how far it reaches is decided by the operation rather than by this
        // model. clearHomeStatusListener is the narrower call for this screen's listener.
        GalledorIPCSdkOperation.getInstance(mContext).clearAllListener();
    }

    /**
     * 清除首页状态监听
     */
    public void clearHomeStatusListener() {
        GalledorIPCSdkOperation.getInstance(mContext).clearHomeStatusListener();
    }
}
