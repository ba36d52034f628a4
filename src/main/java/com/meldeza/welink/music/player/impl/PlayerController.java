/*
 * Drives one CommonPlayer decoder running on its own thread and switches tracks through
 * pendingUrl. play stores the URL. With no decoder it starts one at once. When the state holder
 * reads 4, it replaces the decoder directly. Otherwise it stops the decoder and lets
 * DecoderCallbackImpl.onStop start the pending one. Decoder callbacks write playing, state,
 * position and duration here and post listener runnables through handler. Methods that touch the
 * decoder are synchronized on this controller, while the plain getters read fields without
 * locking.
 */
package com.meldeza.welink.music.player.impl;

import android.os.Handler;
import android.os.Message;

import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.local.bean.MP3StreamHeaderInfo;
import com.meldeza.welink.music.player.CommonPlayer;
import com.meldeza.welink.music.player.api.DecoderCallback;
import com.meldeza.welink.music.player.api.Playable;

/**
 * 播放控制器
 */

public class PlayerController implements Playable {

    /**
     * Built with the no-argument Handler constructor, so posted notifier runnables run on the
     * Looper of the thread that creates this controller.
     */
    MessageHandler handler = new MessageHandler();
    private CommonPlayer decoder;
    private Thread decodeThread;
    boolean playing = false;
    /**
     * Stays -1 until the first onStart, and reset sets it back to -1.
     */
    int state = -1;
    long position;
    long duration;
    long lastProgressTime = 0;
    long lastLogTime = 0;

    /**
     * URL waiting for a decoder: set by play, cleared by startDecoder. While it is null,
     * resetDecoder(false) and startDecoder do nothing.
     */
    private String pendingUrl = null;

    MusicHelper.OnInformationListener informationListener = null;
    MusicHelper.OnStateListener stateListener = null;
    MusicHelper.OnProgressListener progressListener = null;
    MusicHelper.OnTransportListener transportListener = null;
    MusicHelper.OnPlayStateChangeListener playStateListener = null;
    DecoderCallback decoderCallback = new DecoderCallbackImpl(this);

    /**
     * Each call with a pending URL creates a fresh CommonPlayer and a new thread to run it, then
     * consumes the URL.
     */
    final synchronized void startDecoder() {
        if (this.pendingUrl != null) {
            log("startDecoder");
            decoder = new CommonPlayer(decoderCallback);
            decoder.setDataSource(this.pendingUrl);
            decodeThread = new Thread(decoder);
            decodeThread.start();
            this.pendingUrl = null;
        }
    }

    public synchronized void seekTo(long time) {
        if (decoder != null) {
            decoder.seekTo(time);
        }
    }

    public synchronized void setVolume(float volume) {
        if (decoder != null) {
            decoder.setVolume(volume);
        }
    }

    public synchronized void pauseDecoder() {
        if (decoder != null) {
            decoder.pause();
        }
    }

    public synchronized void resumeDecoder() {
        if (decoder != null) {
            decoder.resume();
        }
    }

    /**
     * Has no null check, so it throws if no decoder exists yet or one was just released.
     */
    public void resumePlayback() {
        decoder.releaseAudioTrack();
    }

    public synchronized void stopDecoder() {
        if (decoder != null) {
            decoder.stop();
        }
    }

    /**
     * true always releases the decoder. false releases it only while a URL is pending, that is,
     * during a track switch. The old thread reference is dropped without waiting for it.
     */
    synchronized void resetDecoder(boolean reset) {
        if (reset || pendingUrl != null) {
            log("resetDecoder");
            decodeThread = null;
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }
        }
    }

    /**
     * Clears playing and position at once, so the getters reflect the new track before the decoder
     * reports anything.
     */
    public synchronized void play(String path) {
        log("url:" + path);
        playing = false;
        position = 0;
        pendingUrl = path;

        if (decoder == null) {
            log("commonPlayer == null");
            startDecoder();
        } else {
            checkState();
        }
    }

    /**
     * State 4 replaces the decoder synchronously. Any other state only requests a stop, and the
     * switch completes in onStop.
     */
    private void checkState() {
        log("checkState:" + decoder.getStateHolder().getState());
        if (decoder.getStateHolder().getState() == 4) {
            resetDecoder(false);
            startDecoder();
        } else {
            log("call stop");
            decoder.stop();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getState() {
        return state;
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Also clears every listener, so they must be set again before this controller is reused.
     */
    public synchronized void reset() {
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        playing = false;
        state = -1;
        position = 0;
        duration = 0;
        lastProgressTime = 0;
        informationListener = null;
        stateListener = null;
        progressListener = null;
        transportListener = null;
        playStateListener = null;
    }

    /**
     * Returns null when no decoder exists.
     */
    public synchronized MP3StreamHeaderInfo getStreamHeaderInfo() {
        if (decoder != null) {
            return decoder.getStreamHeaderInfo();
        }
        return null;
    }

    public void setOnInformationListener(MusicHelper.OnInformationListener onInformationListener) {
        this.informationListener = onInformationListener;
    }

    public void setOnStateListener(MusicHelper.OnStateListener onStateListener) {
        this.stateListener = onStateListener;
    }

    public void setOnProgressListener(MusicHelper.OnProgressListener onProgressListener) {
        this.progressListener = onProgressListener;
    }

    public void setOnTransportListener(MusicHelper.OnTransportListener onTransportListener) {
        this.transportListener = onTransportListener;
    }

    public void setOnPlayStateChangeListener(MusicHelper.OnPlayStateChangeListener onPlayStateChangeListener) {
        this.playStateListener = onPlayStateChangeListener;
    }

    final void log(String msg) {
        MusicConfigs.writeLog("PlayerController", msg);
    }

    final void logError(String msg) {
        MusicConfigs.writeLoge("PlayerController", msg);
    }

    /**
     * Adds no message handling of its own; it is used only to post notifier runnables.
     */
    static class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
