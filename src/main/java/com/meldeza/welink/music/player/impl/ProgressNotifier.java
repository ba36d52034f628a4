/*
 * Runs on the controller's handler and passes total then current milliseconds, each cast to int,
 * to the progress listener if one is set.
 */
package com.meldeza.welink.music.player.impl;

class ProgressNotifier implements Runnable {
    final DecoderCallbackImpl owner;
    final long totalMs;
    final long currentMs;

    ProgressNotifier(DecoderCallbackImpl decoderCallback, long totalMs, long currentMs) {
        this.owner = decoderCallback;
        this.totalMs = totalMs;
        this.currentMs = currentMs;
    }

    @Override
    public void run() {
        if (this.owner.controller.progressListener != null) {
            this.owner.controller.progressListener.onProgress((int) this.totalMs, (int) this.currentMs);
        }
    }
}
