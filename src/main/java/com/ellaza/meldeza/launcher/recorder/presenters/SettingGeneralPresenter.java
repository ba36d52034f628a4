/*
 * Backs the general settings screen. It fetches general info and SD capacity and performs a
 * factory reset through SettingGeneralModel. The model's four callbacks carry capacity, device
 * time, a time-set result and a reset result unchanged to the view. It receives the same
 * SDCapacity type that SDCardCapacityPresenter delivers.
 */
package com.ellaza.meldeza.launcher.recorder.presenters;

import android.content.Context;

import com.galledor.ipcsdk.bean.SDCapacity;
import com.ellaza.meldeza.launcher.recorder.models.SettingGeneralModel;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.ISettingGeneralListener;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.ISettingGeneralView;

public class SettingGeneralPresenter implements ISettingGeneralListener {
    private SettingGeneralModel settingGeneralModel;
    private ISettingGeneralView iSettingGeneralView;

    /**
     * The view is stored before the model gets this presenter as listener, so early callbacks have
     * a target.
     */
    public SettingGeneralPresenter(Context mContext, ISettingGeneralView iSettingGeneralView) {
        this.iSettingGeneralView = iSettingGeneralView;
        this.settingGeneralModel = new SettingGeneralModel(mContext, this);
    }

    @Override
    public void onSDCapacityGet(SDCapacity sdCapacity) {
        this.iSettingGeneralView.onSDCapacityGet(sdCapacity);
    }

    @Override
    public void onDeviceTimeGet(long deviceTime) {
        this.iSettingGeneralView.onDeviceTimeGet(deviceTime);
    }

    @Override
    public void onDeviceTimeSet(boolean succeed) {
        this.iSettingGeneralView.onDeviceTimeSet(succeed);
    }

    @Override
    public void onResetFactoryResult(boolean succeed) {
        this.iSettingGeneralView.onResetFactoryResult(succeed);
    }

    /**
     * 获取通用设置信息
     */
    public void getSettingGeneralInfo() {
        this.settingGeneralModel.getSettingGeneralInfo();
    }

    /**
     * 重置所有设置
     */
    public void resetFactory() {
        this.settingGeneralModel.resetFactory();
    }

    /**
     * 获取SD卡存储空间
     */
    public void getSDCapacity() {
        this.settingGeneralModel.getSDCapacity();
    }

    /**
     * The call is delegated to the model, and the presenter keeps its view reference.
     */
    public void clearSettingGeneralListener() {
        this.settingGeneralModel.clearSettingGeneralListener();
    }
}
