/*
 * Gets and sets the good-capture video quality through the GalledorIPCSdkOperation instance. Every
 * get or set call carries the listener given to the constructor.
 */
package com.ellaza.meldeza.launcher.recorder.models;

import android.content.Context;

import com.ellaza.meldeza.launcher.recorder.models.operation.GalledorIPCSdkOperation;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IGoodVideoQualityListener;

/**
 * 功能：好拍画质
 */
public class GoodVideoQualityModel {

    private Context mContext;
    private IGoodVideoQualityListener iGoodVideoQualityListener;

    public GoodVideoQualityModel(Context context, IGoodVideoQualityListener goodVideoQualityListener) {
        mContext = context;
        iGoodVideoQualityListener = goodVideoQualityListener;
    }

    /**
     * 获取当前好拍画质
     */
    public void getGoodVideoQualityInfo() {
        GalledorIPCSdkOperation.getInstance(mContext).getGoodVideoQualityInfo(iGoodVideoQualityListener);
    }

    /**
     * 设置好拍画质
     */
    public void setCaptureVideoQulity(String quality) {
        // The quality string goes through as is, with no null or format check here. The operation
        // method keeps the same spelling of its name, which helps when tracing the call.
        GalledorIPCSdkOperation.getInstance(mContext).setCaptureVideoQulity(quality, iGoodVideoQualityListener);
    }

    /**
     * 清空好拍画质监听
     */
    public void clearGoodVideoQualityListener() {
        GalledorIPCSdkOperation.getInstance(mContext).clearGoodVideoQualityListener();
    }
}
