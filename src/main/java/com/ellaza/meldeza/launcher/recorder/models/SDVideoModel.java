/*
 * Works with videos on the recorder's SD card: listing capture, urgent and normal recordings,
 * downloading or deleting files chosen by name, and cancelling. Every call is forwarded to the
 * GalledorIPCSdkOperation instance, and all but the clear call pass the listener from the
 * constructor.
 */
package com.ellaza.meldeza.launcher.recorder.models;

import android.content.Context;

import com.ellaza.meldeza.launcher.recorder.models.operation.GalledorIPCSdkOperation;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.ISDVideoListener;

import java.util.List;

/**
 * 功能：SD卡视频
 */
public class SDVideoModel {

    private Context mContext;
    private ISDVideoListener iSdVideoListener;

    public SDVideoModel(Context context, ISDVideoListener sdVideoListener) {
        mContext = context;
        iSdVideoListener = sdVideoListener;
    }

    /**
     * 查询SD卡拍摄视频列表
     */
    public void queryCaptureVideoList() {
        GalledorIPCSdkOperation.getInstance(mContext).queryCaptureVideoList(iSdVideoListener);
    }

    /**
     * 查询SD卡紧急视频列表
     */
    public void queryUrgentVideoList() {
        GalledorIPCSdkOperation.getInstance(mContext).queryUrgentVideoList(iSdVideoListener);
    }

    /**
     * 查询SD卡标准视频列表
     */
    public void queryNormalVideoList() {
        GalledorIPCSdkOperation.getInstance(mContext).queryNormalVideoList(iSdVideoListener);
    }

    /**
     * 下载文件或文件列表
     */
    public void downloadFileList(List<String> selectedFileNameList) {
        // Files are picked by their names as strings. The list goes through unchecked, so an empty
        // or null list is left to the operation to handle.
        GalledorIPCSdkOperation.getInstance(mContext).downloadFileList(selectedFileNameList, iSdVideoListener);
    }

    /**
     * 删除子设备文件
     */
    public void deleteRemoteFiles(List<String> selectedFileNameList) {
        GalledorIPCSdkOperation.getInstance(mContext).deleteRemoteFiles(selectedFileNameList, iSdVideoListener);
    }

    /**
     * 取消当前操作
     */
    public void cancel() {
        // Unlike clearSDVideoListener, this hands over the listener. Which running operation gets
        // stopped is decided by the operation, not here.
        GalledorIPCSdkOperation.getInstance(mContext).cancel(iSdVideoListener);
    }

    /**
     * 清空SD卡视频监听
     */
    public void clearSDVideoListener() {
        GalledorIPCSdkOperation.getInstance(mContext).clearSDVideoListener();
    }

}
