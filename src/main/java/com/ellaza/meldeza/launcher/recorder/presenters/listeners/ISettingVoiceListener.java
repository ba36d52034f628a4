/*
 * Volume read and set results, plus four sound flags read one by one. Set outcomes exist only for
 * record, urgent and the combined power-and-capture case.
 */
package com.ellaza.meldeza.launcher.recorder.presenters.listeners;

public interface ISettingVoiceListener {
    public void onVolumeValueGet(int value);
    public void onVolumeValueSet(boolean status);

    public void onSoundRecordStatusGet(boolean status);
    public void onSoundPowerStatusGet(boolean status);
    public void onSoundUrgentStatusGet(boolean status);
    public void onSoundCaptureStatusGet(boolean status);

    public void onSoundRecordStatusSet(boolean isConsumed);
    public void onSoundPowerAndCaptureStatusSet(boolean isConsumed);//合并行车记录仪熄火拍摄和抓拍音效
    public void onSoundUrgentStatusSet(boolean isConsumed);
}
