/*
 * Connects the highlight video quality screen to its model. The get and set requests are delegated
 * unchanged. The model's two listener callbacks carry a quality string or a success flag back to
 * the view without alteration.
 */
package com.ellaza.meldeza.launcher.recorder.presenters;

import android.content.Context;

import com.ellaza.meldeza.launcher.recorder.models.GoodVideoQualityModel;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IGoodVideoQualityListener;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.IGoodVideoQualityView;

/**
 * 精彩视频质量
 */
public class GoodVideoQualityPresenter implements IGoodVideoQualityListener{
    private GoodVideoQualityModel goodVideoQualityModel;
    private IGoodVideoQualityView iGoodVideoQualityView;

    /**
     * The view field is set before the model receives this presenter as listener, so an early
     * callback already has a target.
     */
    public GoodVideoQualityPresenter(Context mContext, IGoodVideoQualityView iGoodVideoQualityView) {
        this.iGoodVideoQualityView = iGoodVideoQualityView;
        this.goodVideoQualityModel = new GoodVideoQualityModel(mContext, this);
    }

    @Override
    public void onCaptureVideoQulityGet(String qulity) {
        this.iGoodVideoQualityView.onCaptureVideoQulityGet(qulity);
    }

    @Override
    public void onCaptureVideoQulitySet(boolean succeed) {
        this.iGoodVideoQualityView.onCaptureVideoQulitySet(succeed);
    }

    /**
     * 获取精彩视频质量
     */
    public void getGoodVideoQualityInfo() {
        this.goodVideoQualityModel.getGoodVideoQualityInfo();
    }

    /**
     * 修改精彩视频质量
     *
     * @param qulity 质量
     */
    public void setCaptureVideoQulity(String qulity) {
        this.goodVideoQualityModel.setCaptureVideoQulity(qulity);
    }

    /**
     * The call is delegated to the model, while the presenter keeps its view reference.
     */
    public void clearGoodVideoQualityListener() {
        this.goodVideoQualityModel.clearGoodVideoQualityListener();
    }
}
