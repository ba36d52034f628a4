/*
 * Bridges decoder callbacks to PlayerController. Each callback writes the controller's shared
 * fields (playing, state, position, duration) directly on the calling thread. It then posts a
 * notifier runnable to the controller's handler, so listeners run on the handler's thread. The
 * notifiers read the listener fields when they run, not when they are posted.
 */
package com.meldeza.welink.music.player.impl;

import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.player.api.DecoderCallback;

/**
 * 解码状态回调接口实现
 */

class DecoderCallbackImpl implements DecoderCallback {

    final PlayerController controller;

    DecoderCallbackImpl(PlayerController playerController) {
        this.controller = playerController;
    }

    @Override
    public void onStart(String codecName, int state, int channelCount, long duration) {
        this.controller.log("onStart mime = " + codecName + "; sampleRate = " + state + "; channels = " + channelCount + "; duration = " + duration);
        // The second argument, logged as the sample rate, is what gets stored in controller.state.
        this.controller.state = state;
        // Divided by 1000 here, so a 240000 value is stored as 240. onProgress later stores total
        // without dividing.
        this.controller.duration = duration / 1000;
        this.controller.handler.post(new StartCodeNotifier(this));
    }

    @Override
    public void onPause() {
        this.controller.logError("onPause");
        this.controller.playing = false;
        this.controller.handler.post(new FocusPauseNotifier(this));
    }

    @Override
    public void onStartPlay() {
        this.controller.logError("onStartPlay");
        this.controller.playing = true;
        this.controller.handler.post(new StartPlayNotifier(this));
    }

    @Override
    public void onStop() {
        this.controller.logError("onStop");
        this.controller.playing = false;
        this.controller.handler.post(new PauseNotifier(this));
        // This finishes a track switch started by play. checkState asked the old decoder to stop,
        // and this releases it and starts a decoder for pendingUrl. With no URL pending, both
        // calls do nothing.
        this.controller.resetDecoder(false);
        this.controller.startDecoder();
    }

    @Override
    public void onTransport(byte[] data, boolean last, String... message) {
        if (this.controller.transportListener != null) {
            this.controller.transportListener.onTransport(data, last);
        }
        MusicHelper.OnPlayStateChangeListener playStateListener = this.controller.playStateListener;
        if (playStateListener != null) {
            playStateListener.onPlaying(data, last);
        }
    }

    @Override
    public void onProgress(int percent, long cut, long total) {
        // Throttled to one update per 150 ms, and stored only while playing. Calls in between are
        // dropped, not queued: calls at 0, 100 and 200 ms keep the first and the third.
        if (System.currentTimeMillis() - this.controller.lastProgressTime > 150) {
            this.controller.lastProgressTime = System.currentTimeMillis();
            if (this.controller.playing) {
                this.controller.position = cut;
                this.controller.duration = total;
                this.controller.handler.post(new ProgressNotifier(this, total, cut));
            }
        }
        // Progress is logged at most once every 10 seconds.
        if (System.currentTimeMillis() - this.controller.lastLogTime > 10000) {
            this.controller.lastLogTime = System.currentTimeMillis();
            this.controller.log("onPlayUpdate : percent = " + percent + "; currentms = " + cut + "; totalms = " + total);
        }
    }

    @Override
    public void onError(int what, String msg) {
        this.controller.logError("onError:" + what + ",msg:" + msg);
        // The listed codes release the decoder unconditionally and post notify code 8. Every code,
        // listed or not, then clears playing and posts an ErrorNotifier.
        switch (what) {
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 107:
                this.controller.resetDecoder(true);
                this.controller.handler.post(new InformationNotifier(this));
                break;
        }
        this.controller.playing = false;
        this.controller.handler.post(new ErrorNotifier(this));
    }

    @Override
    public void onComplete() {
        this.controller.logError("onComplete");
        this.controller.playing = false;
        // Listeners hear of completion only after a 150 ms delay.
        this.controller.handler.postDelayed(new CompleteNotifier(this), 150);
    }
}
