/*
 * Lists and deletes videos that have already been downloaded to the phone. The three category
 * queries are delegated to LocalDownloadVideoModel. Their results all return through the single
 * onLocalVideosQueryed callback with a result code and list. Deletion, unlike the queries, returns
 * its result directly.
 */
package com.ellaza.meldeza.launcher.recorder.presenters;

import android.content.Context;

import com.galledor.ipcsdk.bean.VideoInfo;
import com.ellaza.meldeza.launcher.recorder.models.LocalDownloadVideoModel;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.ILocalDownloadVideoListener;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.ILocalDownloadVideoView;

import java.util.List;

/**
 * 本地已下载视频
 */
public class LocalDownloadVideoPresenter implements ILocalDownloadVideoListener {
    private LocalDownloadVideoModel localDownloadVideoModel;
    private ILocalDownloadVideoView iLocalDownloadVideoView;

    /**
     * The view is stored before the model, which takes this presenter as listener, is created.
     */
    public LocalDownloadVideoPresenter(Context mContext, ILocalDownloadVideoView iLocalDownloadVideoView) {
        this.iLocalDownloadVideoView = iLocalDownloadVideoView;
        this.localDownloadVideoModel = new LocalDownloadVideoModel(mContext, this);
    }

    @Override
    public void onLocalVideosQueryed(int codeResult, List<VideoInfo> localVideoList) {
        this.iLocalDownloadVideoView.onLocalVideosQueryed(codeResult, localVideoList);
    }

    /**
     * 获取抓拍视频文件
     */
    public void getCaptureVideo() {
        this.localDownloadVideoModel.getCaptureVideo();
    }

    /**
     * 获取紧急视频
     */
    public void getUrgentVideo() {
        this.localDownloadVideoModel.getUrgentVideo();
    }

    /**
     * 获取普通视频
     */
    public void getNormalVideo() {
        this.localDownloadVideoModel.getNormalVideo();
    }

    /**
     * The call is delegated to the model, and the presenter keeps its view reference.
     */
    public void clearLocalDownloadVideoListener() {
        this.localDownloadVideoModel.clearLocalDownloadVideoListener();
    }

    /**
     * 删除本地视频
     * @param localVideoList
     * @return 删除结果
     */
    public boolean deleteLocalVideos(List<VideoInfo> localVideoList) {
        return this.localDownloadVideoModel.deleteLocalVideos(localVideoList);
    }
}
