/*
 * Presents smart security settings such as fatigue driving, parking sleep and parking protection.
 * Requests from the view are delegated to IntelligentSecurityModel. Results return through seven
 * listener callbacks that pass booleans or an integer unchanged to the view. The presenter holds
 * only its two references and adds no logic.
 */
package com.ellaza.meldeza.launcher.recorder.presenters;

import android.content.Context;

import com.ellaza.meldeza.launcher.recorder.models.IntelligentSecurityModel;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IIntelligentSecurityListener;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.IIntelligentSecurityView;

/**
 * 智能安防
 */
public class IntelligentSecurityPresenter implements IIntelligentSecurityListener {
    private IntelligentSecurityModel intelligentSecurityModel;
    private IIntelligentSecurityView iIntelligentSecurityView;

    /**
     * The view is set first because the model is handed this presenter as its listener during
     * construction.
     */
    public IntelligentSecurityPresenter(Context mContext, IIntelligentSecurityView iIntelligentSecurityView) {
        this.iIntelligentSecurityView = iIntelligentSecurityView;
        this.intelligentSecurityModel = new IntelligentSecurityModel(mContext, this);
    }

    @Override
    public void onParkSleepModeSet(boolean succeed) {
        this.iIntelligentSecurityView.onParkSleepModeSet(succeed);
    }

    @Override
    public void onDriveFatigueSet(boolean succeed) {
        this.iIntelligentSecurityView.onDriveFatigueSet(succeed);
    }

    @Override
    public void onParkSleepModeGet(boolean isOpen) {
        this.iIntelligentSecurityView.onParkSleepModeGet(isOpen);
    }

    @Override
    public void onDriveFatigueGet(boolean isOpen) {
        this.iIntelligentSecurityView.onDriveFatigueGet(isOpen);
    }

    @Override
    public void onParkSecurityModeSet(boolean succeed) {
        this.iIntelligentSecurityView.onParkSecurityModeSet(succeed);
    }

    @Override
    public void onParkSecurityModeGet(boolean isOpen) {
        this.iIntelligentSecurityView.onParkSecurityModeGet(isOpen);
    }

    /**
     * No setter for collision sensitivity exists in this presenter, so this value only ever flows
     * from the model to the view.
     */
    @Override
    public void onCollisionSensityGet(int collisionSensity) {
        this.iIntelligentSecurityView.onCollisionSensityGet(collisionSensity);
    }

    /**
     * 查询智能安防信息
     */
    public void getIntelligentSecurityInfo() {
        this.intelligentSecurityModel.getIntelligentSecurityInfo();
    }

    /**
     * 设置疲劳驾驶
     * @param isOpen
     */
    public void setDriveFatigue(boolean isOpen) {
        this.intelligentSecurityModel.setDriveFatigue(isOpen);
    }

    /**
     * 设置停车睡眠
     * @param isOpen
     */
    public void setParkSleepMode(boolean isOpen) {
        this.intelligentSecurityModel.setParkSleepMode(isOpen);
    }

    /**
     * 设置停车防护
     * @param isOpen
     */
    public void setParkSecurityMode(boolean isOpen) {
        this.intelligentSecurityModel.setParkSecurityMode(isOpen);
    }

    /**
     * 查询停车睡眠
     */
    public void getParkSleepMode() {
        this.intelligentSecurityModel.getParkSleepMode();
    }

    /**
     * 查询停车防护
     */
    public void getParkSecurityMode() {
        this.intelligentSecurityModel.getParkSecurityMode();
    }

    /**
     * The call is delegated to the model, and the presenter keeps its view reference.
     */
    public void clearIntelligentSecurityListener() {
        this.intelligentSecurityModel.clearIntelligentSecurityListener();
    }
}
