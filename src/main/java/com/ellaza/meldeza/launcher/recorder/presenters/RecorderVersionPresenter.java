/*
 * Drives the recorder firmware version screen. The view asks for version information, a
 * new-version check, a firmware download and an install, and each request goes to
 * RecorderVersionModel. The model reports version and serial number, newest or new-version
 * results, download start, progress, completion or error, and install progress, completion or
 * failure through eleven callbacks. The presenter forwards each one unchanged to the view. The
 * IpcVersionInfo that the download and install methods take is the type that onGetNewVersion and
 * onComplete deliver.
 */
package com.ellaza.meldeza.launcher.recorder.presenters;

import android.content.Context;

import com.galledor.ipcsdk.upgrade.IpcVersionInfo;
import com.ellaza.meldeza.launcher.recorder.models.RecorderVersionModel;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IRecorderVersionListener;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.IRecorderVersionView;

public class RecorderVersionPresenter implements IRecorderVersionListener {
    private RecorderVersionModel recorderVersionModel;
    private IRecorderVersionView iRecorderVersionView;

    /**
     * The view is assigned before the model gets this presenter as its listener, so early
     * callbacks have a target.
     */
    public RecorderVersionPresenter(Context mContext, IRecorderVersionView iRecorderVersionView) {
        this.iRecorderVersionView = iRecorderVersionView;
        this.recorderVersionModel = new RecorderVersionModel(mContext, this);
    }

    @Override
    public void onIpcVersionGet(String version) {
        this.iRecorderVersionView.onIpcVersionGet(version);
    }

    @Override
    public void onIpcSNGet(String sn) {
        this.iRecorderVersionView.onIpcSNGet(sn);
    }

    @Override
    public void onVersionIsNewest() {
        this.iRecorderVersionView.onVersionIsNewest();
    }

    @Override
    public void onGetNewVersion(IpcVersionInfo ipcVersionInfo) {
        this.iRecorderVersionView.onGetNewVersion(ipcVersionInfo);
    }

    @Override
    public void onInstallComplete() {
        this.iRecorderVersionView.onInstallComplete();
    }

    @Override
    public void onProgress(int stag, int progress) {
        this.iRecorderVersionView.onProgress(stag, progress);
    }

    @Override
    public void onInstallFailed(String msg) {
        this.iRecorderVersionView.onInstallFailed(msg);
    }

    @Override
    public void onError() {
        this.iRecorderVersionView.onError();
    }

    @Override
    public void onComplete(IpcVersionInfo ipcVersionInfo, String basePath) {
        this.iRecorderVersionView.onComplete(ipcVersionInfo, basePath);
    }

    @Override
    public void onProgress(int progress) {
        this.iRecorderVersionView.onProgress(progress);
    }

    @Override
    public void onStart() {
        this.iRecorderVersionView.onStart();
    }

    /**
     *  请求版本信息
     */
    public void getVersionInfo() {
        this.recorderVersionModel.getVersionInfo();
    }

    /**
     * 请求新版本
     * @param apiVersion
     */
    public void requestIpcNewVersion(String apiVersion) {
        this.recorderVersionModel.requestIpcNewVersion(apiVersion);
    }

    /**
     * 下载版本
     * @param mIpcVersionInfo
     */
    public void downloadIpcFirmwareFile(IpcVersionInfo mIpcVersionInfo) {
        this.recorderVersionModel.downloadIpcFirmwareFile(mIpcVersionInfo);
    }

    /**
     * 安装版本
     * @param mIpcVersionInfo
     */
    public void installIpcFirmware(IpcVersionInfo mIpcVersionInfo) {
        this.recorderVersionModel.installIpcFirmware(mIpcVersionInfo);
    }

    /**
     * The call is delegated to the model, and the presenter keeps its view reference.
     */
    public void clearRecorderVersionListener() {
        this.recorderVersionModel.clearRecorderVersionListener();
    }
}
