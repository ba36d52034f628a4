/*
 * Receives playback events from the player: progress byte offsets, PlayStatus transitions and,
 * when requested, raw PCM frames.
 */
package com.iflytek.tts.TtsService;

public interface TTSUserListener {

    void onPlayProgressChange(int type, int lastStartIndexInBytes,
                              int frameAllEndedInBytes);

    void onPlayStatus(PlayStatus status);

    void onPlayingData(int size, byte[] data);

    enum PlayStatus {
        START,
        PAUSE,
        RESUME,
        END;
    }
}
