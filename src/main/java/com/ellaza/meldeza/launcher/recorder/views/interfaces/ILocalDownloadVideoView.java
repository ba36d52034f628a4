package com.ellaza.meldeza.launcher.recorder.views.interfaces;

import com.galledor.ipcsdk.bean.VideoInfo;

import java.util.List;

/**
 * 记录仪下载视频
 */
public interface ILocalDownloadVideoView {

	
	
	/**
	 * 视频列表数据
	 * @param type 视频类型
	 * @param alVideolistInfo
	 */
	void onLocalVideosQueryed(int type, List<VideoInfo> alVideolistInfo);
	

}
