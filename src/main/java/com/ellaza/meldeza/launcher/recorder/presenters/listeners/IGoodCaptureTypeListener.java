/*
 * An int capture video type reading and a boolean set outcome.
 */
package com.ellaza.meldeza.launcher.recorder.presenters.listeners;

public interface IGoodCaptureTypeListener {
    public void onCaptureVideoTypeGet(int type);
    public void onCaptureVideoTypeSet(boolean isConsumed);
}
