/*
 * Lets the user edit the recorder's WiFi name, which must keep the prefix held in the
 * recorder_wifi_start string. The constructor wires the views first, then creates a
 * RecorderWiFiPresenter and asks it for the current WiFi info. The presenter answers through
 * onWifiInfoGet, which fills the field and keeps the reported password in wifiPwd, and through
 * onModifyWifiInfoResult, which shows a toast. A text watcher puts the prefix back when it is
 * deleted and enables save only when text follows the prefix. Saving sends the trimmed name
 * together with the stored password, so the password is resent as it was.
 */
package com.ellaza.meldeza.launcher.recorder.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.scale.ScaleEditText;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.recorder.presenters.RecorderWiFiPresenter;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.IRecorderWiFiView;
import com.ellaza.meldeza.launcher.widget.AOAToast;
import com.meldeza.android.welink.control.input.IEditorActionListener;

public class RecorderWiFiNamePage extends BasePage implements View.OnClickListener,IRecorderWiFiView {

    private ActivityInterface mAif;
    private Context mContext;
    private View view;
    private ScaleEditText et_wifi_name;
    private ScaleTextView tv_save;
    private RecorderWiFiPresenter recorderWiFiPresenter;
    /**
     * Password from the last presenter report; it starts empty, is replaced only by a non-empty
     * value, and is sent back unchanged on save.
     */
    private String wifiPwd = "";

    public RecorderWiFiNamePage(Context context, View view, ActivityInterface activityInterface) {
        super(context, view, activityInterface);
        this.mContext = context;
        this.view = view;
        this.mAif = activityInterface;
        // initView runs before the presenter exists because the callbacks triggered by getWifiInfo
        // write into et_wifi_name and tv_save, which are only assigned in initView.
        initView();
        recorderWiFiPresenter = new RecorderWiFiPresenter(mContext, this);
        recorderWiFiPresenter.getWifiInfo();
    }

    private void initView() {
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        tv_save = (ScaleTextView) view.findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        et_wifi_name = (ScaleEditText) view.findViewById(R.id.et_wifi_name);
        // Configs.isKeyboardStart is a shared static flag, so only the first page that finds it
        // false starts the input controller; later pages skip start and only install their own
        // listener and touch handling.
        if (!Configs.isKeyboardStart) {
            Configs.isKeyboardStart = true;    //开启键盘监听
            ((MainActivity) mContext).mMainController.mInputController.start(et_wifi_name);
        }
        ((MainActivity) mContext).mMainController.mInputController.setListener(new IEditorActionListener() {
            @Override
            public void onEditorAction(EditText editText, Object obj) {
                if (obj instanceof String && obj.equals("ENTER")) {    //enter键时lunch_control输出"ENTER"
                    ((MainActivity) mContext).mMainController.mInputController.setInputViewVisible(false);//点击隐藏输入法
                }
            }
        });
        ((MainActivity) mContext).mMainController.mInputController.setListener(new IEditorActionListener() {
            @Override
            public void onEditorAction(EditText editText, Object obj) {
                if (obj instanceof String && obj.equals("ENTER")) {    //enter键时lunch_control输出"ENTER"
                    ((MainActivity) mContext).mMainController.mInputController.setInputViewVisible(false);//点击隐藏输入法
                }
                if (obj instanceof String && obj.equals("DEL")) {    //DEL键时lunch_control输出"DEL"
                    //只剩前缀时，把光标放到第9个字符处
                    if (editText.getText().toString().trim().length() < mContext.getResources().getString(R.string.recorder_wifi_start).length() + 1){
                        et_wifi_name.setSelection(9);
                    }
                }
            }
        });
        // Each touch hands the field and the event to the input controller; returning true
        // consumes the touch, so the EditText's own touch handling does not run.
        et_wifi_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((MainActivity) mContext).mMainController.mInputController.setCurrentEditText(et_wifi_name, event);
                return true;
            }
        });
        et_wifi_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                //当前缀被删掉时，重新显示
                if (et_wifi_name.getText().toString().trim().length() < mContext.getResources().getString(R.string.recorder_wifi_start).length()){
                    String defaultWiFi = mContext.getResources().getString(R.string.recorder_wifi_start);
                    et_wifi_name.setText(defaultWiFi);
                    et_wifi_name.setSelection(defaultWiFi.length());
                }
                //前缀后面有内容时保存按钮可用，否则置灰
                if (et_wifi_name.getText().toString().trim().length() > mContext.getResources().getString(R.string.recorder_wifi_start).length()
                        && et_wifi_name.getText().toString().trim().startsWith(mContext.getResources().getString(R.string.recorder_wifi_start))){
                    tv_save.setEnabled(true);
                    tv_save.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                }
                else {
                    tv_save.setEnabled(false);
                    tv_save.setTextColor(mContext.getResources().getColor(R.color.white_transparency50_color));
                }
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key behaves like iv_back; true is returned for every key, so the page reports all
        // keys as handled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return true;
    }

    @Override
    public void goBack() {
        // Drops the presenter, returns to the previous page, then logs the end time for the
        // module-time event whose start RecorderWiFiPage logs when opening this page.
        recorderWiFiPresenter = null;
        mAif.showPrevious(null);
        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_WiFi_Name", false, System.currentTimeMillis());
    }

    @Override
    public void viewWillAppear(int previousViewPosition) {
        super.viewWillAppear(previousViewPosition);
    }

    @Override
    public void viewDidAppear(int previousViewPosition) {
        super.viewDidAppear(previousViewPosition);
        ((MainActivity) mContext).sendMuChannelByViewPos(10005);
    }

    @Override
    public int getMyViewPosition() {
        // View position of this page; RecorderWiFiPage opens it by passing this same value to
        // showPage.
        return 10109;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                goBack();
                break;
            case R.id.tv_save:
                // The name check lives in the watcher that enables tv_save; this call sends the
                // trimmed text with the stored password.
                recorderWiFiPresenter.modifyWifiName(et_wifi_name.getText().toString().trim(),wifiPwd);
                break;
        }
    }

    /**
     * WiFi信息修改结果
     */
    @Override
    public void onModifyWifiInfoResult(boolean success) {
        //提示WiFi修改结果，“成功”或“失败”
        if (success) {
            // Success and failure differ only in the message string taken from resources.
            AOAToast.makeText(mContext, mContext.getResources().getString(R.string.recorder_wifi_name_succeed), 2000).show();
        } else {
            AOAToast.makeText(mContext, mContext.getResources().getString(R.string.recorder_wifi_name_failed), 2000).show();
        }
    }

    /**
     * WiFi信息获取成功
     *
     * @param wifiName 当前WiFi名称
     */
    @Override
    public void onWifiInfoGet(String wifiName, String password) {
        // Only a non-empty name overwrites the field; setText fires the text watcher, which
        // restores the prefix if the reported name is shorter than it, and the cursor is then put
        // at the end.
        if (wifiName != null && !wifiName.isEmpty()) {
            et_wifi_name.setText(wifiName);
            et_wifi_name.setSelection(wifiName.length());
        }
        // An empty or null password leaves wifiPwd as it was, so it keeps its initial empty value
        // until a real one arrives.
        if (password != null && !password.isEmpty()){
            wifiPwd = password;
        }
        //输入内容比前缀长时，保存按钮启用
        if (et_wifi_name.getText().toString().trim() != null && et_wifi_name.getText().toString().trim().length() > mContext.getResources().getString(R.string.recorder_wifi_start).length()
                && et_wifi_name.getText().toString().trim().startsWith(mContext.getResources().getString(R.string.recorder_wifi_start))) {
            // Both the length and the prefix are checked here, as the watcher does whenever
            // the text changes.
            tv_save.setEnabled(true);
            tv_save.setTextColor(mContext.getResources().getColor(R.color.text_blue));
        } else {
            tv_save.setEnabled(false);
            tv_save.setTextColor(mContext.getResources().getColor(R.color.white_transparency50_color));
        }
    }
}
