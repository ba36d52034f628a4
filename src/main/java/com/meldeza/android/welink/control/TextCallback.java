package com.meldeza.android.welink.control;

public abstract interface TextCallback {
	public abstract void onTextReceived(String paramString);

	public abstract void onTextSent(String paramString);

	public abstract void onBytesSent(byte[] paramArrayOfByte);
}
