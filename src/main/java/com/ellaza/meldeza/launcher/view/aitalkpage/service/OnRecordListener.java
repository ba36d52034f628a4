package com.ellaza.meldeza.launcher.view.aitalkpage.service;

/**
 * In WelinkAiuiSpeechImpl these bytes go to the wake-up engine or AIUI, and null is skipped.
 */
public interface OnRecordListener {

    /**
     * 接收录音数据回调
     * @param data 录音数据
     */
    void onReceiveRecordChange(byte[] data);
}
