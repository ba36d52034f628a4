package com.meldeza.android.welink.control;

public abstract interface StreamCallback {

	public abstract void onBytes(byte[] paramArrayOfByte);

	public abstract void onReady();

}
