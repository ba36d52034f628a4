/*
 * Final audio stream session whose start, stop and sendData each pass straight through to
 * BaseAudioStreamSession without adding state or logic.
 */
package com.meldeza.android.welink.control;

import android.content.Context;

final public class AudioStreamSession extends BaseAudioStreamSession {

	/**
	 * The context and stream callback go unchanged to the base class constructor.
	 */
	public AudioStreamSession(Context paramContext,
			StreamCallback paramStreamCallback) {
		super(paramContext, paramStreamCallback);
	}

	@Override
	final public void start() {
		super.start();
	}

	@Override
	final public void stop() {
		super.stop();
	}

	@Override
	public final void sendData(byte[] paramArrayOfByte, int paramInt) {
		super.sendData(paramArrayOfByte, paramInt);
	}

}
