/*
 * Shows SD card capacity and formats the card. getSDCapacity and formatSD are delegated to
 * SDCardCapacityModel. Its two callbacks forward the SDCapacity object or a format result
 * unchanged to the view. The presenter holds no other state.
 */
package com.ellaza.meldeza.launcher.recorder.presenters;

import android.content.Context;

import com.galledor.ipcsdk.bean.SDCapacity;
import com.ellaza.meldeza.launcher.recorder.models.SDCardCapacityModel;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.ISDCardCapacityQueryListener;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.ISDCardCapacityQueryView;

public class SDCardCapacityPresenter implements ISDCardCapacityQueryListener {
    private SDCardCapacityModel sdCardCapacityModel;
    private ISDCardCapacityQueryView iSdCardCapacityQueryView;

    /**
     * The view is set before the model, which takes this presenter as listener, is created.
     */
    public SDCardCapacityPresenter(Context mContext, ISDCardCapacityQueryView iSdCardCapacityQueryView) {
        this.iSdCardCapacityQueryView = iSdCardCapacityQueryView;
        this.sdCardCapacityModel = new SDCardCapacityModel(mContext, this);
    }

    @Override
    public void onSDCapacityGet(SDCapacity sdCapacity) {
        this.iSdCardCapacityQueryView.onSDCapacityGet(sdCapacity);
    }

    @Override
    public void onFormatSDCardResult(boolean succeed) {
        this.iSdCardCapacityQueryView.onFormatSDCardResult(succeed);
    }

    /**
     * 获取Sd卡容量信息
     */
    public void getSDCapacity() {
        this.sdCardCapacityModel.getSDCapacity();
    }

    /**
     * 格式化SD卡容量
     */
    public void formatSD() {
        this.sdCardCapacityModel.formatSD();
    }

    /**
     * The call is delegated to the model, and the presenter keeps its view reference.
     */
    public void clearSdCardCapacityQueryListener() {
        this.sdCardCapacityModel.clearSdCardCapacityQueryListener();
    }
}
