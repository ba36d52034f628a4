/*
 * Reports SD card video queries as separate normal, urgent and capture lists, or as empty or
 * failed results. Also covers batch download progress and counts, a final success/fail/total
 * tally, a space error with file size, capacity and count, remote deletion, and single-file
 * download outcomes.
 */
package com.ellaza.meldeza.launcher.recorder.presenters.listeners;

import com.galledor.ipcsdk.bean.VideoInfo;

import java.util.ArrayList;

public interface ISDVideoListener {
    public void onGetVideoListIsEmpty();

    public void onQueryVideoListFailed();

    public void onSDNoEnoughError(int filesize, int sdCapacity, int count);

    public void onProgressUpdate(String name, int progress);

    public void onDownloadCountUpdate(int consumedCount, int totalCount);

    public void onDownloadedComplete(int successCount, int failCount, int total);

    public void onNormalVideoListQueryed(ArrayList<VideoInfo> list);

    public void onUrgentVideoListQueryed(ArrayList<VideoInfo> list);

    public void onCaptureVideoListQueryed(ArrayList<VideoInfo> list);

    public void onRemoteFileDeleted(boolean isConsumed);

    public void onSingleFileDownloadResult(String path, boolean status, String errorInfo);

}
