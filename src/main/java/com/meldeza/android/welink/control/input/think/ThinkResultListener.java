package com.meldeza.android.welink.control.input.think;

/**
 * 联想词的回调
 */
public interface ThinkResultListener {

    /**
     * 联想词结果
     */
    void onThinkResult(String result);
}
