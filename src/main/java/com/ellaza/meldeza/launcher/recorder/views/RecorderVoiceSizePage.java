/*
 * Lets the user pick one of three recorder volume levels, high, middle or low, whose values come
 * from the integer resources recorder_voice_100, recorder_voice_75 and recorder_voice_50. The
 * constructor asks VoiceSizePresenter for the current volume, and onVolumeValueGet marks the
 * matching row with a visible image and blue text. A row click sends that level to the presenter,
 * and onVolumeValueSet ignores success and reads the volume again, so the marked row follows the
 * value the presenter reports rather than the one requested. The voice settings page opens this
 * page after logging a true module-time mark, and goBack logs the matching false mark and clears
 * the presenter's listener.
 */
package com.ellaza.meldeza.launcher.recorder.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.recorder.presenters.VoiceSizePresenter;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.IVoiceSizeView;

public class RecorderVoiceSizePage extends BasePage implements View.OnClickListener, IVoiceSizeView {
    private VoiceSizePresenter voiceSizePresenter;
    private View view;
    private ActivityInterface mAif;
    private Context mContext;
    private ScaleImageView imv_voice_high;
    private ScaleImageView imv_voice_middle;
    private ScaleImageView imv_voice_low;
    private ScaleTextView tvRecorderVoiceHight;
    private ScaleTextView tvRecorderVoiceMiddle;
    private ScaleTextView tvRecorderVoiceLow;

    public RecorderVoiceSizePage(Context context, View view, ActivityInterface activityInterface) {
        super(context, view, activityInterface);
        this.mContext = context;
        this.view = view;
        this.mAif = activityInterface;
        initView();
        voiceSizePresenter = new VoiceSizePresenter(context, this);
        // Called after initView so the image and text views exist when onVolumeValueGet highlights
        // a row.
        voiceSizePresenter.getVolumeValue();
    }

    private void initView() {
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.rlyt_voice_high).setOnClickListener(this);
        view.findViewById(R.id.rlyt_voice_middle).setOnClickListener(this);
        view.findViewById(R.id.rlyt_voice_low).setOnClickListener(this);
        imv_voice_high = (ScaleImageView) view.findViewById(R.id.imv_voice_high);
        tvRecorderVoiceHight = (ScaleTextView) view.findViewById(R.id.tv_recorder_voice_hight);
        imv_voice_middle = (ScaleImageView) view.findViewById(R.id.imv_voice_middle);
        tvRecorderVoiceMiddle = (ScaleTextView) view.findViewById(R.id.tv_recorder_voice_middle);
        imv_voice_low = (ScaleImageView) view.findViewById(R.id.imv_voice_low);
        tvRecorderVoiceLow = (ScaleTextView) view.findViewById(R.id.tv_recorder_voice_low);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed; only Back leaves, through goBack.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return true;
    }

    @Override
    public void viewWillAppear(int parameter) {
        super.viewWillAppear(parameter);
    }

    @Override
    public void goBack() {
        // The listener is cleared before the reference is dropped so later volume results no
        // longer reach this page.
        if (voiceSizePresenter != null) {
            voiceSizePresenter.clearVoiceSizeListener();
            voiceSizePresenter = null;
        }
        mAif.showPrevious(null);
        // Same event name as the voice settings page's true mark, closing the time span for this
        // page.
        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_Voice_Size_Time", false, System.currentTimeMillis());
    }

    @Override
    public void viewDidAppear(int flag) {
        // Needs a MainActivity context for the cast that follows, which sends view position 10005.
        super.viewDidAppear(flag);
        ((MainActivity) mContext).sendMuChannelByViewPos(10005);
    }

    @Override
    public int getMyViewPosition() {
        // 10105 is the target id that the voice settings page passes to showPage.
        return 10105;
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
            case R.id.rlyt_voice_high:
                 // Sends the high resource value; the highlight moves only after onVolumeValueSet
                 // triggers a fresh read.
                 voiceSizePresenter.setVolumeValue(mContext.getResources().getInteger(R.integer.recorder_voice_100));
                break;
            case R.id.rlyt_voice_middle:
                voiceSizePresenter.setVolumeValue(mContext.getResources().getInteger(R.integer.recorder_voice_75));
                break;
            case R.id.rlyt_voice_low:
                voiceSizePresenter.setVolumeValue(mContext.getResources().getInteger(R.integer.recorder_voice_50));
                break;
            default:
                break;
        }
    }


    @Override
    public void onVolumeValueGet(int volume) {
        // All three rows are reset to a hidden image and text_color first, so at most one row is
        // highlighted; a volume matching none of the three leaves every row reset.
        imv_voice_high.setVisibility(View.INVISIBLE);
        imv_voice_middle.setVisibility(View.INVISIBLE);
        imv_voice_low.setVisibility(View.INVISIBLE);
        tvRecorderVoiceHight.setTextColor(ContextCompat.getColor(mContext,R.color.text_color));
        tvRecorderVoiceMiddle.setTextColor(ContextCompat.getColor(mContext,R.color.text_color));
        tvRecorderVoiceLow.setTextColor(ContextCompat.getColor(mContext,R.color.text_color));
       // The reported volume is compared against the same three resources the clicks send, for
       // example recorder_voice_75 marks the middle row.
       if (mContext.getResources().getInteger(R.integer.recorder_voice_100) == volume){
           imv_voice_high.setVisibility(View.VISIBLE);
           tvRecorderVoiceHight.setTextColor(ContextCompat.getColor(mContext,R.color.text_blue));
       }else if(mContext.getResources().getInteger(R.integer.recorder_voice_75) == volume){
           imv_voice_middle.setVisibility(View.VISIBLE);
           tvRecorderVoiceMiddle.setTextColor(ContextCompat.getColor(mContext,R.color.text_blue));
       }else if(mContext.getResources().getInteger(R.integer.recorder_voice_50) == volume){
           imv_voice_low.setVisibility(View.VISIBLE);
           tvRecorderVoiceLow.setTextColor(ContextCompat.getColor(mContext,R.color.text_blue));
       }
    }

    @Override
    public void onVolumeValueSet(boolean success) {
        // Ignores success and reads the volume again, so a failed set leaves the previous row
        // marked.
        voiceSizePresenter.getVolumeValue();
    }
}
