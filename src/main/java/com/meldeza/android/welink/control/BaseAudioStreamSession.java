package com.meldeza.android.welink.control;

import android.content.Context;

/**
 * Audio channel (audio port): PCM packets to the car; microphone data (FRAME_RECORD)
 * and PCM play state packets from it. Frames other than microphone data go to the
 * callback's PayloadCallback side when it has one.
 */
public abstract class BaseAudioStreamSession extends BaseChannelSession {

	private final StreamCallback callback;

	public BaseAudioStreamSession(Context context, StreamCallback callback) {
		super(context, "audio", LinkSettings.port("audio", LinkSettings.AUDIO_PORT));
		this.callback = callback;
	}

	public void sendData(byte[] data, int type) {
		send(type, data);
	}

	@Override
	public void onOpen(LinkChannel c) {
		super.onOpen(c);
		callback.onReady();
	}

	@Override
	void onFrame(int type, byte[] data) {
		if (type == WelinkCode.FRAME_RECORD) {
			callback.onBytes(data);
		} else if (callback instanceof PayloadCallback) {
			((PayloadCallback) callback).onPayload(data, type);
		}
	}
}
