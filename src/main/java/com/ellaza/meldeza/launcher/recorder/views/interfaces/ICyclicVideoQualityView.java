/*
 * Callbacks for the cyclic video quality screen: the encoder configuration read from the recorder,
 * and whether writing it succeeded.
 */
package com.ellaza.meldeza.launcher.recorder.views.interfaces;

import com.galledor.ipcsdk.bean.VideoConfigState;

public interface ICyclicVideoQualityView {
	
	/** 得到 视频编码配置**/
	void onVideoEncodeConfigGet(VideoConfigState videoConfigState);
	
	/**设置视频编码 配置**/
	void onVideoEncodeConfigSet(boolean success);
}
