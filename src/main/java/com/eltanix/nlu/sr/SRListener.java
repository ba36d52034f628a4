/*
 * Callback interface receiving recognition status changes and results as SRResult objects.
 */
package com.eltanix.nlu.sr;

public interface SRListener {
	void onStatus(long status, long errno, String error);
	void onResult(SRResult result);
}
