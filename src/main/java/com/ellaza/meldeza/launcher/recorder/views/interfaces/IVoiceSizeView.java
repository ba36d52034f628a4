package com.ellaza.meldeza.launcher.recorder.views.interfaces;

/**
 * 记录仪声音
 */
public interface IVoiceSizeView {

	/**
	 * 设置声音大小
	 * @param success
	 */
	void onVolumeValueSet(boolean success);
    /**
     * 得到 声音大小
     * @param progress
     */
	void onVolumeValueGet(int progress);
}
