/*
 * Reads and toggles the recorder's sounds for capture, urgent-lock recording, power on and off,
 * and recording. It can read them in one request or in groups. Every method forwards to the
 * GalledorIPCSdkOperation instance, and all but the clear call pass the voice settings listener.
 */
package com.ellaza.meldeza.launcher.recorder.models;

import android.content.Context;

import com.ellaza.meldeza.launcher.recorder.models.operation.GalledorIPCSdkOperation;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.ISettingVoiceListener;

/**
 * 功能：设置语音
 */
public class SettingVoiceModel {

    private Context mContext;
    private ISettingVoiceListener iSettingVoiceListener;

    public SettingVoiceModel(Context context, ISettingVoiceListener settingVoiceListener) {
        mContext = context;
        iSettingVoiceListener = settingVoiceListener;
    }

    /**
     * 获取当前设备声音设置信息
     */
    public void getVoiceInfo() {
        // Makes one request for the overall sound settings. The three narrower getters below ask
        // for recording, power with capture, and urgent sounds separately.
        GalledorIPCSdkOperation.getInstance(mContext).getVoiceInfo(iSettingVoiceListener);
    }

    /**
     * 开启或关闭拍照声音
     */
    public void setSoundCaptureStatus(boolean enabled) {
        GalledorIPCSdkOperation.getInstance(mContext).setSoundCaptureStatus(enabled, iSettingVoiceListener);
    }

    /**
     * 开启或关闭紧急锁定录像声音
     */
    public void setSoundUrgentStatus(boolean enabled) {
        GalledorIPCSdkOperation.getInstance(mContext).setSoundUrgentStatus(enabled, iSettingVoiceListener);
    }

    /**
     * 开启或关闭开机关机声音
     */
    public void setSoundPowerStatus(boolean enabled) {
        GalledorIPCSdkOperation.getInstance(mContext).setSoundPowerStatus(enabled, iSettingVoiceListener);
    }

    /**
     * 开启或关闭录像声音
     */
    public void setSoundRecordStatus(boolean enabled) {
        GalledorIPCSdkOperation.getInstance(mContext).setSoundRecordStatus(enabled, iSettingVoiceListener);
    }

    /**
     * 获取录像声音
     */
    public void getSoundRecordStatus() {
        // Reads only the recording sound, the counterpart of setSoundRecordStatus.
        GalledorIPCSdkOperation.getInstance(mContext).getSoundRecordStatus(iSettingVoiceListener);
    }

    /**
     * 获取开关机和拍照声音
     */
    public void getSoundPowerAndCapture() {
        // Reads the power and capture sounds together, though each has its own setter above.
        GalledorIPCSdkOperation.getInstance(mContext).getSoundPowerAndCapture(iSettingVoiceListener);
    }

    /**
     * 获取紧急录像声音
     */
    public void getSoundUrgent() {
        GalledorIPCSdkOperation.getInstance(mContext).getSoundUrgent(iSettingVoiceListener);
    }

    /**
     * 清除声音设置监听
     */
    public void clearSettingVoiceListener() {
        // Takes no listener, so what it removes is decided by the operation.
        GalledorIPCSdkOperation.getInstance(mContext).clearSettingVoiceListener();
    }

}
