/*
 * Receives data keyed by an int, either as a raw byte array or as an object.
 */
package com.meldeza.android.welink.control;

public abstract interface DataListener {
	public abstract void onByteData(int paramInt, byte[] paramArrayOfByte);

	public abstract void onObjectData(int paramInt, Object paramObject);
}
