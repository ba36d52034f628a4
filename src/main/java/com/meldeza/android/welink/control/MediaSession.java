/*
 * Final media session passing start, stop, enablement, state queries and byte sending straight to
 * BaseMediaSession, with a FrameListener given at construction.
 */
package com.meldeza.android.welink.control;

import android.content.Context;

final public class MediaSession extends BaseMediaSession {

	public MediaSession(Context paramContext, FrameListener paramFrameListener) {
		super(paramContext, paramFrameListener);
	}

	@Override
	final public void start() {
		super.start();

	}

	@Override
	final public void setEnabled(boolean paramBoolean) {
		super.setEnabled(paramBoolean);
	}

	@Override
	final public int getState() {
		return super.getState();
	}

	@Override
	public final void sendBytes(byte[] paramArrayOfByte) {
		super.sendBytes(paramArrayOfByte);
	}

	@Override
	final public void stop() {
		super.stop();
	}
	
}
