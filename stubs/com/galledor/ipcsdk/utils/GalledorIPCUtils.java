// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.utils;

import android.net.Uri;

import com.galledor.ipcsdk.device.IpcDevice;
import com.galledor.ipcsdk.main.GalledorIPCSdk;

/** Addresses of the camera's streams. */
public class GalledorIPCUtils {

    /** Live stream of the camera (rtsp), or null before initSDK or while not connected. */
    public static String getRtmpPreviewUrl() {
        GalledorIPCSdk sdk = GalledorIPCSdk.getInstance();
        IpcDevice d = sdk.getDevice();
        return d == null || !sdk.getConnectState() ? null : d.baseUrl("rtsp") + "/live";
    }

    /** HTTP address of a file on the camera's card (unreachable when the camera is off). */
    public static String getRemoteVideoUrl(String filename) {
        IpcDevice d = GalledorIPCSdk.getInstance().getDevice();
        String base = d == null ? "http://127.0.0.1:0" : d.baseUrl("http");
        return base + "/sd/" + Uri.encode(filename == null ? "" : filename);
    }

    /** HTTP address of a file's thumbnail on the camera. */
    public static String getRemoteThumbUrl(String filename) {
        return getRemoteVideoUrl(filename).replace("/sd/", "/thumb/").replaceAll("\\.mp4$", ".jpg");
    }
}
