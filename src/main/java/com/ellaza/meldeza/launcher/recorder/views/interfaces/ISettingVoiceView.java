package com.ellaza.meldeza.launcher.recorder.views.interfaces;

/** 声音设置界面**/
public interface ISettingVoiceView {

	/**设置声音大小**/
	void onVolumeValueSet(boolean success);
    /**得到 声音大小**/
	void onVolumeValueGet(int progress);
	
	/**设置启停录音**/
	void onSoundRecordStatusSet(boolean success);
    /**得到 启停录音**/
	void onSoundRecordStatusGet(boolean open);
	
	/**Status Set录音状态**/
	void onSoundPowerAndCaptureStatusSet(boolean success);
    /**得到录音状态**/
	void onSoundPowerStatusGet(boolean open);
	
	/**设置紧急视频录音**/
	void onSoundUrgentStatusSet(boolean success);
    /**得到 紧急视频录音**/
	void onSoundUrgentStatusGet(boolean open);
	
    /**得到 采集录音**/
	void onSoundCaptureStatusGet(boolean open);
	
}
