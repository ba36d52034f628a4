// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.bean;

/** Encode configuration of the loop recording. */
public class VideoConfigState {
    /** kbit/s */
    public int bitrate;

    public VideoConfigState() {
    }

    public VideoConfigState(int bitrate) {
        this.bitrate = bitrate;
    }
}
