/*
 * Backs the video settings screen. It reads video settings, record state, resolution config,
 * good-capture resolution and watermark state, and switches watermark and recording on or off.
 * Every method forwards to the GalledorIPCSdkOperation instance with one listener fixed at
 * construction, so the replies to all the queries come back through that same listener.
 */
package com.ellaza.meldeza.launcher.recorder.models;

import android.content.Context;

import com.ellaza.meldeza.launcher.recorder.models.operation.GalledorIPCSdkOperation;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.ISettingVideoListener;

/**
 * 功能：设置视频
 */
public class SettingVideoModel {

    private Context mContext;
    private ISettingVideoListener iSettingVideoListener;

    public SettingVideoModel(Context context, ISettingVideoListener settingVideoListener) {
        mContext = context;
        iSettingVideoListener = settingVideoListener;
    }

    /**
     * 获取当前设备视频设置信息
     */
    public void getVideoInfo() {
        GalledorIPCSdkOperation.getInstance(mContext).getVideoInfo(iSettingVideoListener);
    }

    /**
     * 获取当前设备视频录制状态
     */
    public void getRecordStatus() {
        GalledorIPCSdkOperation.getInstance(mContext).getRecordStatus(iSettingVideoListener);
    }

    /**
     * 获取分辨率参数配置信息
     */
    public void getVideoEncodeConfig() {
        // This model only reads the encode configuration; CyclicVideoQualityModel writes it with
        // setVideoEncodeConfig.
        GalledorIPCSdkOperation.getInstance(mContext).getVideoEncodeConfig(iSettingVideoListener);
    }

    /**
     * 获取当前好拍分辨率
     */
    public void getCaptureVideoQulity() {
        GalledorIPCSdkOperation.getInstance(mContext).getCaptureVideoQulity(iSettingVideoListener);
    }

    /**
     * 获取水印设置状态
     */
    public void getWatermarkStatus() {
        GalledorIPCSdkOperation.getInstance(mContext).getWatermarkStatus(iSettingVideoListener);
    }

    /**
     * 设置水印
     */
    public void setWatermarkStatus(boolean enabled) {
        GalledorIPCSdkOperation.getInstance(mContext).setWatermarkStatus(enabled, iSettingVideoListener);
    }

    /**
     * 设置开启和停止录像
     */
    public void setRecordStatus(boolean enabled) {
        // The flag is forwarded as given, with no check here against the state reported by
        // getRecordStatus.
        GalledorIPCSdkOperation.getInstance(mContext).setRecordStatus(enabled, iSettingVideoListener);
    }

    /**
     * 清除设置视频监听
     */
    public void clearSettingVideoListener() {
        GalledorIPCSdkOperation.getInstance(mContext).clearSettingVideoListener();
    }
}
