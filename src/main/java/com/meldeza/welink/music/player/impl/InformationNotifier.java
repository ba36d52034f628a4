/*
 * Runs on the controller's handler after certain decoder errors, sending notify code 8 if an
 * information listener is set.
 */
package com.meldeza.welink.music.player.impl;

class InformationNotifier implements Runnable {
    final DecoderCallbackImpl controller;

    InformationNotifier(DecoderCallbackImpl decoderCallback) {
        this.controller = decoderCallback;
    }

    @Override
    public void run() {
        if (this.controller.controller.informationListener != null) {
            this.controller.controller.informationListener.onNotify(8);
        }
    }
}
