/*
 * Callbacks a decoder reports through: stream start details, progress, errors, completion, play
 * start, pause, stop, and each data block with its last flag.
 */
package com.meldeza.welink.music.player.api;

/**
 * 解码状态回调接口
 */

public interface DecoderCallback {

    // 解码信息回调
    void onStart(String codecName, int state, int channelCount, long duration);

    // 更新进度
    void onProgress(int percent, long cut, long total);

    void onError(int what, String msg);

    void onComplete();

    void onStartPlay();

    // 失去焦点
    void onPause();

    void onStop();

    void onTransport(byte[] data, boolean listRest, String... message);
}
