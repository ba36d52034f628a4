package com.ellaza.meldeza.launcher.pcm.soundRescourceReq;

/**
 * Callbacks for a PCM request. type is the 0-based audio type used as the cache key.
 */
public interface OnSourceResponseListener {
    /**
     * 权限通知结果
     * @param type
     * @param success 是否允许播放增强系统语音
     * 对于安卓回调到接口onResult
     */
    void onResult(int type,boolean success);

    /**
     * 请求被其他音频类型打断时调用
     * @param type
     * @param success
     */
    void onInterrupt(int type, boolean success);
}
