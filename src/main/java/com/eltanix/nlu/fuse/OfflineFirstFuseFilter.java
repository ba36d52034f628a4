/*
 * A filter whose Fuse always returns FUSE_PASS: it never chooses a slot or schedules a retry, so
 * the chain moves on to the next filter.
 */
package com.eltanix.nlu.fuse;

import android.os.Handler;

public class OfflineFirstFuseFilter implements IFuseFilter {
	private static final String TAG="OfflineFristFilter_HybridSR_PASS";
	private FilterListener callback;
	private Handler handler=new Handler();
	@Override
	public int Fuse(FuseContext context) {
		return FuseResult.FUSE_PASS;
	}

	@Override
	public void SetCallback(FilterListener callback) {
		this.callback = callback;
	}
	
}
