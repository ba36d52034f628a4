/*
 * Carries JSON text over the cmd channel as FRAME_TEXT frames and raw bytes as FRAME_BYTES; only
 * received text frames reach the callback, other types are dropped.
 */
package com.meldeza.android.welink.control;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/** Control channel (cmd port): JSON text both ways. */
public abstract class BaseTextSession extends BaseChannelSession {

	private final TextCallback callback;

	public BaseTextSession(Context context, TextCallback callback) {
		super(context, "cmd", LinkSettings.port("cmd", LinkSettings.CMD_PORT));
		this.callback = callback;
	}

	public void sendText(String text) {
		// send is false with no head unit, so onTextSent means queued, not delivered.
		if (text != null && send(WelinkCode.FRAME_TEXT, text.getBytes(StandardCharsets.UTF_8))) {
			callback.onTextSent(text);
		}
	}

	public void sendBytes(byte[] data) {
		if (data != null && send(WelinkCode.FRAME_BYTES, data)) {
			callback.onBytesSent(data);
		}
	}

	/** Drops the present head unit; the channel keeps listening. */
	public void close() {
		channel.closeClient();
	}

	@Override
	void onFrame(int type, byte[] data) {
		if (type == WelinkCode.FRAME_TEXT) {
			callback.onTextReceived(new String(data, StandardCharsets.UTF_8));
		}
	}
}
