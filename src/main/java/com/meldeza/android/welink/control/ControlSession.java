/*
 * Final control session that forwards intent handling, incoming data handling and session stopping
 * unchanged to BaseControlSession, with no state or logic of its own.
 */
package com.meldeza.android.welink.control;

import android.content.Context;
import android.content.Intent;

final public class ControlSession extends BaseControlSession {

	public ControlSession(Context paramContext,
			DataListener paramMessageListener) {
		super(paramContext, paramMessageListener);
	}

	@Override
	public final void handleIntent(Intent paramIntent) {
		super.handleIntent(paramIntent);
	}

	@Override
	public final void stopSession() {
		super.stopSession();
	}
	
	@Override
	public final void handleData(int paramInt, byte[] paramArrayOfByte) {
		super.handleData(paramInt, paramArrayOfByte);
	}
}
