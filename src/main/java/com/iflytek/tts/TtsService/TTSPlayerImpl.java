/*
 * Adapts the Tts engine to the IWelinkTTSPlayer contract. init builds the engine once and wires
 * its PCM and progress listeners to the single TTSUserListener held here, translating engine state
 * codes into PlayStatus values. Every other method forwards to the engine, and while no engine
 * exists it does nothing or returns a default. The listener and the PCM flag are read as each
 * event arrives, so they can be set before or after init.
 */
package com.iflytek.tts.TtsService;

public class TTSPlayerImpl implements IWelinkTTSPlayer {


    /**
     * Protected so that subclasses can reach the engine; it stays null until init.
     */
    protected Tts mTts;

    /**
     * Controls whether raw PCM frames are forwarded to the listener.
     */
    private boolean mNeedPcmData;

    private TTSUserListener mTTSUserListener;

    @Override
    public void init(int tag) {
        // A second init keeps the existing engine and ignores the new tag; destroy does not clear
        // this field.
        if (mTts == null) {
            mTts = new Tts(tag);
            mTts.setPcmListener(new Tts.PcmListener() {
                @Override
                public void onPcmStateChanged(int state) {
                    callPcmStateChange(state);
                }

                @Override
                public void onPcmData(int size, byte[] data) {
                    if (mTTSUserListener != null && mNeedPcmData) {
                        mTTSUserListener.onPlayingData(size, data);
                    }
                }
            });
            mTts.setProgressListener(new Tts.ProgressListener() {
                @Override
                public void onProgress(int start, int end, int frameAllended) {
                    if (mTTSUserListener != null) {
                        mTTSUserListener.onPlayProgressChange(start, end, frameAllended);
                    }
                }
            });
            mTts.init();
        }
    }

    private void callPcmStateChange(int state) {
        // Only five engine states reach the listener. PLAYING, the in-between PAUSEING and
        // RESUMEING states, IDLE and ERROR are dropped.
        switch (state) {
            case TtsState.PLAYER_STATE_PREPARE:
                callPlayStateChanged(TTSUserListener.PlayStatus.START);
                break;
            case TtsState.PLAYER_STATE_PAUSE:
                callPlayStateChanged(TTSUserListener.PlayStatus.PAUSE);
                break;
            case TtsState.PLAYER_STATE_RESUME:
                callPlayStateChanged(TTSUserListener.PlayStatus.RESUME);
                break;
            case TtsState.PLAYER_STATE_STOP:
                onStopState();
                break;
            case TtsState.PLAYER_STATE_FINISH:
                callPlayStateChanged(TTSUserListener.PlayStatus.END);
                break;
            default:
                break;
        }
    }

    /**
     * Empty hook for the stop state, which yields no PlayStatus here; subclasses can override it.
     */
    void onStopState() {
    }

    private void callPlayStateChanged(TTSUserListener.PlayStatus status) {
        if (mTTSUserListener != null) {
            mTTSUserListener.onPlayStatus(status);
        }
    }

    @Override
    public void play(String text) {
        if (mTts != null) {
            mTts.speak(text);
        }
    }

    @Override
    public void playAndBlock(String text) {
        if (mTts != null) {
            mTts.syncSpeak(text);
        }
    }

    @Override
    public void pause() {
        if (mTts != null) {
            mTts.pause();
        }
    }

    @Override
    public void resume() {
        if (mTts != null) {
            mTts.resume();
        }
    }

    @Override
    public void stop() {
        if (mTts != null) {
            mTts.stop();
        }
    }

    // 销毁播放器
    @Override
    public void destroy() {
        if (mTts != null) {
            mTts.destroy();
        }
    }

    @Override
    public void needPcmData(boolean needPcmData) {
        mNeedPcmData = needPcmData;
        // Asking for PCM turns local playback off, and the reverse. If called before init, only
        // the flag is kept and the engine is never told.
        if (mTts != null) {
            mTts.setNeedLocalPcmPlay(!needPcmData);
        }
    }

    @Override
    public void setOnlyOutPcm(boolean isOnlyOutPcm) {
        if (mTts != null) {
            mTts.setOnlyOutPcm(isOnlyOutPcm);
        }
    }

    @Override
    public void setTTSUserListener(TTSUserListener listener) {
        this.mTTSUserListener = listener;
    }

    @Override
    public int getPlayerStatus() {
        // When there is no engine, the 0 returned equals TtsState.PLAYER_STATE_IDLE.
        return mTts != null ? mTts.getState() : 0;
    }

    @Override
    public boolean isPlaying() {
        return mTts != null ? mTts.isPlaying() : false;
    }

    @Override
    public void enableSound(boolean enable) {
        if(mTts!=null) {
            mTts.enableSound(enable);
        }
    }


}
