package com.meldeza.android.welink.control;

import android.content.Context;

/** Car data channel (sensor port): car/OBD data and raw data, each frame with its type. */
public abstract class BaseStreamSession extends BaseChannelSession {

	private final PayloadCallback callback;

	public BaseStreamSession(PayloadCallback callback, Context context) {
		super(context, "sensor", LinkSettings.port("sensor", LinkSettings.SENSOR_PORT));
		this.callback = callback;
	}

	public void sendData(byte[] data, int type) {
		send(type, data);
	}

	@Override
	void onFrame(int type, byte[] data) {
		callback.onPayload(data, type);
	}
}
