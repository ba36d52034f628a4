/*
 * Shows the recorder's voice settings: four on/off switches, a volume label, and a row that opens
 * the volume-size page. The constructor asks SettingVoicePresenter for the current values. The
 * presenter answers through the ISettingVoiceView Get callbacks, which store each switch's state
 * in a boolean field and swap its background between setting_btn_on and setting_btn_off. A click
 * sends the inverse of the stored state to the presenter, and the record, power-and-capture and
 * urgent Set callbacks then read the status again. goBack detaches and drops the presenter, and
 * viewWillAppear rebuilds it if the page is shown again.
 */
package com.ellaza.meldeza.launcher.recorder.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.recorder.presenters.SettingVoicePresenter;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.ISettingVoiceView;

public class RecorderSettingVoicePage extends BasePage implements View.OnClickListener, ISettingVoiceView {
    /**
     * Set to null by goBack and recreated by viewWillAppear when it finds it null.
     */
    private SettingVoicePresenter settingVoicePresenter;
    private ScaleImageView imv_voice_recording;
    private ScaleImageView imv_open_close_voice;
    private ScaleImageView imv_urgency_video_voice;
    private ScaleImageView imv_good_video_voice;
    private ScaleTextView tv_voice_size;
    private View view;
    private ActivityInterface mAif;
    private Context mContext;
    /**
     * Last values reported by the Get callbacks; clicks toggle from these rather than from the
     * drawn image, so a switch clicked before any report sends true, since each starts false.
     */
    private boolean voiceRecordingState;
    private boolean openCloseVoiceState;
    private boolean urgencyVideoVoiceState;
    private boolean goodVideoVoiceState;

    public RecorderSettingVoicePage(Context context, View view, ActivityInterface activityInterface) {
        super(context, view, activityInterface);
        mContext = context;
        this.view = view;
        this.mAif = activityInterface;
        // initView runs before the presenter is created and queried, because the Get callbacks
        // write into the views that initView looks up.
        initView();
        settingVoicePresenter = new SettingVoicePresenter(context, this);
        settingVoicePresenter.getVoiceInfo();
    }

    private void initView() {
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.rlyt_voice_size).setOnClickListener(this);
        imv_voice_recording = (ScaleImageView) view.findViewById(R.id.imv_voice_recording);
        imv_open_close_voice = (ScaleImageView) view.findViewById(R.id.imv_open_close_voice);
        imv_urgency_video_voice = (ScaleImageView) view.findViewById(R.id.imv_urgency_video_voice);
        imv_good_video_voice = (ScaleImageView) view.findViewById(R.id.imv_good_video_voice);
        imv_voice_recording.setOnClickListener(this);
        imv_open_close_voice.setOnClickListener(this);
        imv_urgency_video_voice.setOnClickListener(this);
        imv_good_video_voice.setOnClickListener(this);
        tv_voice_size = (ScaleTextView) view.findViewById(R.id.tv_voice_size);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed by returning true; only Back has an effect, leaving through
        // goBack.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return true;
    }

    @Override
    public void viewWillAppear(int parameter) {
        super.viewWillAppear(parameter);
        // The presenter is null here only after goBack released it, so returning to the page
        // registers a new one and reads the settings again; on first show the constructor's
        // presenter is kept.
        if (settingVoicePresenter == null) {
            settingVoicePresenter = new SettingVoicePresenter(mContext, this);
            settingVoicePresenter.getVoiceInfo();
        }
    }

    @Override
    public void goBack() {
        // The listener is cleared before the reference is dropped so later presenter results no
        // longer reach this page's views.
        if (settingVoicePresenter != null) {
            settingVoicePresenter.clearSettingVoiceListener();
            settingVoicePresenter = null;
        }
        mAif.showPrevious(null);
        // Logs the module-time event for this page with false and the current time when the page
        // is left.
        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_Voice_Time", false, System.currentTimeMillis());
    }

    /**
     * Casts the context to MainActivity, so the page must be built with that activity as its
     * context, and passes it view position 10005 after the base handling.
     */
    @Override
    public void viewDidAppear(int flag) {
        super.viewDidAppear(flag);
        ((MainActivity) mContext).sendMuChannelByViewPos(10005);
    }

    @Override
    public int getMyViewPosition() {
        // 10112 identifies this page; the voice-size click passes it as the source when opening
        // page 10105.
        return 10112;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReceiveData(int action, int pos, Object extras) {
        super.onReceiveData(action, pos, extras);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                goBack();
                break;
            case R.id.imv_voice_recording:
                // Requests the opposite of the stored state; the switch image changes only when
                // onSoundRecordStatusGet later reports a value.
                settingVoicePresenter.setSoundRecordStatus(!voiceRecordingState);
                break;
            case R.id.rlyt_voice_size:
                // Logs an open event and a true module-time mark for the size page, whose goBack
                // logs the matching false mark for the same name, then opens page 10105 from this
                // page's position 10112.
                StatisticsManager.onEvent_ModuleOpen(mContext, "Recorder_Setting_Voice_Size");
                StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_Voice_Size_Time", true, System.currentTimeMillis());
                mAif.showPage(10112, 10105, null, false, null, null);
                break;
            case R.id.imv_open_close_voice:
                settingVoicePresenter.setSoundPowerStatus(!openCloseVoiceState);
                break;
            case R.id.imv_urgency_video_voice:
                settingVoicePresenter.setSoundUrgentStatus(!urgencyVideoVoiceState);
                break;
            case R.id.imv_good_video_voice:
                settingVoicePresenter.setSoundCaptureStatus(!goodVideoVoiceState);
                break;
            default:
                break;

        }
    }


    @Override
    public void onSoundRecordStatusGet(boolean enable) {
        voiceRecordingState = enable;
        if (voiceRecordingState) {
            imv_voice_recording.setBackground(mContext.getResources().getDrawable(R.drawable.setting_btn_on));
        } else {
            imv_voice_recording.setBackground(mContext.getResources().getDrawable(R.drawable.setting_btn_off));
        }
    }

    @Override
    public void onSoundRecordStatusSet(boolean success) {
        // Ignores success and reads the status again, so after a failed set the switch is redrawn
        // with the value the presenter still reports.
        settingVoicePresenter.getSoundRecordStatus();
    }

    @Override
    public void onSoundPowerStatusGet(boolean enable) {
        openCloseVoiceState = enable;
        if (openCloseVoiceState) {
            imv_open_close_voice.setBackground(mContext.getResources().getDrawable(R.drawable.setting_btn_on));
        } else {
            imv_open_close_voice.setBackground(mContext.getResources().getDrawable(R.drawable.setting_btn_off));
        }
    }

    @Override
    public void onSoundPowerAndCaptureStatusSet(boolean success) {
        // Ignores success and requests power and capture in one call.
        settingVoicePresenter.getSoundPowerAndCapture();
    }

    @Override
    public void onSoundUrgentStatusGet(boolean enable) {
        // Urgent switch state; stored before redrawing so the next click inverts the reported
        // value.
        urgencyVideoVoiceState = enable;
        if (urgencyVideoVoiceState) {
            imv_urgency_video_voice.setBackground(mContext.getResources().getDrawable(R.drawable.setting_btn_on));
        } else {
            imv_urgency_video_voice.setBackground(mContext.getResources().getDrawable(R.drawable.setting_btn_off));
        }
    }

    @Override
    public void onSoundUrgentStatusSet(boolean success) {
        settingVoicePresenter.getSoundUrgent();
    }

    @Override
    public void onSoundCaptureStatusGet(boolean enable) {
        // Capture switch state, updated the same way as the other switches.
        goodVideoVoiceState = enable;
        if (goodVideoVoiceState) {
            imv_good_video_voice.setBackground(mContext.getResources().getDrawable(R.drawable.setting_btn_on));
        } else {
            imv_good_video_voice.setBackground(mContext.getResources().getDrawable(R.drawable.setting_btn_off));
        }
    }

    @Override
    public void onVolumeValueGet(int volume) {
        // Maps the volume to a label by comparing it with three integer resources:
        // recorder_voice_100 gives high, recorder_voice_75 middle, recorder_voice_50 low; any
        // other value leaves the text unchanged.
        if (volume ==  mContext.getResources().getInteger(R.integer.recorder_voice_100)){
            tv_voice_size.setText(mContext.getResources().getString(R.string.recorder_voice_high));
        } else if (volume == mContext.getResources().getInteger(R.integer.recorder_voice_75)){
            tv_voice_size.setText(mContext.getResources().getString(R.string.recorder_voice_middle));
        } else if (volume == mContext.getResources().getInteger(R.integer.recorder_voice_50)){
            tv_voice_size.setText(mContext.getResources().getString(R.string.recorder_voice_low));
        }
    }

    @Override
    public void onVolumeValueSet(boolean success) {

    }
}
