package com.ellaza.meldeza.launcher.view.aitalkpage.service;

/**
 * Carries raw bytes only; their format is agreed between caller and implementer.
 */
public interface OnAwakeListener {

    /**
     * 接收语音唤醒数据回调
     *
     * @param data 唤醒数据
     */
    void onReceiveAwakeChange(byte[] data);
}
