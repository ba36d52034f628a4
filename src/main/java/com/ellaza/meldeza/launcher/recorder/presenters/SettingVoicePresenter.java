/*
 * Works like the video presenter, but for sound settings. It owns a SettingVoiceModel built with
 * itself as listener, passes each get/set request straight to it, and relays every callback value
 * to ISettingVoiceView unchanged. Reads and writes are not symmetric. getSoundPowerAndCapture is
 * one request, while the listener declares separate get callbacks for power and for capture.
 * setSoundPowerStatus and setSoundCaptureStatus are separate calls, while their outcome has one
 * combined set callback.
 */
package com.ellaza.meldeza.launcher.recorder.presenters;

import android.content.Context;

import com.ellaza.meldeza.launcher.recorder.models.SettingVoiceModel;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.ISettingVoiceListener;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.ISettingVoiceView;

public class SettingVoicePresenter implements ISettingVoiceListener {
    private ISettingVoiceView mISettingVoiceView;
    private SettingVoiceModel settingVoiceModel;

    /**
     * The view is assigned first, so any callback the model makes once it exists reaches a stored
     * view.
     */
    public SettingVoicePresenter(Context context, ISettingVoiceView iSettingVoiceView) {
        this.mISettingVoiceView = iSettingVoiceView;
        settingVoiceModel = new SettingVoiceModel(context, this);
    }

    @Override
    public void onSoundRecordStatusGet(boolean status) {
        mISettingVoiceView.onSoundRecordStatusGet(status);
    }

    @Override
    public void onSoundRecordStatusSet(boolean status) {
        mISettingVoiceView.onSoundRecordStatusSet(status);
    }

    @Override
    public void onSoundPowerStatusGet(boolean status) {
        mISettingVoiceView.onSoundPowerStatusGet(status);
    }

    /**
     * This one callback stands for both the power and the capture set results, because the
     * listener declares no separate set callback for either. The boolean alone does not show which
     * of the two setters it answers.
     */
    @Override
    public void onSoundPowerAndCaptureStatusSet(boolean status) {
        mISettingVoiceView.onSoundPowerAndCaptureStatusSet(status);
    }

    @Override
    public void onSoundUrgentStatusGet(boolean status) {
        mISettingVoiceView.onSoundUrgentStatusGet(status);
    }

    @Override
    public void onSoundUrgentStatusSet(boolean status) {
        mISettingVoiceView.onSoundUrgentStatusSet(status);
    }

    @Override
    public void onSoundCaptureStatusGet(boolean status) {
        mISettingVoiceView.onSoundCaptureStatusGet(status);
    }

    @Override
    public void onVolumeValueGet(int value) {
        mISettingVoiceView.onVolumeValueGet(value);
    }

    @Override
    public void onVolumeValueSet(boolean status) {
        mISettingVoiceView.onVolumeValueSet(status);
    }

    public void getVoiceInfo() {
        settingVoiceModel.getVoiceInfo();
    }

    public void getSoundUrgent() {
        settingVoiceModel.getSoundUrgent();
    }

    public void getSoundPowerAndCapture() {
        settingVoiceModel.getSoundPowerAndCapture();
    }

    public void getSoundRecordStatus() {
        settingVoiceModel.getSoundRecordStatus();
    }


    public void setSoundRecordStatus(boolean status) {
        settingVoiceModel.setSoundRecordStatus(status);
    }


    public void setSoundPowerStatus(boolean status) {
        settingVoiceModel.setSoundPowerStatus(status);
    }

    public void setSoundUrgentStatus(boolean status) {
        settingVoiceModel.setSoundUrgentStatus(status);
    }

    public void setSoundCaptureStatus(boolean status) {
        settingVoiceModel.setSoundCaptureStatus(status);
    }

    /**
     * Delegates only; mISettingVoiceView stays assigned after this call.
     */
    public void clearSettingVoiceListener() {
        settingVoiceModel.clearSettingVoiceListener();
    }
}
