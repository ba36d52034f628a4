/*
 * Backs the general settings screen by reading its state, restoring factory settings and reading
 * SD card capacity. Each call is forwarded to the GalledorIPCSdkOperation instance with the
 * general settings listener.
 */
package com.ellaza.meldeza.launcher.recorder.models;

import android.content.Context;

import com.ellaza.meldeza.launcher.recorder.models.operation.GalledorIPCSdkOperation;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.ISettingGeneralListener;

/**
 * 功能：设置通用
 */
public class SettingGeneralModel {

    private Context mContext;
    private ISettingGeneralListener iSettingGeneralListener;

    public SettingGeneralModel(Context context, ISettingGeneralListener settingGeneralListener) {
        mContext = context;
        iSettingGeneralListener = settingGeneralListener;
    }

    /**
     * 获取通用设置界面状态
     */
    public void getSettingGeneralInfo() {
        GalledorIPCSdkOperation.getInstance(mContext).getSettingGeneralInfo(iSettingGeneralListener);
    }

    /**
     * 恢复出厂设置
     */
    public void resetFactory() {
        // Sent with no confirmation step in this class.
        GalledorIPCSdkOperation.getInstance(mContext).resetFactory(iSettingGeneralListener);
    }

    /**
     * 获取SD卡容量
     */
    public void getSDCapacity() {
        // Uses the same operation method name as SDCardCapacityModel but passes this model's
        // listener, so the capacity reply goes to the settings listener.
        GalledorIPCSdkOperation.getInstance(mContext).getSDCapacity(iSettingGeneralListener);
    }

    /**
     * 清空通用监听
     */
    public void clearSettingGeneralListener() {
        GalledorIPCSdkOperation.getInstance(mContext).clearSettingGeneralListener();
    }
}
