/*
 * Runs on the controller's handler when playback begins. It tells the state listener onStartPlay
 * and sends notify code 6 to the information listener, skipping any that are unset.
 */
package com.meldeza.welink.music.player.impl;

class StartPlayNotifier implements Runnable {
    final DecoderCallbackImpl controller;

    StartPlayNotifier(DecoderCallbackImpl decoderCallback) {
        this.controller = decoderCallback;
    }

    @Override
    public void run() {
        if (this.controller.controller.stateListener != null) {
            this.controller.controller.stateListener.onStartPlay();
        }
        if (this.controller.controller.informationListener != null) {
            this.controller.controller.informationListener.onNotify(6);
        }
    }
}
