/*
 * Callback contract for a speech recognizer. It delivers final results as a SpeechResult, partial
 * text as a list, integer error codes and recognition states from the constants here, and the
 * wake-up result text.
 */
package com.ellaza.android.aitalk;

import java.util.List;

public interface ISpeechUserListener {
    /**
     * 错误号
     */
    int EXCEPTIONERROR = -1;
    int NOSPEEKERROR = 5;

    /**
     * 唤醒状态
     */
    int STATE_READY = 2;
    int STATE_WORKING = 1;
    int STATUS_START_RECORD = 0;
    int STATUS_STOP_RECORD = 4;
    int EVENT_SLEEP = 3;
    int STATE_VAD_BOS = 6;
    int STATE_VAD_EOS = 7;
    int STATE_VAD_BOS_TIMEOUT = 8;

    /**
     * 结果
     */
    void onResult(SpeechResult result);

    /**
     * 实时结果
     */
    void onPartResult(List<String> result);

    /**
     * 错误回调
     */
    void onError(int errorCode);

    /**
     * 唤醒回调
     */
    void awakeUp(String awakeResult);

    /**
     * 识别状态回调
     */
    void onSpeechState(int state);
}
