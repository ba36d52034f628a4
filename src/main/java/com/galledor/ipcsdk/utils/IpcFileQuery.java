/*
 * Issues file-list queries through an IPCFileCommand created with the caller's listener and
 * context. Each public query method fixes one video type code and an optional end time. All of
 * them go through queryVideoList, which adds the current page size, calls queryFileListInfo and
 * returns its boolean. onDestory passes teardown on to the command.
 */
package com.galledor.ipcsdk.utils;

import android.content.Context;

import com.galledor.ipcsdk.command.IPCFileCommand;
import com.galledor.ipcsdk.listener.IpcFileQueryListener;

public class IpcFileQuery {
	/**
	 * The codes are distinct powers of two, and each query method passes exactly one of them.
	 */
	public static final int TYPE_NORMAL = 1 ;
	public static final int TYPE_URGENT = 2 ;
	public static final int TYPE_CAPTURE = 4 ;
	public static final int TYPE_TIMESLAPSE = 8 ;
	
	private static final int DEFAULT_PAGE_COUNT = 300 ;
	private int mPageCount = DEFAULT_PAGE_COUNT ;
	
	private IPCFileCommand mIpcFileCommand = null;
	
	public IpcFileQuery(IpcFileQueryListener listener, 
			Context context) {
		mIpcFileCommand = new IPCFileCommand(context, listener) ;
	}
	
	public void setPageCount(int pageCount) {
		mPageCount = pageCount ;
	}
	
	// 正常视频列表
	public boolean queryNormalVideoList() {
		return queryNormalVideoList(0) ;
	}
	
	public boolean queryNormalVideoList(int endTime) {
		return queryVideoList(TYPE_NORMAL, endTime) ;
	}
	
	// 紧急视频列表
	public boolean queryUrgentVideoList() {
		return queryUrgentVideoList(0) ;
	}
	
	public boolean queryUrgentVideoList(int endTime) {
		return queryVideoList(TYPE_URGENT, endTime) ;
	}
	
	// 截取视频列表
	public boolean queryCaptureVideoList() {
		return queryCaptureVideoList(0) ;
	}
	
	public boolean queryCaptureVideoList(int endTime) {
		return queryVideoList(TYPE_CAPTURE, endTime) ;
	}
	
	// 延时摄影列表
	public boolean queryTimeslapseVideoList() {
		return queryTimeslapseVideoList(0) ;
	}
	
	public boolean queryTimeslapseVideoList(int endTime) {
		return queryVideoList(TYPE_TIMESLAPSE, endTime) ;
	}
	
	private boolean queryVideoList(int videoType, int endTime) {
		// An endTime of 0 becomes Integer.MAX_VALUE; any other value is lowered by one, so 1000 is
		// sent as 999.
		return mIpcFileCommand.queryFileListInfo(videoType, mPageCount, 0, 
				endTime == 0 ? Integer.MAX_VALUE : (endTime - 1), "1") ;
	}
	
	public void onDestory() {
		if (mIpcFileCommand != null) {
			mIpcFileCommand.onDestory() ;
		}
	}
}
