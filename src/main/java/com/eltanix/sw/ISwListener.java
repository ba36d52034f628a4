/*
 * Callbacks for a wake-up score, engine state with error id, and input volume.
 */
package com.eltanix.sw;

public interface ISwListener {
    void onSwWakeup(float score);

    //回调engine 目前状态和错误码
    void onSwStatus(int nState, int nErrorID);

    // 实时更新传入音频信息
    void onVolumeLevel(int level);
}
