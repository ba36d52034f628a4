// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.listener;

import com.galledor.ipcsdk.bean.LocalVideoInfo;

import java.util.List;

public interface LocalVideoLoadListener {
    void onLocalVideoLoaded(List<LocalVideoInfo> videos);
}
