package com.ellaza.meldeza.launcher.recorder.views.interfaces;

import com.galledor.ipcsdk.bean.VideoInfo;

import java.util.ArrayList;

/**
 * 记录仪视频
 */
public interface ISDVideoView {

	/**普通视频列表**/
	void onNormalVideoListQueryed(ArrayList<VideoInfo> listVideoLinkInfo);
	/**紧急视频列表**/
	void onUrgentVideoListQueryed(ArrayList<VideoInfo> listVideoLinkInfo);
	/**精彩视频列表**/
	void onCaptureVideoListQueryed(ArrayList<VideoInfo> listVideoLinkInfo);
	
	/**
	 * 视频列表获取失败
	 */
	void onQueryVideoListFailed();
	/**
	 * 视频列表为空！
	 */
	void onGetVideoListIsEmpty();


	/**
	 * 下载结果回调
	 * @param allCount
	 * @param successCount
	 * @param filedCount
	 */
	void onDownloadedComplete(int allCount, int successCount, int filedCount);

	/**
	 * 文件下载进度
	 * @param fileName
	 * @param progress
	 */
	void onProgressUpdate(String fileName, int progress);

	/**
	 * 单个文件下载结果回调
	 * @param fileName
	 * @param succ
	 */
	void onSingleFileDownloadResult(String fileName , boolean succ, String errorMsg);


	/**
	 * Batch progress is reported as count out of allCount, apart from the per-file percentage in
	 * onProgressUpdate. onDownloadedComplete and onSDNoEnoughError also lead with allCount and
	 * successCount, so implementers should keep these counts consistent across the calls.
	 */
	void onDownloadCountUpdate(int allCount, int count);

	//存储空间不够
	void onSDNoEnoughError(int allCount, int successCount, int i);

	/**删除记录仪文件结果**/
	void onRemoteFileDeleted(boolean success);
}
