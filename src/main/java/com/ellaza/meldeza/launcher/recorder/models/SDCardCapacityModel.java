/*
 * Queries the recorder's SD card capacity and formats the card. Both calls are forwarded to the
 * GalledorIPCSdkOperation instance with the capacity listener.
 */
package com.ellaza.meldeza.launcher.recorder.models;

import android.content.Context;

import com.ellaza.meldeza.launcher.recorder.models.operation.GalledorIPCSdkOperation;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.ISDCardCapacityQueryListener;

/**
 * 功能：设备SD卡存储容量查询
 */
public class SDCardCapacityModel {

    private Context mContext;
    private ISDCardCapacityQueryListener iSdCardCapacityQueryListener;

    public SDCardCapacityModel(Context context, ISDCardCapacityQueryListener sdCardCapacityQueryListener) {
        mContext = context;
        iSdCardCapacityQueryListener = sdCardCapacityQueryListener;
    }

    /**
     * 获取设备SD卡存储容量
     */
    public void getSDCapacity() {
        GalledorIPCSdkOperation.getInstance(mContext).getSDCapacity(iSdCardCapacityQueryListener);
    }

    /**
     * 格式化SD卡
     */
    public void formatSD() {
        // Nothing in this class asks for confirmation or checks state before the format request
        // goes out, so any guard belongs in the caller. It reports to the same listener that
        // receives capacity replies.
        GalledorIPCSdkOperation.getInstance(mContext).formatSD(iSdCardCapacityQueryListener);
    }

    /**
     * 清空设备SD卡存储容量查询监听
     */
    public void clearSdCardCapacityQueryListener() {
        GalledorIPCSdkOperation.getInstance(mContext).clearSdCardCapacityQueryListener();
    }

}
