/*
 * Runs on the controller's handler after a decoder error. It reports onPlayError to the state
 * listener and onError to the play-state listener, skipping any that are unset.
 */
package com.meldeza.welink.music.player.impl;

import com.meldeza.welink.music.MusicHelper;

class ErrorNotifier implements Runnable {
    final DecoderCallbackImpl controller;

    ErrorNotifier(DecoderCallbackImpl decoderCallback) {
        this.controller = decoderCallback;
    }

    @Override
    public void run() {
        if (this.controller.controller.stateListener != null) {
            this.controller.controller.stateListener.onPlayError();
        }
        MusicHelper.OnPlayStateChangeListener listener = this.controller.controller.playStateListener;
        if (listener != null) {
            listener.onError();
        }
    }
}
