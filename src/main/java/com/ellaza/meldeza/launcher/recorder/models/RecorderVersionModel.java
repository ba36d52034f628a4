/*
 * Exposes the steps of a device firmware upgrade: reading the current version, asking for a newer
 * one, downloading the firmware file and installing it. Each step is forwarded to the
 * GalledorIPCSdkOperation instance with the same listener. The two later steps take an
 * IpcVersionInfo object instead of a version string.
 */
package com.ellaza.meldeza.launcher.recorder.models;

import android.content.Context;

import com.galledor.ipcsdk.upgrade.IpcVersionInfo;
import com.ellaza.meldeza.launcher.recorder.models.operation.GalledorIPCSdkOperation;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IRecorderVersionListener;

/**
 * 功能：设备版本
 */
public class RecorderVersionModel {

    private Context mContext;
    private IRecorderVersionListener iRecorderVersionListener;

    public RecorderVersionModel(Context context, IRecorderVersionListener recorderVersionListener) {
        mContext = context;
        iRecorderVersionListener = recorderVersionListener;
    }

    /**
     * 获取当前设备版本信息
     */
    public void getVersionInfo() {
        GalledorIPCSdkOperation.getInstance(mContext).getIpcVersion(iRecorderVersionListener);
    }

    /**
     * 请求新版本
     */
    public void requestIpcNewVersion(String version) {
        GalledorIPCSdkOperation.getInstance(mContext).requestIpcNewVersion(version, iRecorderVersionListener);
    }

    /**
     * 下载升级固件文件
     */
    public void downloadIpcFirmwareFile(IpcVersionInfo mIpcVersionInfo) {
        // Nothing here checks that the IpcVersionInfo came from requestIpcNewVersion, so the
        // caller must supply one the operation can use.
        GalledorIPCSdkOperation.getInstance(mContext).downloadIpcFirmwareFile(mIpcVersionInfo, iRecorderVersionListener);
    }

    /**
     * 安装升级固件
     */
    public void installIpcFirmware(IpcVersionInfo mIpcVersionInfo) {
        GalledorIPCSdkOperation.getInstance(mContext).installIpcFirmware(mIpcVersionInfo, iRecorderVersionListener);
    }

    /**
     * 清空设备版本监听
     */
    public void clearRecorderVersionListener() {
        GalledorIPCSdkOperation.getInstance(mContext).clearRecorderVersionListener();
    }

}
