/*
 * Callback receiving a byte payload paired with an object; StreamSession is constructed with one.
 */
package com.meldeza.android.welink.control;

public abstract interface PayloadCallback {
	public abstract void onPayload(byte[] paramArrayOfByte, Object paramObject);
}
