/*
 * Callbacks for highlight video quality: whether a set succeeded, and the current quality string.
 */
package com.ellaza.meldeza.launcher.recorder.views.interfaces;

/**
 * 精彩视频清晰度界面
 */
public interface IGoodVideoQualityView {

	void onCaptureVideoQulitySet(boolean success);
	void onCaptureVideoQulityGet(String videoQulity);
}
