/*
 * Settles the cases where a decoder reported an error. It reads the offline result from slot 0 and
 * the online result from slot 1 of the FuseContext. If one result failed and the other has not
 * arrived, it returns FUSE_HANDLED to stop fusion for now. If both have arrived, it picks the
 * non-failing slot (or slot 0 when both failed) and returns FUSE_SUCCESS. When no error decides
 * the outcome, it returns FUSE_PASS so FuseResult tries the next filter.
 */
package com.eltanix.nlu.fuse;

import android.util.Log;

import com.eltanix.nlu.sr.SRResult;

public class CommonFuseFilter implements IFuseFilter {

	private static final String TAG="CommonFuseFilter_HybridSR_PASS";
	//FilterListener 为回调接口
	private FilterListener callback;
	@Override
	public int Fuse(FuseContext context) {
		SRResult onlinea;
		SRResult locala;

		//语音识别在线结果
		onlinea = (SRResult) context.results[1];
		//语音识别离线结果
		locala = (SRResult) context.results[0];
		//离线结果异常且在线无结果的处理
		if(locala!=null && locala.getError()!=0 && onlinea == null){
			Log.d(TAG,"localResult come but error,and onlineResult not come,so retrun handled");
			return FuseResult.FUSE_HANDLED;
		}
		//在线结果异常且离线无结果的处理
		else if(onlinea!=null && onlinea.getError()!=0 && locala == null){
			Log.d(TAG,"onlineResult come but error,and offlineResult not come,so retrun handled");
			return FuseResult.FUSE_HANDLED;
		}
		//在线结果和离线结果都异常
		else if(onlinea!=null && onlinea.getError()!=0 && locala!=null && locala.getError()!=0){
			context.setResultIndex(0);
			Log.d("CommonFuseFilter_HybridSR_PASS_FUSE", 
				"online and local result both error ,get the local error result ,return success error=," + "[" + locala.getError() + "]");
			return FuseResult.FUSE_SUCCESS;
		}
		//离线结果正常且在线结果异常
		else if(onlinea!=null && locala!=null && onlinea.getError()!=0 && locala.getError()==0){
			context.setResultIndex(0);
			Log.d("CommonFuseFilter_HybridSR_PASS_FUSE", 
				"online failed,use local result online error=," + "[" + onlinea.getError() + "]");
			return FuseResult.FUSE_SUCCESS;
		}
		//离线结果异常且在线结果正常
		else if(onlinea!=null && locala!=null && locala.getError()!=0 && onlinea.getError()==0){
			context.setResultIndex(1);
			Log.d("CommonFuseFilter_HybridSR_PASS_FUSE", 
				"[local result failed,use online result" + ",[" + locala.getError() + "]");
			return FuseResult.FUSE_SUCCESS;
		}
		//把识别结果交给后面的fuse继续处理
		else{
			Log.d(TAG, "Commomfuse pass");
			return FuseResult.FUSE_PASS;
		}
	}

	@Override
	public void SetCallback(FilterListener callback) {
		this.callback = callback;
	}
	
}
