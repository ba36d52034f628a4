/*
 * Callbacks reporting whether setting the highlight capture type succeeded, and the current type
 * flag.
 */
package com.ellaza.meldeza.launcher.recorder.views.interfaces;

/**
 * 精彩视频界面
 */
public interface IGoodCaptureTypeView {

	void onCaptureVideoTypeSet(boolean success);

    void onCaptureVideoTypeGet(int videoTypeFlag);
}
