/*
 * Receives speech playback begin (0) and end (1) notifications through onSoundChanged.
 */
package com.ellaza.android.aitalk;

public interface OnTTSListener {

    /**
     * 开始播放
     */
    int STATUS_SOUND_BEGIN = 0;
    /**
     * 结束播放
     */
    int STATUS_SOUND_END = 1;

    void onSoundChanged(int status);
}
