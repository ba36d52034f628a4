/*
 * Connects a cyclic video quality screen to its model in both directions. The screen calls
 * getCyclicVideoQualityInfo or setVideoEncodeConfig, and each call goes straight to the model. The
 * model reports back through the two listener callbacks, which hand their arguments unchanged to
 * the view. The presenter keeps only the model and view references and does no checking or
 * conversion of its own.
 */
package com.ellaza.meldeza.launcher.recorder.presenters;

import android.content.Context;

import com.galledor.ipcsdk.bean.VideoConfigState;
import com.ellaza.meldeza.launcher.recorder.models.CyclicVideoQualityModel;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.ICyclicVideoQualityListener;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.ICyclicVideoQualityView;

/**
 * 循环视频质量
 */
public class CyclicVideoQualityPresenter implements ICyclicVideoQualityListener {
    private CyclicVideoQualityModel cyclicVideoQualityModel;
    private ICyclicVideoQualityView iCyclicVideoQualityView;

    /**
     * The view is stored before the model is built because the model receives this presenter as
     * its listener, so any callback the model makes while it is being constructed already finds
     * the view set.
     */
    public CyclicVideoQualityPresenter(Context mContext, ICyclicVideoQualityView iCyclicVideoQualityView) {
        this.iCyclicVideoQualityView = iCyclicVideoQualityView;
        this.cyclicVideoQualityModel = new CyclicVideoQualityModel(mContext, this);
    }

    @Override
    public void onVideoEncodeConfigSet(boolean succeed) {
        this.iCyclicVideoQualityView.onVideoEncodeConfigSet(succeed);
    }

    @Override
    public void onVideoEncodeConfigGet(VideoConfigState videoConfigState) {
        this.iCyclicVideoQualityView.onVideoEncodeConfigGet(videoConfigState);
    }

    /**
     * 获取循环视频模式
     */
    public void getCyclicVideoQualityInfo() {
        this.cyclicVideoQualityModel.getCyclicVideoQualityInfo();
    }

    /**
     * 设置循环视频模式
     * @param videoConfigState 视频编码配置
     */
    public void setVideoEncodeConfig(VideoConfigState videoConfigState) {
        this.cyclicVideoQualityModel.setVideoEncodeConfig(videoConfigState);
    }

    /**
     * Only the model's listener handling is affected, and the presenter still keeps its own view
     * reference.
     */
    public void clearCyclicVideoQualityListener() {
        this.cyclicVideoQualityModel.clearCyclicVideoQualityListener();
    }
}
