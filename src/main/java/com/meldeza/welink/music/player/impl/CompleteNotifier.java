/*
 * Runs on the controller's handler 150 ms after decoding completes. It tells the state listener,
 * then the transport listener, then sends notify code 7 to the information listener, skipping any
 * that are unset.
 */
package com.meldeza.welink.music.player.impl;

class CompleteNotifier implements Runnable {
    final DecoderCallbackImpl controller;

    CompleteNotifier(DecoderCallbackImpl decoderCallback) {
        this.controller = decoderCallback;
    }

    @Override
    public void run() {
        if (this.controller.controller.stateListener != null) {
            this.controller.controller.stateListener.onPlayComplete();
        }
        if (this.controller.controller.transportListener != null) {
            this.controller.controller.transportListener.onComplete();
        }
        if (this.controller.controller.informationListener != null) {
            this.controller.controller.informationListener.onNotify(7);
        }
    }
}
