/*
 * Reads and sets the good-capture recording mode by forwarding each call to the object from
 * GalledorIPCSdkOperation.getInstance with the stored context. The listener from the constructor
 * goes along with each call that needs one.
 */
package com.ellaza.meldeza.launcher.recorder.models;

import android.content.Context;

import com.ellaza.meldeza.launcher.recorder.models.operation.GalledorIPCSdkOperation;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IGoodCaptureTypeListener;

/**
 * 功能：好拍摄录模式
 */
public class GoodCaptureTypeModel {

    private Context mContext;
    private IGoodCaptureTypeListener iGoodCaptureTypeListener;

    public GoodCaptureTypeModel(Context context, IGoodCaptureTypeListener goodCaptureTypeListener) {
        mContext = context;
        iGoodCaptureTypeListener = goodCaptureTypeListener;
    }

    /**
     * 获取当前好拍摄录模式
     */
    public void getGoodCaptureTypeInfo() {
        GalledorIPCSdkOperation.getInstance(mContext).getGoodCaptureTypeInfo(iGoodCaptureTypeListener);
    }

    /**
     * 设置好拍摄录模式
     */
    public void setCaptureVideoType(int type) {
        // The int type is passed through unchecked, so any limit on its value is left to the
        // operation or the device.
        GalledorIPCSdkOperation.getInstance(mContext).setCaptureVideoType(type, iGoodCaptureTypeListener);
    }

    /**
     * 清空好拍摄录模式监听
     */
    public void clearGoodCaptureTypeListener() {
        GalledorIPCSdkOperation.getInstance(mContext).clearGoodCaptureTypeListener();
    }
}
