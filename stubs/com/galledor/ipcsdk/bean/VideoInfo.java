// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.bean;

/** One video file, on the camera's SD card or downloaded to the phone. Files are told apart by name. */
public class VideoInfo {
    public String filename;
    /** thumbnail served by the camera (http), empty for a local video */
    public String thumbUrl;
    /** thumbnail file on the phone, if downloaded */
    public String localThumbUrl;
    /** resolution label such as "1080P" */
    public String videoHP;
    /** start of the recording, ms since the epoch */
    public long time;
    /** remote URL or local path of the video */
    public String videoPath;
    /** seconds */
    public int duration;
    /** 1 normal, 2 urgent, 4 captured */
    public int videoType;

    @Override
    public boolean equals(Object o) {
        return o instanceof VideoInfo && filename != null && filename.equals(((VideoInfo) o).filename);
    }

    @Override
    public int hashCode() {
        return filename == null ? 0 : filename.hashCode();
    }

    @Override
    public String toString() {
        return "VideoInfo[" + filename + "]";
    }
}
