package com.ellaza.meldeza.launcher.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.JsonStringUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;
import com.meldeza.android.welink.muapi.WLMuManager;

/**
 * Voice tab of the settings page (shown while linked): the wake-up word ("isOpenArouse",
 * Configs.isOpenArouse) and which microphone the voice assistant records with ("recordingtype":
 * 0 the car's, 1 the phone's, as AppUtils.RecordType), which is also told to the head unit.
 */
public class SettingPageVoiceView extends BasePageView implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private View mView;
	private CheckBox mAwake;
	private RadioGroup mMic;
	private View mMicLayout;
	private boolean mAwakeAvailable = true;
	private boolean mUpdating;

	public SettingPageVoiceView(Context context, ActivityInterface aif, MainActivity activity) {
		super(context);
		updateButton();
	}

	@Override
	public View initView() {
		mView = View.inflate(mContext, R.layout.layout_setting_voice, null);
		mAwake = (CheckBox) mView.findViewById(R.id.setting_voice_awake);
		mMic = (RadioGroup) mView.findViewById(R.id.setting_voice_mic);
		mMicLayout = mView.findViewById(R.id.setting_voice_mic_layout);
		mAwake.setOnClickListener(this);
		mMic.setOnCheckedChangeListener(this);
		return mView;
	}

	@Override
	public void loadingPageData() {
		updateButton();
	}

	@Override
	public void onResume() {
		updateButton();
	}

	/** Turns the wake-up word on or off (voice command, or the switch). */
	public void soundRecordAvailable(boolean open) {
		if (open == Configs.isOpenArouse) {
			return;
		}
		Configs.isOpenArouse = open;
		MyPreferenceManager.getInstance(mContext).commitBoolean("isOpenArouse", open);
		if (open) {
			SoundRecordManager.getSoundRecordManager().awakeUp();
		} else {
			SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
		}
	}

	/** Whether the wake-up switch may be used (wake-up supported on this channel). */
	public void isAwake(boolean available) {
		mAwakeAvailable = available;
		mAwake.setEnabled(available && GlobalConfig.isAwakeSupport());
	}

	/** Shows the current values; the microphone choice only while linked to a car with a microphone. */
	public void updateButton() {
		mUpdating = true;
		SettingPageShowView.setSwitch(mAwake, Configs.isOpenArouse);
		mAwake.setEnabled(mAwakeAvailable && GlobalConfig.isAwakeSupport());
		boolean carMic = Configs.isConnectCar
				&& Boolean.TRUE.equals(WLMuManager.getInstance(mContext).isHuSupportRecording());
		mMicLayout.setVisibility(carMic ? View.VISIBLE : View.GONE);
		mMic.check(Configs.recordingType == AppUtils.RecordType.carRecording ? R.id.setting_voice_mic_car
				: R.id.setting_voice_mic_phone);
		for (int i = 0; i < mMic.getChildCount(); i++) {
			View child = mMic.getChildAt(i);
			if (child instanceof RadioButton) {
				child.setSelected(((RadioButton) child).isChecked());
			}
		}
		mUpdating = false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setting_voice_awake) {
			soundRecordAvailable(mAwake.isChecked());
			updateButton();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (mUpdating) {
			return;
		}
		AppUtils.RecordType type = checkedId == R.id.setting_voice_mic_car ? AppUtils.RecordType.carRecording
				: AppUtils.RecordType.phoneRecording;
		Configs.recordingType = type;
		MyPreferenceManager.getInstance(mContext).commitInt("recordingtype", type.ordinal());
		SoundRecordManager.getSoundRecordManager().setParameters(type == AppUtils.RecordType.carRecording);
		if (Configs.isConnectCar) {
			// Same mode numbers as MainActivity sends on linking: 2 car, 1 phone.
			WLMuManager.getInstance(mContext).sendData(
					JsonStringUtils.toRecordMode(type == AppUtils.RecordType.carRecording ? 2 : 1));
		}
		updateButton();
	}
}
