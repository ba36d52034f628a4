package com.ellaza.meldeza.launcher.recorder.views.interfaces;

import com.galledor.ipcsdk.bean.VideoConfigState;

/** 视频设置界面**/
public interface ISettingVideoView {
	
	/** 水印设置**/
	void onWatermarkStatusSet(boolean success);
	/** 得到 水印状态**/
	void onWatermarkStatusGet(boolean open);
	
	/** 得到 视频编码配置**/
	void onVideoEncodeConfigGet(VideoConfigState videoConfigState);
	/**设置录像状态**/
	void onRecordStatusSet(boolean success);

	/**得到 录像状态**/
	void onRecordStatusGet(boolean recording);
	
	/** 得到视频清晰度编码回调 **/
	void onCaptureVideoQulityGet(String qualityCode);
	
	/** 得到视频编码类型回调 **/
	void onCaptureVideoTypeGet(int typeCode);

}
