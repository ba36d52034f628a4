/*
 * Prefers the online result: if slot 1 is filled, it is chosen at once. If only the offline result
 * exists, it is accepted once its rt reaches maxRT or it has already been delayed. Otherwise the
 * filter marks it delayed, schedules a retry on the Handler and returns FUSE_HANDLED so FuseResult
 * waits. The retry calls FuseResult.onStatus, which re-runs the chain for that session unless a
 * result was already delivered.
 */
package com.eltanix.nlu.fuse;

import android.os.Handler;
import android.util.Log;

import com.eltanix.nlu.sr.SRResult;

public class OnlineFirstFuseFilter implements IFuseFilter {

	private static final String TAG="OnlineFristFilter_HybridSR_PASS";
	private FilterListener callback;
	private float maxRT = 1.3f;
	private Handler handler=new Handler();
	@Override
	public int Fuse(FuseContext context) {
		SRResult onlinea, locala;
		onlinea = (SRResult) context.results[1];
		locala = (SRResult) context.results[0];
		if (onlinea != null) {
			context.setResultIndex(1);
			Log.d("OnlineFristFilter_HybridSR_PASS_FUSE", "online first,use online Result");
		} else {
			if (locala != null) {
				if ((maxRT <= locala.getRt()|| locala.getIsDelay() == true) ){
					context.setResultIndex(0);
					Log.d("OnlineFristFilter_HybridSR_PASS_FUSE", "Local result come and rt >maxRT or isDelay so ,use local result,rt:"+locala.getRt()+"Maxrt="+maxRT+" isdelay:"+locala.getIsDelay());
					return FuseResult.FUSE_SUCCESS;
				} else {
					// Marking the result delayed before waiting makes the retry's pass accept it
					// through the isDelay check, even if no online result came.
					locala.setIsDelay(true);
					// The wait is the remaining rt margin times the voice duration, capped at
					// 3000. For example, rt 0.8 and duration 2000 give (1.3-0.8)*2000 = 1000,
					// which postDelayed takes as milliseconds.
					int wait_ms =(int) ((maxRT - locala.getRt()) * locala.getVoiceDuration());
					if (wait_ms > 3000) wait_ms = 3000;
					Log.d("OnlineFristFilter_HybridSR_PASS_FUSE", "OnlineResult not come , wait wait_ms="+ wait_ms);
					if (wait_ms >= 0) {
						Log.d("OnlineFristFilter_HybridSR_PASS_FUSE","[OnlineFristFuseFilter:Fuse] : will wait for onlineResult timeout:" + wait_ms);
						locala.setIsDelay(true);
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (callback != null) {
									callback.onStatus(FilterListener.FILTER_CALL_FUSE,null,locala.getSessionID());
								}
							}
						}, wait_ms);
						return FuseResult.FUSE_HANDLED;
					}
				}
			}
			Log.d("OnlineFristFilter_HybridSR_PASS", "OnlineFirstFuse PASSed");
			return FuseResult.FUSE_PASS;
		}
		
		return FuseResult.FUSE_SUCCESS;
	}

	@Override
	public void SetCallback(FilterListener callback) {
		this.callback = callback;
	}
	
}
