/*
 * Volume read as an int, and a boolean result for setting it.
 */
package com.ellaza.meldeza.launcher.recorder.presenters.listeners;

public interface IVoiceSizeListener {
    public void onVolumeValueGet(int value);
    public void onVolumeValueSet(boolean status);
}
