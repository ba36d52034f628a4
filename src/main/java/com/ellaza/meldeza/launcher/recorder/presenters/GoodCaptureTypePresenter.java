/*
 * Connects the highlight video mode screen to its model. getGoodCaptureTypeInfo and
 * setCaptureVideoType go straight to the model. The model answers through onCaptureVideoTypeGet
 * and onCaptureVideoTypeSet, which pass their values unchanged to the view.
 */
package com.ellaza.meldeza.launcher.recorder.presenters;

import android.content.Context;

import com.ellaza.meldeza.launcher.recorder.models.GoodCaptureTypeModel;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IGoodCaptureTypeListener;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.IGoodCaptureTypeView;

/**
 * 精彩视频模式
 */
public class GoodCaptureTypePresenter implements IGoodCaptureTypeListener {
    private GoodCaptureTypeModel goodCaptureTypeModel;
    private IGoodCaptureTypeView iGoodCaptureTypeView;

    /**
     * The view is assigned first so that a callback arriving while the model is being constructed
     * with this presenter as its listener finds it set.
     */
    public GoodCaptureTypePresenter(Context mContext, IGoodCaptureTypeView iGoodCaptureTypeView) {
        this.iGoodCaptureTypeView = iGoodCaptureTypeView;
        this.goodCaptureTypeModel = new GoodCaptureTypeModel(mContext, this);
    }

    @Override
    public void onCaptureVideoTypeGet(int type) {
        this.iGoodCaptureTypeView.onCaptureVideoTypeGet(type);
    }

    @Override
    public void onCaptureVideoTypeSet(boolean succeed) {
        this.iGoodCaptureTypeView.onCaptureVideoTypeSet(succeed);
    }

    /**
     * 获取精彩视频模式
     */
    public void getGoodCaptureTypeInfo() {
        this.goodCaptureTypeModel.getGoodCaptureTypeInfo();
    }

    /**
     * 修改精彩视频模式
     * @param goodVideoMode
     */
    public void setCaptureVideoType(int goodVideoMode) {
        this.goodCaptureTypeModel.setCaptureVideoType(goodVideoMode);
    }

    /**
     * The call is delegated to the model, and the presenter keeps its view reference.
     */
    public void clearGoodCaptureTypeListener() {
        this.goodCaptureTypeModel.clearGoodCaptureTypeListener();
    }
}
