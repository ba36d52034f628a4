/*
 * Callback receiving frames as an int tag with a byte array; MediaSession takes one.
 */
package com.meldeza.android.welink.control;

public abstract interface FrameListener {
	public abstract void onFrame(int paramInt, byte[] paramArrayOfByte);
}
