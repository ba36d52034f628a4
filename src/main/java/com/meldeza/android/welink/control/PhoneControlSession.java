/*
 * Final phone control session that forwards start and close, flag and mode setting, incoming data
 * and intents to BasePhoneControlSession without change. The MessageListener given at construction
 * goes straight to the base class.
 */
package com.meldeza.android.welink.control;

import android.content.Context;
import android.content.Intent;

final public class PhoneControlSession extends BasePhoneControlSession {

	public PhoneControlSession(Context paramContext,
			MessageListener paramMessageListener) {
		super(paramContext, paramMessageListener);
	}

	@Override
	public final void setFlag(int paramInt, boolean paramBoolean) {
		super.setFlag(paramInt, paramBoolean);
	}

	@Override
	final public void close() {
		super.close();
	}

	@Override
	public final void onData(int paramInt, byte[] paramArrayOfByte) {
		super.onData(paramInt, paramArrayOfByte);
	}

	@Override
	public final void handleIntent(Intent paramIntent) {
		super.handleIntent(paramIntent);
	}

	@Override
	final public void start() {
		super.start();
	}

	@Override
	final public void setMode(int paramInt) {
		super.setMode(paramInt);
	}
}
