// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.listener;

import com.galledor.ipcsdk.bean.SDCapacity;
import com.galledor.ipcsdk.bean.VideoConfigState;

public interface IPCConfigListener {
    void onDeviceTimeSet(boolean result);
    void onDeviceTimeGet(long time);
    void onParkSleepModeSet(boolean result);
    void onParkSleepModeGet(boolean status);
    void onDriveFatigueSet(boolean result);
    void onDriveFatigueGet(boolean status);
    void onParkSecurityModeSet(boolean result);
    void onParkSecurityModeGet(boolean status);
    void onRecordStatusGet(boolean status);
    void onRecordStatusSet(boolean result);
    void onSoundRecordStatusGet(boolean status);
    void onSoundRecordStatusSet(boolean result);
    void onWatermarkStatusGet(boolean status);
    void onWatermarkStatusSet(boolean result);
    void onSoundPowerStatusGet(boolean status);
    void onSoundCaptureStatusGet(boolean status);
    void onSoundPowerAndCaptureStatusSet(boolean result);
    void onSoundUrgentStatusGet(boolean status);
    void onSoundUrgentStatusSet(boolean result);
    void onVolumeValueGet(int value);
    void onVolumeValueSet(boolean result);
    void onCaptureVideoQulityGet(String value);
    void onCaptureVideoQulitySet(boolean result);
    void onCaptureVideoTypeGet(int type);
    void onCaptureVideoTypeSet(boolean result);
    void onCollisionSensityGet(int value);
    void onCollisionSensitySet(boolean result);
    void onVideoEncodeConfigGet(VideoConfigState configState);
    void onVideoEncodeConfigSet(boolean result);
    void onSDCapacityGet(SDCapacity sdCapacity);
    void onFormatSDCardResult(boolean result);
    void onResetFactoryResult(boolean result);
    void onTimeslapseConfigSet(boolean result);
    void onTimeslapseConfigGet(boolean status);
}
