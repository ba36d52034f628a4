// Stands in for the RD car video player SDK (com.rd.car, native libs CarRecorderKernel/LiveCarRecorder): plain Java, no decoding.
package com.rd.car.player;

import android.content.Context;
import android.util.AttributeSet;

/** Player view for rtsp live streams (http also accepted, as by BasePlayerView). */
public final class RtspPlayerView extends BasePlayerView {

    /** Same events as HttpPlayerView.HttpPlayerListener. */
    public interface RtspPlayerLisener {
        void onPlayerPrepared(RtspPlayerView player);

        void onPlayerBegin(RtspPlayerView player);

        void onPlayerCompletion(RtspPlayerView player);

        void onGetCurrentPosition(RtspPlayerView player, int position);

        void onPlayBuffering(RtspPlayerView player, boolean buffering);

        /** true keeps onPlayerCompletion from following */
        boolean onPlayerError(RtspPlayerView player, int state, int stage, String msg);
    }

    public interface VideoFrameListener {
        void onGetVideoFrame(VideoFrame frame);
    }

    private RtspPlayerLisener playerListener;

    public RtspPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Must be set before setDataSource. */
    public void setPlayerListener(RtspPlayerLisener listener) {
        playerListener = listener;
    }

    @Override
    public boolean setDataSource(String value) {
        return super.setDataSource(value);
    }

    @Override
    public void cleanUp() {
        super.cleanUp();
        playerListener = null;
    }

    @Override
    protected void onPlayerCompletion(BasePlayerView player) {
        if (playerListener != null) playerListener.onPlayerCompletion(this);
    }

    @Override
    protected void onGetCurrentPosition(BasePlayerView player, int position) {
        if (playerListener != null) playerListener.onGetCurrentPosition(this, position);
    }

    @Override
    protected void onPlayBuffering(BasePlayerView player, boolean buffering) {
        if (playerListener != null) playerListener.onPlayBuffering(this, buffering);
    }

    @Override
    protected boolean onPlayerError(BasePlayerView player, int state, int stage, String msg) {
        return playerListener != null && playerListener.onPlayerError(this, state, stage, msg);
    }

    @Override
    protected void onPlayerPrepared(BasePlayerView player) {
        if (playerListener != null) playerListener.onPlayerPrepared(this);
    }

    @Override
    protected void onPlayerBegin(BasePlayerView player) {
        if (playerListener != null) playerListener.onPlayerBegin(this);
    }
}
