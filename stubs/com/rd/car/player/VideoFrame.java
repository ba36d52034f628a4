// Stands in for the RD car video player SDK (com.rd.car, native libs CarRecorderKernel/LiveCarRecorder): plain Java, no decoding.
package com.rd.car.player;

/** A frame reported to RtspPlayerView.VideoFrameListener: its size, time and format; data is null as this player does not decode. */
public class VideoFrame {
    public final int width;
    public final int height;
    /** ms from the start of the stream */
    public final long timestamp;
    public final int format;
    public final byte[] data;

    public VideoFrame(int width, int height, long timestamp, int format, byte[] data) {
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
        this.format = format;
        this.data = data;
    }
}
