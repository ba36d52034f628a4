/*
 * Shows and edits the recorder's intelligent-security settings: fatigue-driving alert, park sleep
 * mode, park security mode and collision sensitivity. The constructor binds the widgets, loads the
 * sensitivity value and label arrays, and asks IntelligentSecurityPresenter for the current state.
 * The presenter answers through the IIntelligentSecurityView callbacks, which store each flag and
 * repaint its switch. A switch click requests the opposite of the stored flag, and each Set
 * callback re-reads the state, so a switch shows what the presenter reports rather than what was
 * clicked.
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
import com.ellaza.meldeza.launcher.recorder.presenters.IntelligentSecurityPresenter;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.IIntelligentSecurityView;
import com.ellaza.meldeza.launcher.util.StringUtil;

/**
 * 视频设置智能安全页面
 *
 * @see com.ellaza.meldeza.launcher.recorder.presenters.IntelligentSecurityPresenter
 * @see com.ellaza.meldeza.launcher.recorder.views.interfaces.IIntelligentSecurityView
 */
public class RecorderSettingIntelligentSecurityPage extends BasePage implements View.OnClickListener,
        IIntelligentSecurityView {

    private View view;
    private Context mContext;
    private ActivityInterface mAif;

    private ScaleImageView imv_fatigue_driving;
    private ScaleImageView imv_park_sleep;
    private ScaleImageView imv_park_safety;
    private ScaleTextView tv_video_collision;

    /**
     * Last states reported by the Get callbacks, and false until the first report arrives; clicks
     * invert these, so a click before any report asks for "on".
     */
    private boolean driveFatigue;
    private boolean parkSleepMode;
    private boolean parkSecurityMode;
    /**
     * Parallel arrays from resources: the label at index i describes the sensitivity value at
     * index i, so both arrays must keep the same order and length.
     */
    private int[] mCollisionSecurityValues;
    private String[] mCollisionSecurityLabels;

    private IntelligentSecurityPresenter intelligentSecurityPresenter;

    public RecorderSettingIntelligentSecurityPage(Context context, View mView, ActivityInterface aif) {
        super(context, mView, aif);
        mContext = context;
        view = mView;
        mAif = aif;

        // Widgets are bound and both arrays loaded before the first query, so the callbacks find
        // them ready.
        initView();
        mCollisionSecurityValues = mContext.getResources().getIntArray(R.array.recorder_collision_sensitive_value);
        mCollisionSecurityLabels = mContext.getResources().getStringArray(R.array.recorder_collision_sensitive_text);
        intelligentSecurityPresenter = new IntelligentSecurityPresenter(mContext, this);
        intelligentSecurityPresenter.getIntelligentSecurityInfo();
    }

    private void initView() {
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.rlyt_video_crash).setOnClickListener(this);

        imv_fatigue_driving = (ScaleImageView) view.findViewById(R.id.imv_fatigue_driving);
        imv_park_sleep = (ScaleImageView) view.findViewById(R.id.imv_park_sleep);
        imv_park_safety = (ScaleImageView) view.findViewById(R.id.imv_park_safety);

        imv_fatigue_driving.setOnClickListener(this);
        imv_park_sleep.setOnClickListener(this);
        imv_park_safety.setOnClickListener(this);
        tv_video_collision = (ScaleTextView) view.findViewById(R.id.tv_video_collision);
    }

    /**
     * 处理 onKeyDown 事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reads the code from the event, not the parameter; returning true consumes every key, and
        // only back navigates.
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
        // Clearing the listener and dropping the presenter stops later replies from reaching this
        // page; the null check lets a second back press pass without error.
        if (intelligentSecurityPresenter != null) {
            intelligentSecurityPresenter.clearIntelligentSecurityListener();
            intelligentSecurityPresenter = null;
        }
        mCollisionSecurityLabels = null;

        // The timing event below ends, with false, the one that RecorderSettingPage starts with
        // true under the same name when it opens this page.
        mAif.showPrevious(null);

        //统计
        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_Intelligent_Security_Time", false, System.currentTimeMillis());
    }

    /**
     * viewDidAppear 方法中处理
     */
    @Override
    public void viewDidAppear(int previousPosition) {
        // All three settings pages send the same view position, 10005, once they have appeared.
        super.viewDidAppear(previousPosition);
        ((MainActivity)mContext).sendMuChannelByViewPos(10005);
    }

    @Override
    public int getMyViewPosition() {
        // RecorderSettingPage opens this page by passing this value to showPage, and the page
        // passes it as the caller in its own showPage call.
        return 10113;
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
            case R.id.imv_fatigue_driving:
                // Asks for the opposite of the last reported state; the field itself changes only
                // when onDriveFatigueGet arrives.
                intelligentSecurityPresenter.setDriveFatigue(driveFatigue ? false : true);
                break;
            case R.id.imv_park_sleep:
                intelligentSecurityPresenter.setParkSleepMode(parkSleepMode ? false : true);
                // Unless the presenter reports back before returning, parkSleepMode still holds
                // the state shown before the click. If sleep showed off, so the click turns it on,
                // park security is also switched off, and the page never turns both modes on.
                if (!parkSleepMode) {
                    intelligentSecurityPresenter.setParkSecurityMode(false);
                }
                break;
            case R.id.imv_park_safety:
                intelligentSecurityPresenter.setParkSecurityMode(parkSecurityMode ? false : true);
                // The mirror of the sleep case: turning park security on from off also switches
                // sleep mode off.
                if (!parkSecurityMode) {
                    intelligentSecurityPresenter.setParkSleepMode(false);
                }
                break;
            case R.id.rlyt_video_crash:
                //统计
                StatisticsManager.onEvent_ModuleOpen(mContext, "Recorder_Setting_Urgency_Video_Strike");
                StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_Urgency_Video_Strike_Time", true, System.currentTimeMillis());
                // The first argument is this page's own position, as returned by
                // getMyViewPosition; the timing event started just above is ended by the opened
                // page.
                mAif.showPage(10113, 10106, null, false, null, null);
                break;
        }
    }

    @Override
    public void onParkSleepModeSet(boolean result) {
        // The result is ignored; re-reading the mode keeps the switch in line with the reported
        // state whether or not the set succeeded.
        intelligentSecurityPresenter.getParkSleepMode();
    }

    @Override
    public void onDriveFatigueSet(boolean result) {
        // Unlike the other Set callbacks, this one re-queries all the info, which refreshes every
        // switch and the sensitivity label.
        intelligentSecurityPresenter.getIntelligentSecurityInfo();
    }

    @Override
    public void onParkSleepModeGet(boolean result) {
        // Stores the state that the next click inverts, then picks the on or off drawable.
        parkSleepMode = result;
        if (parkSleepMode) {
            imv_park_sleep.setBackground(mContext.getResources().getDrawable(R.drawable.setting_btn_on));
        } else {
            imv_park_sleep.setBackground(mContext.getResources().getDrawable(R.drawable.setting_btn_off));
        }
    }

    @Override
    public void onDriveFatigueGet(boolean result) {
        driveFatigue = result;
        if (driveFatigue) {
            imv_fatigue_driving.setBackground(mContext.getResources().getDrawable(R.drawable.setting_btn_on));
        } else {
            imv_fatigue_driving.setBackground(mContext.getResources().getDrawable(R.drawable.setting_btn_off));
        }
    }

    @Override
    public void onParkSecurityModeSet(boolean result) {
        intelligentSecurityPresenter.getParkSecurityMode();
    }

    @Override
    public void onParkSecurityModeGet(boolean result) {
        parkSecurityMode = result;
        if (parkSecurityMode) {
            imv_park_safety.setBackground(mContext.getResources().getDrawable(R.drawable.setting_btn_on));
        } else {
            imv_park_safety.setBackground(mContext.getResources().getDrawable(R.drawable.setting_btn_off));
        }
    }

    @Override
    public void onCollisionSensityGet(int sensity) {
        // Finds the position of the reported value in the value array and shows the label at that
        // position. For example, if sensity equals the third entry of
        // recorder_collision_sensitive_value, the third entry of recorder_collision_sensitive_text
        // is shown.
        int index = StringUtil.getIndex(mCollisionSecurityValues, sensity);
        tv_video_collision.setText(mCollisionSecurityLabels[index]);
    }
}
