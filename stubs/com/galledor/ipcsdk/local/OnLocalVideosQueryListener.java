// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.local;

import com.galledor.ipcsdk.bean.VideoInfo;

import java.util.List;

public interface OnLocalVideosQueryListener {
    void onLocalVideosQueryed(int type, List<VideoInfo> videoList);
}
