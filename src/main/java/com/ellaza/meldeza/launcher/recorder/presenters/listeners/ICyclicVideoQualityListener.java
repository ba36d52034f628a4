/*
 * Callbacks for reading a VideoConfigState and for the boolean outcome of setting it.
 */
package com.ellaza.meldeza.launcher.recorder.presenters.listeners;

import com.galledor.ipcsdk.bean.VideoConfigState;

public interface ICyclicVideoQualityListener {
    public void onVideoEncodeConfigGet(VideoConfigState state);
    public void onVideoEncodeConfigSet(boolean isConsumed);
}
