/*
 * Streams encoded screen frames to the head unit; the enabled flag gates sendBytes and, with the
 * channel's listening and connected state, picks one of the four STATE codes in getState. Frames
 * arriving on the channel go to the FrameListener as they are.
 */
package com.meldeza.android.welink.control;

import android.content.Context;

/** Video channel (video port): encoded screen frames to the car while enabled. */
public abstract class BaseMediaSession extends BaseChannelSession {

	public static final int STATE_STOPPED = 0;
	public static final int STATE_LISTENING = 1;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_STREAMING = 3;

	private final FrameListener listener;
	private volatile boolean enabled;

	public BaseMediaSession(Context context, FrameListener listener) {
		super(context, "video", LinkSettings.port("video", LinkSettings.VIDEO_PORT));
		this.listener = listener;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	boolean isEnabled() {
		return enabled;
	}

	public int getState() {
		// Checked in order: not listening is STOPPED even when enabled; no head unit is LISTENING;
		// otherwise enabled picks STREAMING over CONNECTED.
		if (!channel.isListening()) {
			return STATE_STOPPED;
		}
		if (!channel.isConnected()) {
			return STATE_LISTENING;
		}
		return enabled ? STATE_STREAMING : STATE_CONNECTED;
	}

	/** Sends one frame; dropped while the video is not enabled. */
	public void sendBytes(byte[] frame) {
		if (enabled && frame != null) {
			send(WelinkCode.FRAME_VIDEO, frame);
		}
	}

	@Override
	public void stop() {
		// Cleared so the next start sends nothing until setEnabled(true) is called again.
		enabled = false;
		super.stop();
	}

	@Override
	void onFrame(int type, byte[] data) {
		listener.onFrame(type, data);
	}
}
