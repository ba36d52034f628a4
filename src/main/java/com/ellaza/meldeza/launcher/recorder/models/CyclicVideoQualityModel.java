/*
 * Forwards loop-recording quality reads and encode-config writes to the GalledorIPCSdkOperation
 * instance, which is looked up with the stored context on every call. Each call hands over the
 * listener given to the constructor, so any result reaches that listener rather than being
 * returned.
 */
package com.ellaza.meldeza.launcher.recorder.models;

import android.content.Context;

import com.galledor.ipcsdk.bean.VideoConfigState;
import com.ellaza.meldeza.launcher.recorder.models.operation.GalledorIPCSdkOperation;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.ICyclicVideoQualityListener;

/**
 * 功能：循环录像画质
 */
public class CyclicVideoQualityModel {

    private Context mContext;
    /**
     * Set once in the constructor and passed on each forwarded call. No method here returns a
     * value, so this listener is the only way results come back.
     */
    private ICyclicVideoQualityListener iCyclicVideoQualityListener;

    public CyclicVideoQualityModel(Context context, ICyclicVideoQualityListener cyclicVideoQualityListener) {
        mContext = context;
        iCyclicVideoQualityListener = cyclicVideoQualityListener;
    }

    /**
     * 获取循环录像画质信息
     */
    public void getCyclicVideoQualityInfo() {
        GalledorIPCSdkOperation.getInstance(mContext).getCyclicVideoQualityInfo(iCyclicVideoQualityListener);
    }

    /**
     * 设置循环录像编码配置
     */
    public void setVideoEncodeConfig(VideoConfigState videoConfigState) {
        GalledorIPCSdkOperation.getInstance(mContext).setVideoEncodeConfig(videoConfigState, iCyclicVideoQualityListener);
    }

    /**
     * 清空循环画质监听
     */
    public void clearCyclicVideoQualityListener() {
        GalledorIPCSdkOperation.getInstance(mContext).clearCyclicVideoQualityListener();
    }
}
