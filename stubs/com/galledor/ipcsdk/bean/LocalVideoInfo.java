// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.bean;

/** A downloaded video, as parsed from its file name by utils.LocalVideoLoadTask. */
public class LocalVideoInfo {
    public int resolutionType;
    /** yyyyMMddHHmmss */
    public String time;
    /** seconds */
    public int duration;
    public String videoName;
    public String videoPath;
    /** 1 NRM, 2 URG, 3 WND */
    public int videoType;
}
