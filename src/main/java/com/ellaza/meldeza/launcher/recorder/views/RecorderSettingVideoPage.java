/*
 * Shows and edits the recorder's video settings: automatic loop recording, watermark,
 * loop-recording quality, capture type and captured-video quality. The constructor binds the
 * widgets, loads the quality label and bitrate arrays, and calls
 * SettingVideoPresenter.getVideoInfo. The presenter replies through the ISettingVideoView
 * callbacks, which store the two switch states and fill the three text rows. Switch clicks ask for
 * the inverse of the stored state, and the matching Set callback re-reads it, while the three text
 * rows each open their own sub-page.
 */
package com.ellaza.meldeza.launcher.recorder.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.fgfda.android.launcher.R;
import com.galledor.ipcsdk.bean.VideoConfigState;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.recorder.presenters.SettingVideoPresenter;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.ISettingVideoView;
import com.ellaza.meldeza.launcher.util.StringUtil;

/**
 * 视频设置页面
 *
 * @see com.ellaza.meldeza.launcher.recorder.presenters.SettingVideoPresenter
 * @see com.ellaza.meldeza.launcher.recorder.views.interfaces.ISettingVideoView
 */
public class RecorderSettingVideoPage extends BasePage implements View.OnClickListener, ISettingVideoView {

    private View view;
    private Context mContext;
    private ActivityInterface mAif;

    private ScaleTextView tv_cyclic_video_quality;
    private ScaleTextView tv_good_capture_type;
    private ScaleTextView tv_good_video_quality;

    private ScaleImageView imv_auto_cyclic_video;
    private ScaleImageView imv_video_water_mark;

    /**
     * Last states reported by onRecordStatusGet and onWatermarkStatusGet; false until they arrive,
     * and inverted by the next click.
     */
    private boolean autoCyclicVideo;
    private boolean videoWaterMark;
    /**
     * Parallel arrays: the label at index i names the quality whose bitrate is the value at index
     * i.
     */
    private String[] mVideoQualityLabels;
    private int[] mVideoBitrateValues;

    private SettingVideoPresenter settingVideoPresenter;

    public RecorderSettingVideoPage(Context context, View mView, ActivityInterface aif) {
        super(context, mView, aif);
        mContext = context;
        view = mView;
        mAif = aif;

        // Widgets and arrays are ready before getVideoInfo triggers the callbacks that fill them.
        initView();

        mVideoQualityLabels = mContext.getResources().getStringArray(R.array.recorder_video_quality_text);
        mVideoBitrateValues = mContext.getResources().getIntArray(R.array.recorder_video_bitrate);
        settingVideoPresenter = new SettingVideoPresenter(mContext, this);
        settingVideoPresenter.getVideoInfo();
    }

    private void initView() {
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.rlyt_cyclic_video_quality).setOnClickListener(this);
        view.findViewById(R.id.rlyt_good_capture_type).setOnClickListener(this);
        view.findViewById(R.id.rlyt_good_video_quality).setOnClickListener(this);

        imv_auto_cyclic_video = (ScaleImageView) view.findViewById(R.id.imv_auto_cyclic_video);
        imv_video_water_mark = (ScaleImageView) view.findViewById(R.id.imv_video_water_mark);

        tv_cyclic_video_quality = (ScaleTextView) view.findViewById(R.id.tv_cyclic_video_quality);
        tv_good_capture_type = (ScaleTextView) view.findViewById(R.id.tv_good_capture_type);
        tv_good_video_quality = (ScaleTextView) view.findViewById(R.id.tv_good_video_quality);

        imv_auto_cyclic_video.setOnClickListener(this);
        imv_video_water_mark.setOnClickListener(this);
    }

    /**
     * 处理 onKeyDown 事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reads the code from the event; every key is consumed by returning true, and only back
        // navigates.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                 goBack();
                 break;
        }
        return true;
    }

    @Override
    public void viewWillAppear(int preViewPosition) {
        super.viewWillAppear(preViewPosition);
    }

    /**
     * 界面返回
     */
    @Override
    public void goBack() {
        // Detaching the listener first keeps late replies away from this page; the null check
        // makes a repeated back press harmless.
        if (settingVideoPresenter != null) {
            settingVideoPresenter.clearSettingVideoListener();
            settingVideoPresenter = null;
        }
        mVideoQualityLabels = null;
        mVideoBitrateValues = null;

        // Ends the timing event that RecorderSettingPage starts with true, under the same name,
        // when it opens this page.
        mAif.showPrevious(null);

        //统计
        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_Video_Time", false, System.currentTimeMillis());
    }

    /**
     * viewDidAppear 方法中处理
     */
    @Override
    public void viewDidAppear(int previousPosition) {
        super.viewDidAppear(previousPosition);
        ((MainActivity)mContext).sendMuChannelByViewPos(10005);
    }

    @Override
    public int getMyViewPosition() {
        // RecorderSettingPage opens this page with this value, and the page passes it as the
        // caller argument in its own showPage calls.
        return 10111;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 处理来自 viewWillAppear或viewDidAppear 时从 callerView
     * 传来的数据。如果需要对传来的数据进行处理，则需要重写此方法。
     */
    @Override
    public void onReceiveData(int callerViewCode, int requestCode, Object result) {
        super.onReceiveData(callerViewCode, requestCode, result);
    }

    /**
     * 显示页面
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.iv_back:
                goBack();
                break;
            // 自动循环录像
            case R.id.imv_auto_cyclic_video:
                // Asks for the opposite of the last reported state; autoCyclicVideo changes only
                // when onRecordStatusGet arrives.
                settingVideoPresenter.setRecordStatus(autoCyclicVideo ? false : true);
                break;
            case R.id.rlyt_cyclic_video_quality:
                // 循环录像视频质量
                //统计
                StatisticsManager.onEvent_ModuleOpen(mContext, "Recorder_Setting_Cyclic_Video_Quality");
                StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_Cyclic_Video_Quality_Time", true, System.currentTimeMillis());
                // The caller is 10111, this page's position; the opened sub-page is expected to
                // end the timing started just above.
                mAif.showPage(10111, 10102,null, false, null, null);
                break;
            case R.id.rlyt_good_capture_type:
                // 精彩抓拍类型
                //统计
                StatisticsManager.onEvent_ModuleOpen(mContext, "Recorder_Setting_Capture_Type");
                StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_Capture_Type_Time", true, System.currentTimeMillis());
                mAif.showPage(10111, 10103,null, false, null, null);
                break;
            case R.id.rlyt_good_video_quality:
                // 精彩视频质量
                //统计
                StatisticsManager.onEvent_ModuleOpen(mContext, "Recorder_Setting_Good_Video");
                StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_Good_Video_Time", true, System.currentTimeMillis());
                mAif.showPage(10111, 10104,null, false, null, null);
                break;
            case R.id.imv_video_water_mark:
                // Same inverse request as loop recording, applied to the watermark state.
                settingVideoPresenter.setWatermarkStatus(videoWaterMark ? false : true);
                break;
        }
    }

    @Override
    public void onRecordStatusGet(boolean result) {
        // Stores the state for the next click, then shows the on or off drawable to match.
        autoCyclicVideo = result;
        if (autoCyclicVideo) {
            imv_auto_cyclic_video.setBackground(mContext.getResources().getDrawable(R.drawable.setting_btn_on));
        } else {
            imv_auto_cyclic_video.setBackground(mContext.getResources().getDrawable(R.drawable.setting_btn_off));
        }
    }

    @Override
    public void onWatermarkStatusGet(boolean result) {
        videoWaterMark = result;
        if (videoWaterMark) {
            imv_video_water_mark.setBackground(mContext.getResources().getDrawable(R.drawable.setting_btn_on));
        } else {
            imv_video_water_mark.setBackground(mContext.getResources().getDrawable(R.drawable.setting_btn_off));
        }
    }

    @Override
    public void onRecordStatusSet(boolean success) {
        // The success flag is ignored; re-reading the status makes the switch reflect the reported
        // state either way.
        settingVideoPresenter.getRecordStatus();
    }

    @Override
    public void onWatermarkStatusSet(boolean success) {
        // Same re-read pattern for the watermark, whatever the set result was.
        settingVideoPresenter.getWatermarkStatus();
    }

    @Override
    public void onVideoEncodeConfigGet(VideoConfigState videoEncodeConfigResult) {
        // A null config is skipped, and the quality row keeps its previous text.
        if (videoEncodeConfigResult != null) {
            int bitrate = videoEncodeConfigResult.bitrate;
            // The bitrate is located in the bitrate array, and the label at the same index is
            // shown. For example, if the reported bitrate equals the first entry of
            // recorder_video_bitrate, the first entry of recorder_video_quality_text is displayed.
            int index = StringUtil.getIndex(mVideoBitrateValues, bitrate);
            tv_cyclic_video_quality.setText(mVideoQualityLabels[index]);
        }
    }

    @Override
    public void onCaptureVideoTypeGet(int captureVideoTypeResult) {
        // Only the two capture types defined as integer resources are recognised; any other value
        // leaves the row's text unchanged.
        if (mContext.getResources().getInteger(R.integer.recorder_good_capture_type_30) == captureVideoTypeResult) {
            tv_good_capture_type.setText(mContext.getResources().getString(R.string.recorder_classical_mode_30));
        } else if (mContext.getResources().getInteger(R.integer.recorder_good_capture_type_6) == captureVideoTypeResult) {
            tv_good_capture_type.setText(mContext.getResources().getString(R.string.recorder_good_capture_6));
        }
    }

    @Override
    public void onCaptureVideoQulityGet(String captureVideoQuilityResult) {
        // A null or empty quality is ignored, leaving the current text as it is.
        if (captureVideoQuilityResult == null || captureVideoQuilityResult.isEmpty()) {
            return;
        }
        // The reported string is matched against resource strings and shown as a separate display
        // string; a value that matches neither leaves the row unchanged.
        if (mContext.getResources().getString(R.string.recorder_1080p).equals(captureVideoQuilityResult)) {
            tv_good_video_quality.setText(mContext.getResources().getString(R.string.recorder_1080P));
        } else if (mContext.getString(R.string.recorder_480p).equals(captureVideoQuilityResult)) {
            tv_good_video_quality.setText(mContext.getResources().getString(R.string.recorder_480P));
        }
    }
}
