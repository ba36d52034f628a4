// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.listener;

import com.galledor.ipcsdk.bean.VideoInfo;

import java.util.ArrayList;

public interface IpcFileQueryListener {
    void onNormalVideoListQueryed(ArrayList<VideoInfo> videoList);
    void onUrgentVideoListQueryed(ArrayList<VideoInfo> videoList);
    void onCaptureVideoListQueryed(ArrayList<VideoInfo> videoList);
    void onTimeslapseVideoListQueryed(ArrayList<VideoInfo> videoList);
    void onGetVideoListIsEmpty();
    void onQueryVideoListFailed();
}
