/*
 * Posted from onStop, this makes the same calls as FocusPauseNotifier: onPaused to the state
 * listener and onFocusPause to the play-state listener.
 */
package com.meldeza.welink.music.player.impl;

import com.meldeza.welink.music.MusicHelper;

class PauseNotifier implements Runnable {
    final DecoderCallbackImpl controller;

    PauseNotifier(DecoderCallbackImpl decoderCallback) {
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
