/*
 * Discovery session that forwards start, stop and sendData to BaseDiscoverySession; the class
 * itself is not final, though each override is.
 */
package com.meldeza.android.welink.control;

import android.content.Context;

public class DiscoverySession extends BaseDiscoverySession {

	/**
	 * The byte writer comes before the context, the reverse of most sessions here.
	 */
	public DiscoverySession(BytesWriter paramBytesWriter, Context paramContext) {
		super(paramBytesWriter, paramContext);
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
