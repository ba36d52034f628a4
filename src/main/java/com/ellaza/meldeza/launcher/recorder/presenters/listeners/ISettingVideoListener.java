/*
 * Capture type and quality readings, record and watermark flags with their set outcomes, and the
 * encode config. Type, quality and encode config have no set callback here.
 */
package com.ellaza.meldeza.launcher.recorder.presenters.listeners;

import com.galledor.ipcsdk.bean.VideoConfigState;

public interface ISettingVideoListener {
    public void onCaptureVideoTypeGet(int type);
    public void onCaptureVideoQulityGet(String setting);

    public void onRecordStatusGet(boolean status);

    public void onWatermarkStatusGet(boolean status);

    public void onRecordStatusSet(boolean isConsumed);
    public void onWatermarkStatusSet(boolean isConsumed);

    public void onVideoEncodeConfigGet(VideoConfigState state);
}
