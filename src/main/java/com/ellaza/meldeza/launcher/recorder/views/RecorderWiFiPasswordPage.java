/*
 * Lets the user set a new WiFi password for the recorder by typing it twice. The constructor
 * attaches both fields to the shared input controller, then a RecorderWiFiPresenter fetches WiFi
 * info, and onWifiInfoGet stores and shows the current name. Text watchers on both fields call
 * changeSaveState, which enables save only while each field holds 8 to 15 characters after
 * trimming. On save, matching entries go to the presenter with the stored name; a mismatch, or the
 * presenter's result, is shown in a dialog.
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
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.scale.ScaleEditText;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.recorder.presenters.RecorderWiFiPresenter;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.IRecorderWiFiView;
import com.meldeza.android.welink.control.input.IEditorActionListener;

public class RecorderWiFiPasswordPage extends BasePage implements View.OnClickListener,IRecorderWiFiView{

    private ActivityInterface mAif;
    private Context mContext;
    private View view;
    private ScaleTextView tv_wifi_name,tv_save;
    private ScaleEditText et_wifi_new_password,et_wifi_affirm_password;
    private RecorderWiFiPresenter recorderWiFiPresenter;
    /**
     * Name from the last non-empty report, sent with the new password on save; it starts empty, so
     * a save before any report sends "".
     */
    private String wifiName = "";

    public RecorderWiFiPasswordPage(Context context, View view, ActivityInterface activityInterface) {
        super(context, view, activityInterface);
        this.mContext = context;
        this.view = view;
        this.mAif = activityInterface;
        initView();
        recorderWiFiPresenter = new RecorderWiFiPresenter(mContext, this);
        recorderWiFiPresenter.getWifiInfo();
    }
    private void initView() {
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        tv_save = (ScaleTextView) view.findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        tv_wifi_name = (ScaleTextView) view.findViewById(R.id.tv_wifi_name);
        et_wifi_new_password = (ScaleEditText)view.findViewById(R.id.et_wifi_new_password);
        et_wifi_affirm_password = (ScaleEditText)view.findViewById(R.id.et_wifi_affirm_password);

        // Both fields are started on the controller only if no page has set the shared flag yet;
        // otherwise only the listener and touch handlers below are installed.
        if (!Configs.isKeyboardStart) {
            Configs.isKeyboardStart = true;    //开启键盘监听
            ((MainActivity) mContext).mMainController.mInputController.start(et_wifi_new_password);
            ((MainActivity) mContext).mMainController.mInputController.start(et_wifi_affirm_password);
        }
        ((MainActivity) mContext).mMainController.mInputController.setListener(new IEditorActionListener() {
            @Override
            public void onEditorAction(EditText editText, Object obj) {
                if (obj instanceof String && obj.equals("ENTER")) {    //enter键时lunch_control输出"ENTER"
                    ((MainActivity) mContext).mMainController.mInputController.setInputViewVisible(false);//点击隐藏输入法
                }
            }
        });
       // Each touch hands this field and the event to the input controller; returning true
       // consumes the touch so the EditText's own handling does not run.
       et_wifi_new_password.setOnTouchListener(new View.OnTouchListener() {
           @Override
           public boolean onTouch(View v, MotionEvent event) {
               ((MainActivity) mContext).mMainController.mInputController.setCurrentEditText(et_wifi_new_password, event);
               return true;
           }
       });
        et_wifi_affirm_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((MainActivity) mContext).mMainController.mInputController.setCurrentEditText(et_wifi_affirm_password, event);
                return true;
            }
        });
        et_wifi_new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // A change in either field re-checks both, since save depends on the pair.
                changeSaveState();
            }
        });
        et_wifi_affirm_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                changeSaveState();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            goBack();
        }
        return true;
    }
    @Override
    public void goBack() {
        // Drops the presenter, returns to the previous page, then logs the end time matching the
        // start RecorderWiFiPage logs when opening this page.
        recorderWiFiPresenter = null;
        mAif.showPrevious(null);
        StatisticsManager.onEvent_ModuleTime(mContext,"Module_Recorder_Setting_WiFi_Password",false,System.currentTimeMillis());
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
        // Matches the value RecorderWiFiPage passes to showPage for the password row.
        return 10110;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReceiveData(int receiveCode, int hintCode ,Object obj){
        super.onReceiveData(receiveCode, hintCode, obj);
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                goBack();
                break;
            case R.id.tv_save:
                modifyWIfiPassword();
                break;
        }
    }

    /**
     * WiFi信息修改结果
     */
    @Override
    public void onModifyWifiInfoResult(boolean success) {
        if (success){
            // On success both fields are cleared. Each setText fires its
            // watcher, so changeSaveState runs again for the new contents.
            et_wifi_new_password.setText("");
            et_wifi_affirm_password.setText("");
        }
        // The result picks the dialog text, and the dialog type comes from the
        // recorder_modify_WiFi_2 integer, while a mismatch uses recorder_modify_WiFi_1; both
        // callbacks are empty, so the page does nothing on OK or cancel.
        String tip = success ? mContext.getResources().getString(R.string.recorder_wifi_password_succeed) : mContext.getResources().getString(R.string.recorder_wifi_password_failed);
        PopDialogManager.getInstance(mContext).showWiFiPasswordModifyDialog(mContext.getResources().getInteger(R.integer.recorder_modify_WiFi_2), tip, new OnDialogListener() {
            @Override
            public void onOk() {
            }
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * WiFi信息获取成功
     *
     * @param name 当前WiFi名称
     */
    @Override
    public void onWifiInfoGet(String name,String password) {
        // A null or empty name keeps the earlier wifiName and label, so a known name is not
        // overwritten by a blank one.
        if (name != null && !name.isEmpty()) {
            wifiName = name;
            tv_wifi_name.setText(name);
        }
    }

    /**
     * 新密码和确认密码相同时提交修改，否则弹窗提示两次输入不一致
     */
    private void modifyWIfiPassword() {
        // Trimmed texts are compared, so "abcdefgh " and "abcdefgh" count as equal and "abcdefgh"
        // is sent; the length rule is enforced only through the enabled state of tv_save.
        if(et_wifi_new_password.getText().toString().trim().equals(et_wifi_affirm_password.getText().toString().trim())){
            // The password change goes through modifyWifiName, with the stored name as the first
            // argument and the new password as the second.
            recorderWiFiPresenter.modifyWifiName(wifiName,et_wifi_new_password.getText().toString().trim());
        }else {
            PopDialogManager.getInstance(mContext).showWiFiPasswordModifyDialog(mContext.getResources().getInteger(R.integer.recorder_modify_WiFi_1), mContext.getResources().getString(R.string.recorder_input_password_no_equal), new OnDialogListener() {
                @Override
                public void onOk() {
                }
                @Override
                public void onCancel() {
                }
            });
        }
    }

    private void changeSaveState() {
        // Both fields must pass; for example 8 and 12 characters enable save, while 7 and 12 leave
        // it greyed.
        if (wifiJudge(et_wifi_new_password) && wifiJudge(et_wifi_affirm_password)){
            tv_save.setEnabled(true);
            tv_save.setTextColor(mContext.getResources().getColor(R.color.text_blue));
        }else {
            tv_save.setEnabled(false);
            tv_save.setTextColor(mContext.getResources().getColor(R.color.white_transparency50_color));
        }
    }
    /**
     * WiFi密码不为空且长度在8到15之间,则return true，否则false
     */
    private boolean wifiJudge(ScaleEditText wifi_password) {
        // The isEmpty test is already covered by the length of at least 8, so the 8 to 15 range
        // decides; "  abcdefgh  " trims to 8 and passes, while 16 characters fail.
        return  !(wifi_password.getText().toString().trim().isEmpty())&& wifi_password.getText().toString().trim().length() >= 8 && wifi_password.getText().toString().trim().length() <= 15;
    }
}
