/*
 * Capture video quality arrives as a String; setting it reports a boolean.
 */
package com.ellaza.meldeza.launcher.recorder.presenters.listeners;

public interface IGoodVideoQualityListener {
    public void onCaptureVideoQulityGet(String setting);
    public void onCaptureVideoQulitySet(boolean isConsumed);
}
