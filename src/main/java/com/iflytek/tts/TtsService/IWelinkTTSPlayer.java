package com.iflytek.tts.TtsService;

public interface IWelinkTTSPlayer {

    int TTS_PLAYER_NEWS_MAIN_TAG = 1;

    int TTS_PLAYER_NEWS_CONTENT_TAG = 2;

    int TTS_PLAYER_TTSMANAGER_TAG = 3;

    int TTS_PLAYER_NAVI_TAG = 4;

    void init(int tag);

    boolean isPlaying();

    void play(String text);

    /**
     * Blocks the current thread and play the desired text.
     *
     * @param text The text needed to be played.
     */
    void playAndBlock(String text);

    void pause();

    void resume();

    void stop();

    // 销毁播放器
    void destroy();

    void needPcmData(boolean needPcmData);

    void setOnlyOutPcm(boolean isOnlyOutPcm);

    void setTTSUserListener(TTSUserListener listener);

    int getPlayerStatus();

    /**
     * 开启或关闭声音播放。
     */
     void enableSound(boolean enable);
}
