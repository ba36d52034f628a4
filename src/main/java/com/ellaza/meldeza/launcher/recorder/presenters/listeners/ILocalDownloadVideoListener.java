/*
 * Delivers a local video query result as an int count plus a VideoInfo list.
 */
package com.ellaza.meldeza.launcher.recorder.presenters.listeners;

import com.galledor.ipcsdk.bean.VideoInfo;

import java.util.List;

public interface ILocalDownloadVideoListener {
    public void onLocalVideosQueryed(int resultCount, List<VideoInfo> list);
}
