/*
 * Callback for final results and for each encoded Speex audio packet.
 */
package com.eltanix.nlu;

public interface HybridSRListener
{
	public void onResult(long l, final long lRetCode, final String str);
    public void onSpxAudioData(final byte[] data, int size);
}
