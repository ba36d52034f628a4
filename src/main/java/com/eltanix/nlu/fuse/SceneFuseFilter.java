/*
 * Gives phone-call recognitions special handling: an offline result with focus PHONE or PHONE_name
 * wins at once. An online phone result that has not yet been delayed, with no offline result
 * present, is accepted if its rt reaches maxRT. Otherwise it is held back by a Handler retry and
 * FUSE_HANDLED, giving the offline decoder time to arrive. When the retry fires, it marks the
 * online result delayed and re-runs fusion, so this filter then passes and later filters decide.
 */
package com.eltanix.nlu.fuse;

import android.os.Handler;
import android.util.Log;

import com.eltanix.nlu.sr.SRResult;

public class SceneFuseFilter implements IFuseFilter {
	private final float maxRT = (float)2.0;
	private static final String TAG="SceneFuseFilter_HybridSR_PASS";
	private FilterListener callback=null;
	private Handler handler=new Handler();
	@Override
	public int Fuse(FuseContext context) {
		SRResult onlinea, locala;
		onlinea = (SRResult) context.results[1];
		locala = (SRResult) context.results[0];
		//离线结果不为空且离线为电话场景
		if(locala!=null && ("PHONE".equals(locala.getFocus()) || "PHONE_name".equals(locala.getFocus()))){
			context.setResultIndex(0);
			Log.d("SceneFuseFilter_HybridSR_PASS_FUSE", "local is PHone,so use local result");
			return FuseResult.FUSE_SUCCESS;
		}
		//在线结果未延迟且在线为电话场景
		else if(onlinea!=null && !onlinea.getIsDelay() && ("PHONE".equals(onlinea.getFocus()) || "PHONE_name".equals(onlinea.getFocus()))){
			if(locala!=null){
				Log.d(TAG,"online is phone 离线结果也不为空，但理解不是phone相关，此时不处理 SceneFuse pass");
				return FuseResult.FUSE_PASS;
			}
			if( (maxRT <= onlinea.getRt()|| onlinea.getIsDelay() == true)){
				context.setResultIndex(1);
				Log.d("SceneFuseFilter_HybridSR_PASS_FUSE", "online result is Phone ,but rt > maxRT,so use onlline result rt:"+onlinea.getRt()+" maxRT:"+maxRT+" isdelay:"+onlinea.getIsDelay());
				return FuseResult.FUSE_SUCCESS;
			}
			else {
				// For example, rt 1.5 and duration 1000 wait (2.0-1.5)*1000 = 500 ms. A wait of
				// zero or less skips the delay and falls through to FUSE_PASS.
				final int wait_ms=(int)((maxRT - onlinea.getRt())*onlinea.getVoiceDuration());
				if(wait_ms>0) {
					Log.d("SceneFuseFilter_HybridSR_PASS_FUSE","online Result is PHOne so  : will wait localResult for timeout:"+wait_ms);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(callback != null){
							Log.d(TAG,"wait over,reSend a online Result after"+ wait_ms + "ms");
							onlinea.setIsDelay(true);
							callback.onStatus(FilterListener.FILTER_CALL_FUSE,null,onlinea.getSessionID());
							}
						}
					},wait_ms);
					return FuseResult.FUSE_HANDLED;
				}
			}		
		}
		Log.d(TAG,"SceneFuse PASS");
		return FuseResult.FUSE_PASS;
	}

	@Override
	public void SetCallback(FilterListener callback) {
		this.callback = callback;
	}

}
