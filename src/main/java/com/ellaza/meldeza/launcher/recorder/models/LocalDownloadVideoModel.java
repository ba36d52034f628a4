/*
 * Lists videos stored locally after download, by kind (capture, urgent and normal), and deletes
 * them through the GalledorIPCSdkOperation instance. The three list calls reply through the
 * listener, while deletion returns its outcome directly.
 */
package com.ellaza.meldeza.launcher.recorder.models;

import android.content.Context;

import com.galledor.ipcsdk.bean.VideoInfo;
import com.ellaza.meldeza.launcher.recorder.models.operation.GalledorIPCSdkOperation;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.ILocalDownloadVideoListener;

import java.util.List;

/**
 * 功能：本地下载视频
 */
public class LocalDownloadVideoModel {

    private Context mContext;
    private ILocalDownloadVideoListener iLocalDownloadVideoListener;

    public LocalDownloadVideoModel(Context context, ILocalDownloadVideoListener localDownloadVideoListener) {
        mContext = context;
        iLocalDownloadVideoListener = localDownloadVideoListener;
    }

    /**
     * 获取拍摄视频列表
     */
    public void getCaptureVideo() {
        GalledorIPCSdkOperation.getInstance(mContext).getCaptureVideo(iLocalDownloadVideoListener);
    }

    /**
     * 获取紧急视频列表
     */
    public void getUrgentVideo() {
        GalledorIPCSdkOperation.getInstance(mContext).getUrgentVideo(iLocalDownloadVideoListener);
    }

    /**
     * 获取标准视频列表
     */
    public void getNormalVideo() {
        GalledorIPCSdkOperation.getInstance(mContext).getNormalVideo(iLocalDownloadVideoListener);
    }

    /**
     * 清空本地视频监听
     */
    public void clearLocalDownloadVideoListener() {
        GalledorIPCSdkOperation.getInstance(mContext).clearLocalDownloadVideoListener();
    }

    /**
     * 删除本地视频
     */
    public boolean deleteLocalVideos(List<VideoInfo> removeList) {
        // The only call in this model that returns a result straight away. The boolean comes from
        // the operation's deleteLocalVideos and the listener is not involved. The list is handed
        // over with no null or empty check here.
        return GalledorIPCSdkOperation.getInstance(mContext).deleteLocalVideos(removeList);
    }

}
