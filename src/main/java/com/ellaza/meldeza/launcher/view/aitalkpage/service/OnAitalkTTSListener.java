/*
 * Playback callback that reports STATUS_SOUND_BEGIN when speech starts and STATUS_SOUND_END when
 * it finishes.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.service;

public interface OnAitalkTTSListener {
    static final int STATUS_SOUND_BEGIN = 0;
    static final int STATUS_SOUND_END = 1;
    void onSoundChanged(int status);
}
