/*
 * Connects a video-settings view to a SettingVideoModel. The constructor builds the model with
 * this presenter as its ISettingVideoListener. Requests leave through the get/set methods, and
 * whatever the model reports comes back through the on* callbacks. Each callback hands its value
 * to the view unchanged. The presenter holds no state beyond the two references and does no
 * filtering or conversion.
 */
package com.ellaza.meldeza.launcher.recorder.presenters;

import android.content.Context;

import com.galledor.ipcsdk.bean.VideoConfigState;
import com.ellaza.meldeza.launcher.recorder.models.SettingVideoModel;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.ISettingVideoListener;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.ISettingVideoView;

public class SettingVideoPresenter implements ISettingVideoListener {
    /**
     * Created once in the constructor and never reassigned, so every request method reaches the
     * same model instance.
     */
    private SettingVideoModel recorderWiFiModel;
    private ISettingVideoView iSettingVideoView;

    /**
     * The view is stored before the model is built, so any callback the model makes from its own
     * construction onward already finds the view in place.
     */
    public SettingVideoPresenter(Context context, ISettingVideoView iSettingVideoView) {
        this.iSettingVideoView = iSettingVideoView;
        recorderWiFiModel = new SettingVideoModel(context, this);
    }

    @Override
    public void onRecordStatusGet(boolean status) {
        iSettingVideoView.onRecordStatusGet(status);
    }

    @Override
    public void onWatermarkStatusGet(boolean status) {
        iSettingVideoView.onWatermarkStatusGet(status);
    }

    @Override
    public void onRecordStatusSet(boolean isConsumed) {
        iSettingVideoView.onRecordStatusSet(isConsumed);
    }

    @Override
    public void onWatermarkStatusSet(boolean isConsumed) {
        iSettingVideoView.onWatermarkStatusSet(isConsumed);
    }

    @Override
    public void onVideoEncodeConfigGet(VideoConfigState state) {
        iSettingVideoView.onVideoEncodeConfigGet(state);
    }

    @Override
    public void onCaptureVideoTypeGet(int type) {
        iSettingVideoView.onCaptureVideoTypeGet(type);
    }

    @Override
    public void onCaptureVideoQulityGet(String setting) {
        iSettingVideoView.onCaptureVideoQulityGet(setting);
    }

    public void getVideoInfo() {
        recorderWiFiModel.getVideoInfo();
    }

    /**
     * Only delegates to the model; the presenter keeps its view reference afterwards.
     */
    public void clearSettingVideoListener() {
        recorderWiFiModel.clearSettingVideoListener();
    }

    public void getWatermarkStatus() {
        recorderWiFiModel.getWatermarkStatus();
    }

    public void getRecordStatus() {
        recorderWiFiModel.getRecordStatus();
    }

    public void setRecordStatus(boolean status) {
        recorderWiFiModel.setRecordStatus(status);
    }

    public void setWatermarkStatus(boolean status) {
        recorderWiFiModel.setWatermarkStatus(status);
    }

}
