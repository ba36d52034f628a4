/*
 * Single-method sink for raw byte arrays; DiscoverySession takes one in its constructor.
 */
package com.meldeza.android.welink.control;

public abstract interface BytesWriter {
	public abstract void writeBytes(byte[] paramArrayOfByte);
}
