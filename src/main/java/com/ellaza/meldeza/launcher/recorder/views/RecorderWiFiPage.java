/*
 * Shows the recorder's current WiFi name and acts as the menu that opens the name and password
 * editing pages. The constructor wires the click handlers, then creates a RecorderWiFiPresenter
 * and requests WiFi info; onWifiInfoGet writes the name into tv_wifi_name, and modification
 * results are ignored here. Each menu row logs an open event and a start time before showing the
 * target page by its view position, and goBack logs the end time for this page.
 */
package com.ellaza.meldeza.launcher.recorder.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.recorder.presenters.RecorderWiFiPresenter;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.IRecorderWiFiView;

public class RecorderWiFiPage extends BasePage implements View.OnClickListener, IRecorderWiFiView {

    private ActivityInterface mAif;
    private Context mContext;
    private View view;
    private ScaleTextView tv_wifi_name;
    private RecorderWiFiPresenter recorderWiFiPresenter;


    public RecorderWiFiPage(Context context, View view, ActivityInterface activityInterface) {
        super(context, view, activityInterface);
        this.mContext = context;
        this.view = view;
        this.mAif = activityInterface;
        // initView runs first so tv_wifi_name is assigned before the presenter can report the
        // name.
        initView();
        recorderWiFiPresenter = new RecorderWiFiPresenter(mContext, this);
        recorderWiFiPresenter.getWifiInfo();

    }

    private void initView() {
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.rlyt_wifi_name).setOnClickListener(this);
        view.findViewById(R.id.rlyt_wifi_password).setOnClickListener(this);
        tv_wifi_name = (ScaleTextView) view.findViewById(R.id.tv_wifi_name);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key behaves like iv_back; every key returns true and so counts as handled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return true;
    }

    @Override
    public void viewWillAppear(int previousViewPosition) {
        super.viewWillAppear(previousViewPosition);
    }

    @Override
    public void viewWillDisappear(int previousViewPosition) {
        super.viewWillDisappear(previousViewPosition);
    }

    @Override
    public void goBack() {
        // The listener is cleared and the reference dropped together; a second goBack skips this
        // block because the field is already null.
        if (recorderWiFiPresenter != null) {
            recorderWiFiPresenter.clearRecorderWiFiListener();
            recorderWiFiPresenter = null;
        }
        mAif.showPrevious(null);
        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_WiFi", false, System.currentTimeMillis());
    }

    @Override
    public void viewDidAppear(int previousViewPosition) {
        super.viewDidAppear(previousViewPosition);
        ((MainActivity) mContext).sendMuChannelByViewPos(10005);
    }

    @Override
    public int getMyViewPosition() {
        // This page's view position, passed as the first argument of showPage in onClick below.
        return 10108;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReceiveData(int receiveCode, int hintCode, Object obj) {
        super.onReceiveData(receiveCode, hintCode, obj);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                goBack();
                break;
            case R.id.rlyt_wifi_name:
                StatisticsManager.onEvent_ModuleOpen(mContext, "Recorder_Setting_WiFi_Name");
                StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_WiFi_Name", true, System.currentTimeMillis());
                // 10109 is the value RecorderWiFiNamePage returns from getMyViewPosition; the
                // start time logged just above is closed by that page's goBack under the same
                // event name.
                mAif.showPage(10108,
                        10109, null, false, null, null);
                break;
            case R.id.rlyt_wifi_password:
                StatisticsManager.onEvent_ModuleOpen(mContext, "Recorder_Setting_WiFi_Password");
                StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_WiFi_Password", true, System.currentTimeMillis());
                // 10110 matches RecorderWiFiPasswordPage's view position, and its goBack logs the
                // end time under the same event name.
                mAif.showPage(10108,
                        10110, null, false, null, null);
                break;
        }
    }

    /**
     * WiFi信息修改结果
     */
    @Override
    public void onModifyWifiInfoResult(boolean success) {
    }

    /**
     * WiFi信息获取成功
     *
     * @param wifiName 当前WiFi名称
     */
    @Override
    public void onWifiInfoGet(String wifiName,String wifiPwd) {
        // A null or empty name leaves the previous text in place; the password argument is not
        // used on this page.
        if (wifiName != null && !wifiName.isEmpty()) {
            tv_wifi_name.setText(wifiName);
        }

    }
}
