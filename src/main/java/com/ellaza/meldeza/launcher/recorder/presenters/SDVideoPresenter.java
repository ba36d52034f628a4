/*
 * Manages the recorder's SD card video lists: querying by category, downloading and deleting
 * selected files, and cancelling. View requests go to SDVideoModel with file names as plain
 * strings. The model reports per-category lists, empty or failed queries, deletion results,
 * download counts and progress, per-file results, completion totals and a storage shortage through
 * eleven callbacks. The presenter forwards each of these unchanged to the view.
 */
package com.ellaza.meldeza.launcher.recorder.presenters;

import android.content.Context;

import com.galledor.ipcsdk.bean.VideoInfo;
import com.ellaza.meldeza.launcher.recorder.models.SDVideoModel;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.ISDVideoListener;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.ISDVideoView;

import java.util.ArrayList;
import java.util.List;

public class SDVideoPresenter implements ISDVideoListener {
    private SDVideoModel sdVideoModel;
    private ISDVideoView iSdVideoView;

    /**
     * The view is assigned first so that any callback made while the model is built with this
     * presenter as listener is delivered.
     */
    public SDVideoPresenter(Context mContext, ISDVideoView iSdVideoView) {
        this.iSdVideoView = iSdVideoView;
        this.sdVideoModel = new SDVideoModel(mContext, this);
    }

    @Override
    public void onNormalVideoListQueryed(ArrayList<VideoInfo> normalVideoList) {
        this.iSdVideoView.onNormalVideoListQueryed(normalVideoList);
    }

    @Override
    public void onUrgentVideoListQueryed(ArrayList<VideoInfo> urgentVideoList) {
        this.iSdVideoView.onUrgentVideoListQueryed(urgentVideoList);
    }

    @Override
    public void onCaptureVideoListQueryed(ArrayList<VideoInfo> captureVideoList) {
        this.iSdVideoView.onCaptureVideoListQueryed(captureVideoList);
    }

    /**
     * An empty result is signalled separately from the three list callbacks, so the view cannot
     * rely on receiving an empty list.
     */
    @Override
    public void onGetVideoListIsEmpty() {
        this.iSdVideoView.onGetVideoListIsEmpty();
    }

    /**
     * A failure is signalled separately from an empty result, so the view can tell the two cases
     * apart.
     */
    @Override
    public void onQueryVideoListFailed() {
        this.iSdVideoView.onQueryVideoListFailed();
    }

    @Override
    public void onRemoteFileDeleted(boolean succeed) {
        this.iSdVideoView.onRemoteFileDeleted(succeed);
    }

    @Override
    public void onDownloadCountUpdate(int succeedNum, int currentNum) {
        this.iSdVideoView.onDownloadCountUpdate(succeedNum, currentNum);
    }

    @Override
    public void onProgressUpdate(String fileName, int progress) {
        this.iSdVideoView.onProgressUpdate(fileName, progress);
    }

    @Override
    public void onSingleFileDownloadResult(String fileName, boolean succeed, String progress) {
        this.iSdVideoView.onSingleFileDownloadResult(fileName, succeed, progress);
    }

    @Override
    public void onDownloadedComplete(int succeedNum, int failedNum, int totalNum) {
        this.iSdVideoView.onDownloadedComplete(succeedNum, failedNum, totalNum);
    }

    @Override
    public void onSDNoEnoughError(int successCount, int failCount, int totalNum) {
        this.iSdVideoView.onSDNoEnoughError(successCount, failCount, totalNum);
    }

    /**
     * 查询抓拍视频列表
     */
    public void queryCaptureVideoList() {
        this.sdVideoModel.queryCaptureVideoList();
    }

    /**
     * 查询紧急视频列表
     */
    public void queryUrgentVideoList() {
        this.sdVideoModel.queryUrgentVideoList();
    }

    /**
     * 查询普通视频列表
     */
    public void queryNormalVideoList() {
        this.sdVideoModel.queryNormalVideoList();
    }

    /**
     * 下载视频
     */
    public void downloadFileList(List<String> selectedFileNameList) {
        this.sdVideoModel.downloadFileList(selectedFileNameList);
    }

    /**
     * 删除视频
     */
    public void deleteRemoteFiles(List<String> selectedFileNameList) {
        this.sdVideoModel.deleteRemoteFiles(selectedFileNameList);
    }

    /**
     * 取消操作
     */
    public void cancel() {
        this.sdVideoModel.cancel();
    }

    /**
     * The call is delegated to the model, and the presenter keeps its view reference.
     */
    public void clearSDVideoListener() {
        this.sdVideoModel.clearSDVideoListener();
    }
}
