/*
 * Runs on the controller's handler after the decoder pauses. It tells the state listener onPaused
 * and the play-state listener onFocusPause, skipping any that are unset.
 */
package com.meldeza.welink.music.player.impl;

import com.meldeza.welink.music.MusicHelper;

class FocusPauseNotifier implements Runnable {
    final DecoderCallbackImpl controller;

    FocusPauseNotifier(DecoderCallbackImpl decoderCallback) {
        this.controller = decoderCallback;
    }

    @Override
    public void run() {
        if (this.controller.controller.stateListener != null) {
            this.controller.controller.stateListener.onPaused();
        }
        MusicHelper.OnPlayStateChangeListener listener = this.controller.controller.playStateListener;
        if (listener != null) {
            listener.onFocusPause();
        }
    }
}
