package com.meldeza.android.welink.control;

import android.content.Context;

final public class TextSession extends BaseTextSession {

	public TextSession(Context paramContext,
			TextCallback paramTextCallback) {
		super(paramContext, paramTextCallback);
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
	final public void sendBytes(byte[] paramArrayOfByte) {
		super.sendBytes(paramArrayOfByte);
	}

	@Override
	final public void sendText(String paramString) {
		super.sendText(paramString);
	}

	@Override
	final public void close() {
		super.close();
	}

}
