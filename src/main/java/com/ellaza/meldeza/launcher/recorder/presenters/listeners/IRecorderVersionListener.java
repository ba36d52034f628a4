/*
 * Reports each stage of an IPC upgrade: check start, newest or new version found, download
 * progress and completion, and install success or failure. It also delivers the device version and
 * SN, and a bare error.
 */
package com.ellaza.meldeza.launcher.recorder.presenters.listeners;

import com.galledor.ipcsdk.upgrade.IpcVersionInfo;

public interface IRecorderVersionListener {
    public void onError();


    /**
     * 开始检测版本
     */
    public void onStart();

    /**
     * 已经是最新版本
     */
    public void onVersionIsNewest();

    /**
     * 获取到新的版本
     */
    public void onGetNewVersion(IpcVersionInfo info);

    /**
     * 下载版本进度回调(初始化进度和下载完成)
     */
    public void onProgress(int curPos, int totalSize);

    /**
     * An overload that carries only the current position, with no total size.
     */
    public void onProgress(int curPos);

    /**
     * 文件下载完成
     */
    public void onComplete(final IpcVersionInfo info, final String flePath);

    public void onIpcVersionGet(String version);

    public void onIpcSNGet(String sn);

    public void onInstallComplete();

    public void onInstallFailed(String message);

}
