/*
 * Reads and sets the recorder's volume through the GalledorIPCSdkOperation instance, handing over
 * the volume listener on the get and set calls.
 */
package com.ellaza.meldeza.launcher.recorder.models;

import android.content.Context;

import com.ellaza.meldeza.launcher.recorder.models.operation.GalledorIPCSdkOperation;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IVoiceSizeListener;

/**
 * 功能：音量大小
 */
public class VoiceSizeModel {

    private Context mContext;
    private IVoiceSizeListener iVoiceSizeListener;

    public VoiceSizeModel(Context context, IVoiceSizeListener voiceSizeListener) {
        mContext = context;
        iVoiceSizeListener = voiceSizeListener;
    }

    /**
     * 获取当前设备的音量值
     */
    public void getVolumeValue() {
        // Forwards to getIpcVolumeValue, whose name differs from this method's.
        GalledorIPCSdkOperation.getInstance(mContext).getIpcVolumeValue(iVoiceSizeListener);
    }

    /**
     * 设置设备的音量值
     */
    public void setVolumeValue(int value) {
        // The int value is sent as is, with no range check in this class.
        GalledorIPCSdkOperation.getInstance(mContext).setVolumeValue(value, iVoiceSizeListener);
    }

    /**
     * 清空音量监听
     */
    public void clearVoiceSizeListener() {
        GalledorIPCSdkOperation.getInstance(mContext).clearVoiceSizeListener();
    }

}
