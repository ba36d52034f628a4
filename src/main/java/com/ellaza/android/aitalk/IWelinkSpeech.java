/*
 * Contract for a speech recognition engine. It is set up with a Context and takes optional
 * key/value parameters such as the USB recording flag. It starts and stops recording, enters or
 * leaves wake-up, reports through an ISpeechUserListener, and is released by destroy.
 */
package com.ellaza.android.aitalk;

import android.content.Context;

public interface IWelinkSpeech {
    /**
     * USB录音参数
     */
    String PARAMETER_KEY_IS_USB_RECORD = "isUsbRecord";

    /**
     * 初始化
     */
    void init(Context context);

    /**
     * 设置可选参数
     */
    void setParameters(String key, Object value);

    /**
     * 启动录音
     */
    void startRecording();

    /**
     * 停止录音
     */
    void stopRecording();

    /**
     * 唤醒
     */
    void awakeUp();

    /**
     * 取消唤醒
     */
    void cancalAwakeUp();

    /**
     * 设置语音识别结果监听
     */
    void setSpeechUserListener(ISpeechUserListener speechUserListener);

    /**
     * 销毁实例
     */
    void destroy();
}
