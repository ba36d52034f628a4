/*
 * Top-level recorder settings menu: four rows each open a sub-page through
 * ActivityInterface.showPage, and back returns to the previous page. Each row first logs an open
 * event and starts a timing event with true. The sub-page ends that timing with false under the
 * same name when it goes back, as the intelligent-security and video pages do.
 */
package com.ellaza.meldeza.launcher.recorder.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;

/**
 * 行车记录仪设置
 *
 */
public class RecorderSettingPage extends BasePage implements View.OnClickListener {

    private View view;
    private Context mContext;
    private ActivityInterface mAif;

    public RecorderSettingPage(Context context, View mView, ActivityInterface aif) {
        super(context, mView, aif);
        mContext = context;
        view = mView;
        mAif = aif;

        // Only the row click listeners are set up; this page holds no setting state of its own.
        initView();
    }

    private void initView() {
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.rlyt_video_setting).setOnClickListener(this);
        view.findViewById(R.id.rlyt_voice_setting).setOnClickListener(this);
        view.findViewById(R.id.rlyt_intelligent_security_setting).setOnClickListener(this);
        view.findViewById(R.id.rlyt_general_setting).setOnClickListener(this);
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

    /**
     * 界面返回
     */
    @Override
    public void goBack() {
        // After asking the host to show the previous page, this logs the end of the time spent on
        // this menu.
        mAif.showPrevious(null);

        //统计
        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_Time", false, System.currentTimeMillis());
    }

    /**
     * viewDidAppear 方法中处理
     */
    @Override
    public void viewDidAppear(int previousPosition) {
        // Sends the same view position, 10005, as the settings sub-pages do.
        super.viewDidAppear(previousPosition);
        ((MainActivity)mContext).sendMuChannelByViewPos(10005);
    }

    @Override
    public int getMyViewPosition() {
        // This value is passed as the first argument of every showPage call below, which marks
        // this menu as the caller.
        return 10101;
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
        // Adds nothing to BasePage; incoming data is not used by this menu.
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
            case R.id.rlyt_video_setting:
                // 视频设置
                //统计
                StatisticsManager.onEvent_ModuleOpen(mContext, "Recorder_Setting_Video");
                StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_Video_Time", true, System.currentTimeMillis());
                // 10111 is the position RecorderSettingVideoPage returns, so this row opens that
                // page.
                mAif.showPage(10101, 10111,null, false, null, null);
                break;
            case R.id.rlyt_voice_setting:
                // 语音设置
                //统计
                StatisticsManager.onEvent_ModuleOpen(mContext, "Recorder_Setting_Voice");
                StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_Voice_Time", true, System.currentTimeMillis());
                // The same open-log, timing-start and showPage pattern applies, with target 10112.
                mAif.showPage(10101, 10112,null, false, null, null);
                break;
            case R.id.rlyt_intelligent_security_setting:
                // 智能安全
                //统计
                StatisticsManager.onEvent_ModuleOpen(mContext, "Recorder_Setting_Intelligent_Security");
                StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_Intelligent_Security_Time", true, System.currentTimeMillis());
                // 10113 is the position of RecorderSettingIntelligentSecurityPage, whose goBack
                // ends the timing started here.
                mAif.showPage(10101, 10113,null, false, null, null);
                break;
            case R.id.rlyt_general_setting:
                // 通用配置
                //统计
                StatisticsManager.onEvent_ModuleOpen(mContext, "Recorder_Setting_General");
                StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_General_Time", true, System.currentTimeMillis());
                // The same pattern again, with target 10114.
                mAif.showPage(10101, 10114,null, false, null, null);
                break;
        }
    }
}
