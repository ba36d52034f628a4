/*
 * Runs on the controller's handler after the decoder reports stream start, calling onStartCode on
 * the play-state listener if set.
 */
package com.meldeza.welink.music.player.impl;

import com.meldeza.welink.music.MusicHelper;

class StartCodeNotifier implements Runnable {
    final DecoderCallbackImpl controller;

    StartCodeNotifier(DecoderCallbackImpl decoderCallback) {
        this.controller = decoderCallback;
    }

    @Override
    public void run() {
        MusicHelper.OnPlayStateChangeListener listener = this.controller.controller.playStateListener;
        if (listener != null) {
            listener.onStartCode();
        }
    }
}
