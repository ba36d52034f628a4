/*
 * Runs the launcher's voice-interaction overlay as a singleton built from the hosting
 * MainActivity. It inflates the dialogue layout, wraps it in an AitalkDialogue and registers
 * itself as the SoundRecordManager listener. Recording status codes arrive in onRecordChanged, go
 * first to an optional outside listener, then are posted to mAitalkHandler, which updates the
 * record status, edits the shared dialogues list or hands results to AitalkParseData.
 * startAitalkService opens the overlay through addView(VIEW_AITALK_RECORD), and onClose or its
 * lighter variants tear it down, return to the button state and report microphone, mute and
 * recording state to the head unit through WLMuManager. It also builds JSON command payloads and
 * sends them as broadcasts or in-process calls.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.fgfda.android.launcher.R;
import com.ellaza.android.aitalk.SpeechResult;
import com.ellaza.android.model.CommandInfo;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.LogManager;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.ReleaseChannel;
import com.ellaza.meldeza.launcher.bean.WechatSearchBean;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.JsonStringUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.base.AitalkDialogue;
import com.ellaza.meldeza.launcher.view.aitalkpage.base.Dialogue;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.DriveResult;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PlayData;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.AitalkConstants;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.AitalkParseData;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.AitalkPhoneContactSearchResult;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.OnAitalkListener;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音
 */
public class WmAitalkManager implements OnAitalkListener, AitalkDialogue.OnRecordListener {

    /**
     * Lazily created single instance; destroy sets it back to null so the next getInstance builds
     * a fresh manager with a new view and handler.
     */
    private static WmAitalkManager instance;

    /**
     * The context from the first getInstance call; the constructor casts it to MainActivity
     * unconditionally, so any other Context type fails with ClassCastException before initView
     * runs.
     */
    private Context mContext;
    private MainActivity mainActivity;
    private View recordView;
    private FrameLayout mFrameLayout;
    private boolean isButtonAdd = false;
    /**
     * True while recordView is attached to mFrameLayout, so addView attaches it only once and
     * removeView detaches only what was attached.
     */
    private boolean isRecordAdd = false;
    /**
     * Shared transcript shown in the overlay; the handler and showDistResult append to it, open,
     * close, help and back clear it, and every change is rendered by passing the whole list to
     * loadDialogue.
     */
    private List<Dialogue> dialogues = new ArrayList<Dialogue>();

    /**
     * Holds recordView while the overlay is open and null otherwise; onKeyDown, onCloseWX, the
     * close methods and carGoLimit compare it with recordView to decide what to do.
     */
    private View currentView;
    /**
     * Start time of the current recording, set in onVoice; onRecord ignores stop requests that
     * come within 500 ms of it.
     */
    private long touchTime;
    public AitalkDialogue aitalkDialogue;

    /**
     * Foreground package read when the overlay opens or goes back to the guide, used to pick the
     * current module name.
     */
    private String mTopPackageName;

    /**
     * Optional outside observer; it receives every status code, including the ones the WX location
     * scene keeps away from the local handler.
     */
    private OnAitalkListener listener;

    /**
     * SoundRecordManager is initialised and given this listener before initView, because the
     * AitalkDialogue built there receives that same manager instance.
     */
    private WmAitalkManager(Context mContext) {
        super();
        this.mContext = mContext;
        this.mainActivity = (MainActivity) this.mContext;
        SoundRecordManager.getSoundRecordManager().init(mContext);
        SoundRecordManager.getSoundRecordManager().setAitalkListener(WmAitalkManager.this);
        initView();
    }

    /**
     * 本模块录音结果监听
     *
     * @param listener
     */
    public void setAitalkListener(OnAitalkListener listener) {
        this.listener = listener;
    }

    /**
     * 获取语音实例
     *
     * @param context
     * @return
     */
    public static WmAitalkManager getInstance(Context context) {
        // Later calls ignore their context argument and return the instance built from the first
        // one.
        if (instance == null) {
            synchronized (WmAitalkManager.class) {
                if (instance == null) {
                    instance = new WmAitalkManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取语音交互页面
     *
     * @return
     */
    public AitalkDialogue getAitalkDialogue() {
        return aitalkDialogue;
    }

    private void initView() {
        // The context is always a MainActivity by the time this runs (the constructor cast has
        // succeeded), so mFrameLayout is the root container that addView and removeView attach to.
        if (mContext instanceof MainActivity) {
            mFrameLayout = (FrameLayout) (((MainActivity) mContext).findViewById(R.id.root_container));
        }
        // Inflated with no parent, so its layout params come from aitalkDialogue.getWmParams when
        // addView attaches it.
        recordView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_aitalk_dialogue, null);
        aitalkDialogue = new AitalkDialogue(recordView, mContext, SoundRecordManager.getSoundRecordManager(),
                this);
    }

    // 处理录音状态回调，msg.what 为录音状态码
    @SuppressLint("HandlerLeak")
    private Handler mAitalkHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 0 sets record status 2, the same status onVoice sets when recording starts,
                // and logs a statistics event by record source; any record type other than car or
                // phone logs nothing.
                case 0:
                    aitalkDialogue.updateRecordStatus(2);
                    if (Configs.recordingType == AppUtils.RecordType.carRecording) {
                        StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Voice_CarRecord");
                    } else if (Configs.recordingType == AppUtils.RecordType.phoneRecording) {
                        StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Voice_PhoneRecord");
                    }
                    break;
                case 6:
                    aitalkDialogue.updateRecordStatus(1);
                    // The sender must put an AitalkPhoneContactSearchResult in obj for code 6, or
                    // the cast throws.
                    AitalkParseData.getInstence().parsePhoneBookData(mContext,
                            (AitalkPhoneContactSearchResult) msg.obj);
                    break;
                case 18:
                    aitalkDialogue.updateRecordStatus(1);
                    break;
                case 11:
                    aitalkDialogue.updateRecordStatus(1);
                    AitalkParseData.getInstence().noSupportIndex();
                    break;
                case 15:
                    aitalkDialogue.loadGuide();
                    break;
                case 90:
                    aitalkDialogue.updateRecordStatus(1);
                    AitalkParseData.getInstence().wechatSearchResult(mContext,
                            (WechatSearchBean) msg.obj);
                    break;
                case 89:
                    // Code 89 dials the number in obj and then closes the whole session with
                    // onClose(0), which also drops any messages still queued on this handler.
                    String number = (String) msg.obj;
                    CommonUtil.makeCall(mContext, number);
                    onClose(0);
                    break;
                case 7:
                    aitalkDialogue.updateRecordStatus(1);
                    // Code 7 adds a "..." request bubble; showDistResult renders it later by
                    // posting code 100.
                    showDistResult(Dialogue.Type.REQUEST, "...");
                    break;
                case 14:
                    showDistResult(Dialogue.Type.RESPONSE, msg.obj.toString());
                    break;
                // Code 100 only re-renders the current transcript; it is posted by showDistResult
                // after each append.
                case 100:
                    aitalkDialogue.loadDialogue(dialogues);
                    break;
                // Code 101 replaces the whole transcript with one response holding the dialogue's
                // answer message.
                case 101:
                    String guideStr = aitalkDialogue.getAnswerMsg();
                    Dialogue result = new Dialogue();
                    result.setType(Dialogue.Type.RESPONSE);
                    result.setMessage(guideStr);
                    dialogues.clear();
                    dialogues.add(result);
                    aitalkDialogue.loadDialogue(dialogues);
                    break;
                case 102:
                    // Code 102 expects a ready Dialogue in obj and appends it without clearing
                    // earlier entries.
                    dialogues.add((Dialogue) msg.obj);
                    aitalkDialogue.loadDialogue(dialogues);
                    break;
                case 17:
                    aitalkDialogue.updateRecordStatus(1);
                    AitalkParseData.getInstence().dealIntention(mContext,
                            (SpeechResult) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRecordChanged(int cmd, Object obj) {
        // The outside listener is called on the caller's thread before any filtering.
        if (listener != null) {
            listener.onRecordChanged(cmd, obj);
        }
        // While isWXLocationScene is true only code 17 reaches the handler; for example code 14 in
        // that scene goes to the outside listener alone and adds no response bubble. Posting
        // rather than acting here means the work runs on the handler's looper, and a close that
        // calls removeCallbacksAndMessages discards codes not yet handled.
        if (!SoundRecordManager.getSoundRecordManager().isWXLocationScene || cmd == 17) {//微信定位场景，不执行下面语音逻辑
            Message msg = mAitalkHandler.obtainMessage();
            msg.obj = obj;
            msg.what = cmd;
            mAitalkHandler.sendMessage(msg);
        }
    }

    /**
     * 移除语音
     */
    public void removeView() {
        // Detaches recordView if attached and marks the overlay hidden; if the detach throws, the
        // exception is only logged and isRecordAdd, currentView and Configs.isShowAitalkView keep
        // their old values.
        try {
            if (isButtonAdd) {
                isButtonAdd = false;
            }
            if (isRecordAdd) {
                mFrameLayout.removeView(recordView);
                isRecordAdd = false;
            }
            currentView = null;
            Configs.isShowAitalkView = false;
        } catch (Exception e) {
            Log.e("message", "exception removeView:" + e.getMessage());
        }
    }

    /**
     * 关闭语音录音页面，切回按钮状态
     */
    public void onCloseWX() {
        // Does nothing when the overlay is not showing; otherwise drops scene data, queued handler
        // messages and the transcript, and returns to the button state without the mute,
        // microphone or VR-state messages that onClose sends.
        if (!Configs.isShowAitalkView) {
            return;
        }
        SoundRecordManager.getSoundRecordManager().releaseSceneData();
        mAitalkHandler.removeCallbacksAndMessages(null);
        dialogues.clear();
        if (currentView == recordView) {
            addView(ViewCode.VIEW_AITALK_BUTTON);
        }
    }

    /**
     * 添加语音等视图
     *
     * @param code
     */
    public void addView(int code) {
        // The button case hides recordView but leaves it attached, so a later record case only
        // needs bringToFront and setVisibility instead of re-adding it.
        switch (code) {
            case ViewCode.VIEW_AITALK_BUTTON:
                Configs.isShowAitalkView = false;
                recordView.setVisibility(View.GONE);
                aitalkDialogue.updateRecordStatus(4);
                if (!isButtonAdd) {
                    isButtonAdd = true;
                }
                currentView = null;
                break;
            case ViewCode.VIEW_AITALK_RECORD:
                // The counter grows by one per overlay open and wraps once it exceeds 100000, for
                // example 100001 becomes 100 on the next open, so it never overflows.
                if (Configs.recordNetworkFlag > 100000) {
                    Configs.recordNetworkFlag = 100;
                } else {
                    Configs.recordNetworkFlag = Configs.recordNetworkFlag + 1;
                }
                SoundRecordManager.getSoundRecordManager().sendBroadCast(
                        "startMute");
                // The module name follows whatever app is in the foreground at the moment the
                // overlay opens.
                mTopPackageName = WLMuManager.getInstance(mContext).getTopAppPackageName();
                setModuleName(mTopPackageName);
                Configs.isShowAitalkView = true;
                aitalkDialogue.loadGuide();

                aitalkDialogue.updateRecordStatus(1);
                recordView.setVisibility(View.VISIBLE);
                // An attached view is raised above views added after it; an unattached one is
                // added once with the dialogue's params and flagged so it is not added twice.
                if (isRecordAdd) {
                    recordView.bringToFront();
                }
                if (!isRecordAdd) {
                    mFrameLayout.addView(recordView, aitalkDialogue.getWmParams());
                    isRecordAdd = true;
                }
                currentView = recordView;
                break;
            default:
                break;
        }
    }

    /**
     * 按键事件
     *
     * @param keyCode
     * @return
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a BACK key-down while the overlay is open goes to the dialogue; every other key
        // returns false so the caller handles it.
        boolean flag = false;
        if (currentView == recordView && keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            flag = aitalkDialogue.onKeyDown(keyCode, event);
            return flag;
        }
        return flag;
    }

    /**
     * 语音入口
     */
    public void startAitalkService() {
        // VR state 1 and closing the music dialog happen even in the WX location scene, where the
        // overlay itself is not opened.
        sendVrState(1);
        mainActivity.closeMusicDialog();
        // 微信位置共享场景下不启动语音
        if (!SoundRecordManager.getSoundRecordManager().isWXLocationScene) {
            // Touches on the overlay are consumed from here until onClose turns this off, so they
            // do not reach the page behind it.
            setFrameLayoutNoClick(true);
            if (ReleaseChannel.isAp31Channel()) {
                sendMICToCar(true);
            }
            if (dialogues != null) {
                dialogues.clear();
            }
            // Wake-word listening is cancelled while the overlay records; onClose turns it back on
            // only when Configs.isOpenArouse is set.
            SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
            // Re-registers this instance so SoundRecordManager status codes come back to
            // onRecordChanged during this session.
            SoundRecordManager.getSoundRecordManager().setAitalkListener(this);
            addView(ViewCode.VIEW_AITALK_RECORD);
            StatisticsManager.onEvent_ModuleTime(mContext, "Module_Voice_Time", true, System.currentTimeMillis());
            StatisticsManager.onShowPageModuleTime(mContext, false, StatisticsManager.getCurrentModuleType(mainActivity));
        }
    }

    /**
     * 首页中关闭语音按钮录音按钮直接输入语音
     */
    public void onButtonSingleTapConfirmed() {
        // Opening is ignored while the overlay, the WX send view, a phone call, the WX location
        // scene, scene type 1 or the guide is active.
        if ((Configs.isShowAitalkView || Configs.isShowWXSendView
                || Configs.isTelphoneState
                || SoundRecordManager.getSoundRecordManager().isWXLocationScene
                || SoundRecordManager.getSoundRecordManager().getCurSceneType() == 1 || Configs.isShowGuide)) {
            return;
        } else {
            startAitalkService();
        }
    }

    @Override
    public void onRecord() {
        // A stop request within 500 ms of the start is ignored and recording goes on; for example
        // a tap 300 ms after onVoice does nothing, while one at 800 ms stops it.
        if (SoundRecordManager.getSoundRecordManager().isRecording()) {
            long t = System.currentTimeMillis();
            if ((t - touchTime) > 500) {
                SoundRecordManager.getSoundRecordManager().stopRecording();
                // If SoundRecordManager did not report the start of speech (isVadBos false) before
                // the stop, error state 5 is raised instead of waiting for a result.
                if (!SoundRecordManager.getSoundRecordManager().isVadBos()) {
                    SoundRecordManager.getSoundRecordManager().dealErrorState(5);
                }
            }
        }
    }

    @Override
    public void onVoice() {
        // Providers are released on every press, even when recording is already running and
        // nothing else happens.
        releaseProvider();
        if (!SoundRecordManager.getSoundRecordManager().isRecording()) {
            // touchTime is stamped only when a new recording starts, and playback is stopped and
            // scene data reset before startRecording.
            touchTime = System.currentTimeMillis();
            SoundRecordManager.getSoundRecordManager().stopPlay();
            SoundRecordManager.getSoundRecordManager().resetSceneData();
            SoundRecordManager.getSoundRecordManager().startRecording();
            aitalkDialogue.updateRecordStatus(2);
        }
    }

    // 父布局背景取消點擊事件
    @Override
    public void onClose(int cmd) {
        // The page position is reported to the head unit first, then providers, microphone and VR
        // state are released, and VR state 2 stops car recording when that applies.
        sendMuChannel();
        releaseProvider();
        if (ReleaseChannel.isAp31Channel()) {
            sendMICToCar(false);
        }
        sendVrState(2);
        // Lets touches pass through recordView again after startAitalkService made it consume
        // them.
        setFrameLayoutNoClick(false);
        SoundRecordManager.getSoundRecordManager().sendBroadCast(
                "cancelMute");
        SoundRecordManager.getSoundRecordManager().releaseSceneData();
        SoundRecordManager.getSoundRecordManager().releaseState();
        // Drops status codes posted but not yet handled, so a late result cannot update the
        // overlay after it is closed.
        mAitalkHandler.removeCallbacksAndMessages(null);
        // Read before removeView, because removeView sets currentView to null.
        boolean wasRecordView = currentView == recordView;
        removeView();
        dialogues.clear();
        if (wasRecordView) {
            addView(ViewCode.VIEW_AITALK_BUTTON);// 切回按钮状态
            // Returning to the button state is followed by a pop-dialog refresh so the home page
            // dialogs sit above the hidden overlay again.
            PopDialogManager.getInstance(mContext).refreshDialog();//刷新一下首页弹框的显示层级
        }
        if (Configs.isOpenArouse) {
            SoundRecordManager.getSoundRecordManager().awakeUp();
        }
        // History is cleared and the sleep event sent on every close, after the optional wake-word
        // restart.
        SoundRecordManager.getSoundRecordManager().cleanHistory();
        SoundRecordManager.getSoundRecordManager().eventSleep();
        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Voice_Time", false, System.currentTimeMillis());
        StatisticsManager.onShowPageModuleTime(mContext, true, StatisticsManager.getCurrentModuleType(mainActivity));

    }

    /**
     * Releases both the parse-data provider and the WX provider; called when recording starts and
     * when the session closes.
     */
    private void releaseProvider() {
        AitalkParseData.getInstence().releasProvider();
        SoundRecordManager.getSoundRecordManager().releaseWXProvider();
    }

    /**
     * A lighter close: no page-channel message, no provider release, no touch reset and no
     * statistics, and it uses the WithoutWXControl release calls. Wake-word listening and history
     * cleaning run for any cmd except 1, regardless of Configs.isOpenArouse;
     * dismissWithoutWXControl passes 0, so they run.
     */
    public void onCloseWithoutWXControl(int cmd) {
        if (ReleaseChannel.isAp31Channel()) {
            sendMICToCar(false);
        }
        sendVrState(2);
        if (SoundRecordManager.getSoundRecordManager() != null) {
            SoundRecordManager.getSoundRecordManager().sendBroadCast(
                    "cancelMute");
            SoundRecordManager.getSoundRecordManager()
                    .releaseSceneDataWithoutWXControl();
            SoundRecordManager.getSoundRecordManager()
                    .releaseStateWithoutWXControl();
        }
        mAitalkHandler.removeCallbacksAndMessages(null);
        boolean wasRecordView = currentView == recordView;
        removeView();
        dialogues.clear();
        if (wasRecordView) {
            addView(ViewCode.VIEW_AITALK_BUTTON);// 切回按钮状态
        }
        if (1 != cmd) {
            SoundRecordManager.getSoundRecordManager().awakeUp();
            SoundRecordManager.getSoundRecordManager().cleanHistory();
        }
    }

    @Override
    public void onHelp() {
        // Returns to record status 1 and drops scene data and the transcript.
        aitalkDialogue.updateRecordStatus(1);
        if (SoundRecordManager.getSoundRecordManager() != null) {
            SoundRecordManager.getSoundRecordManager().releaseSceneData();
        }
        dialogues.clear();
    }

    @Override
    public void onBack() {
        // Goes back to the guide state: the mute broadcast is sent again, the module name is
        // refreshed from the foreground app, the transcript is cleared, and the dialogue's answer
        // message is played with scene code 903.
        aitalkDialogue.updateRecordStatus(1);
        SoundRecordManager.getSoundRecordManager().sendBroadCast(
                "startMute");
        mTopPackageName = WLMuManager.getInstance(mContext).getTopAppPackageName();
        setModuleName(mTopPackageName);
        dialogues.clear();
        String guideStr = aitalkDialogue.getAnswerMsg();
        SoundRecordManager.getSoundRecordManager().playSceneData(guideStr, null, 903);
        // The overlay is marked as showing again, since a back from the help view keeps the
        // session open.
        Configs.isShowAitalkView = true;
    }

    @Override
    public void onClear() {
        dialogues.clear();
    }

    /**
     * removeView runs before mFrameLayout is nulled because it needs the layout to detach
     * recordView; nulling instance makes the next getInstance build a new manager.
     */
    public void destroy() {
        removeView();
        SoundRecordManager.getSoundRecordManager().destory();
        VoiceBroadcast.getInstance(mainActivity).release();
        dialogues.clear();
        instance = null;
        mFrameLayout = null;
        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Voice_Time", false, System.currentTimeMillis());
    }

    /**
     * 显示答案
     *
     * @param type
     * @param message
     */
    public void showDistResult(Dialogue.Type type, String message) {
        // Entries are skipped while the dialogue's current view is 3; otherwise the entry is
        // appended now and drawn later through code 100 on the handler.
        if (3 != aitalkDialogue.getCurrentView()) {
            Dialogue result = new Dialogue();
            result.setType(type);
            result.setMessage(message);
            dialogues.add(result);

            Message msg = mAitalkHandler.obtainMessage();
            msg.what = 100;
            mAitalkHandler.sendMessage(msg);
        }
    }

    /**
     * Codes accepted by addView; any other value is ignored there.
     */
    public final class ViewCode {
        public static final int VIEW_AITALK_BUTTON = 1;
        public static final int VIEW_AITALK_RECORD = 2;
    }

    /**
     * Full close with cmd 0, so the session state, wake-word, history and statistics are all
     * handled by onClose.
     */
    public void dismiss() {
        onClose(0);// 执行关闭语音后退出监听
    }

    public void dismiss(int data) {
        onClose(data);
    }

    public void dismissWithoutWXControl() {
        onCloseWithoutWXControl(0);// 执行关闭语音后退出监听
    }

    /**
     * when show aitalkview, record which module is current.
     *
     * @param packagename
     */
    public static void setModuleName(String packagename) {
        // Packages without a mapped module name, or with an empty one, are recorded as
        // "MeldeZaNone".
        String modulename = AitalkConstants.MODULE_NAME.get(packagename);
        if (TextUtils.isEmpty(modulename)) {
            modulename = "MeldeZaNone";
        }
        // Static, so it can be called without an instance, but it still writes to the
        // SoundRecordManager singleton.
        SoundRecordManager.getSoundRecordManager().setCurModuleName(modulename);// 设置当前模块

    }

    /**
     * 判断当前前台应用是否为指定包名
     *
     * @param packageName
     * @param isExitCurrentApp
     * @return
     */
    public boolean checkCurrentActivity(String packageName,
                                        boolean isExitCurrentApp) {
        // Returns true only when the stored current package equals packageName; an empty current
        // package returns false with no broadcast.
        boolean result = false;
        String mCurrentPackage = mainActivity.getCurrentPkgName();
        if (!TextUtils.isEmpty(mCurrentPackage)) {
            if (packageName.equals(mCurrentPackage)) {
                result = true;
            } else {
                // When another app that is not the launcher is in front and isExitCurrentApp is
                // set, an exit command for that app is broadcast, yet the method still returns
                // false.
                if (!mCurrentPackage.equals(mainActivity.getPackageName())
                        && isExitCurrentApp) {
                    // 语音主动退出当前应用时发送广播退出
                    sendCommandBroadCast("com.meldeza.action.COMMAND_SEND",
                            "WeLink", "onExitCurrentApp", mCurrentPackage);
                }
            }
        }
        return result;
    }

    /**
     * send a broadCast
     *
     * @param action
     * @param moduleName
     * @param me
     * @param packagename
     */
    public void sendCommandBroadCast(String action, String moduleName,
                                     String me, String packagename) {
        // The payload has the form {"moduleName","version":0,"command":{"method","extData"}},
        // where extData holds "packagename" only when it is non-empty; if building the JSON fails,
        // an empty string is sent.
        Intent intent = new Intent();
        JSONObject jObj = new JSONObject();
        String result = "";
        try {
            jObj.put("moduleName", moduleName);
            jObj.put("version", 0);
            JSONObject jComd = new JSONObject();
            jComd.put("method", me);
            JSONObject jExtData = new JSONObject();
            if (!TextUtils.isEmpty(packagename)) {
                jExtData.put("packagename", packagename);
            }
            jComd.put("extData", jExtData);
            jObj.put("command", jComd);
            result = jObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.setAction(action);
        intent.putExtra("com.meldeza.extra.COMMAND_DATA", result);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach apps in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mContext.sendBroadcast(intent);
    }

    /**
     * to back userResult
     *
     * @param action
     * @param data
     * @param result
     * @param type   1：发送广播 2：交给MainApplication处理语音命令 3：交给MainActivity处理
     */
    public void sendDiscernResult(String action, PlayData data, DriveResult result, int type) {
        // The index comes from data when it is given, else from result; result is read for the
        // name, description, song, singer and keywords in both cases, so it must not be null.
        int index;
        JSONObject jExtData = null;
        String mBroadcastData = null;
        if (data == null) {
            index = result.getIndex();
        } else {
            index = data.getIndex();
        }
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("moduleName", "MeldeZaAitalk");
            jObj.put("version", 0);
            JSONObject jComd = new JSONObject();
            jComd.put("method", "onDiscernResult");
            jExtData = new JSONObject();
            jExtData.put("index", index);
            jExtData.put("text", result.getName());
            jExtData.put("desc", result.getDesc());
            jExtData.put("flag", 0);
            jExtData.put("song", result.getSong());
            jExtData.put("singer", result.getSinger());
            jExtData.put("keyword", result.getKeywords());
            // Index 12 also carries map centre coordinates, taken from SoundRecordManager's
            // location or from a fixed fallback pair when no location is known.
            if (12 == index) {
                Location location = SoundRecordManager.getSoundRecordManager()
                        .getLocation();
                if (location == null) {
                    jExtData.put("ctrLat", 39.936347);
                    jExtData.put("ctrLng", 116.426971);
                } else {
                    jExtData.put("ctrLat", location.getLatitude());
                    jExtData.put("ctrLng", location.getLongitude());
                }
            }
            jComd.put("extData", jExtData);
            jObj.put("command", jComd);
            mBroadcastData = jObj.toString();
        } catch (Exception e) {
        }
        // Type 1 broadcasts the JSON string, type 2 passes the extData object to MainApplication
        // inside a CommandInfo, and type 3 hands the string to MainActivity; any other type sends
        // nothing.
        switch (type) {
            case 1:
                Intent intent = new Intent();
                intent.setAction(action);
                intent.putExtra("com.meldeza.extra.COMMAND_DATA", mBroadcastData);
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                mContext.sendBroadcast(intent);
                break;
            case 2:
                CommandInfo command = new CommandInfo();
                command.setMethod("onDiscernResult");
                command.setExtData(jExtData);
                MainApplication.getInstance().onCommandReceiveVoice(mContext, command);
                break;
            case 3:
                mainActivity.onCommandReceive(mBroadcastData, true);
                break;
            default:
                break;
        }
    }

    public void carGoLimit(boolean isLimit) {
        // Both branches act only while the overlay is open; when limited, the help views are
        // hidden and a dialogue on view 4 is sent back to the guide through onBack.
        if (isLimit) {
            if (currentView == recordView) {
                recordView.findViewById(R.id.view_answer_help).setVisibility(
                        View.GONE);
                recordView
                        .findViewById(R.id.view_record_help)
                        .setVisibility(View.GONE);
                if (aitalkDialogue.getCurrentView() == 4) {
                    onBack();
                }
            }
        } else {
            if (currentView == recordView) {
                recordView.findViewById(R.id.view_answer_help).setVisibility(
                        View.VISIBLE);
                recordView.findViewById(R.id.view_record_help).setVisibility(
                        View.VISIBLE);
            }
        }
    }

    /**
     * 清除上下翻页数据
     */
    public void clearData() {
        // Clears the dialogue's paging data; safe to call before initView has built the dialogue.
        if (aitalkDialogue != null) {
            aitalkDialogue.clearFanYeData();
        }
    }

    /**
     * true sends the apply-microphone message to the head unit and false sends the release
     * message; on the AP31 channel startAitalkService and the close methods call this.
     */
    public void sendMICToCar(boolean isCacle) {
        if (isCacle) {
            WLMuManager.getInstance(mContext).sendData(JsonStringUtils.toMICAddressJson("onApplyMic"));
            LogManager.d("pcm", " onApplyMic :: ");
        } else {
            WLMuManager.getInstance(mContext).sendData(JsonStringUtils.toMICAddressJson("onReleaseMic"));
            LogManager.d("pcm", " onReleaseMic :: ");

        }
    }

    /**
     * true installs a listener that consumes every touch on recordView so nothing behind the
     * overlay reacts; false installs one that returns false so touches pass on.
     */
    private void setFrameLayoutNoClick(boolean isOnclick) {
        if (isOnclick) {
            recordView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 拦截背景点击
                    return true;
                }
            });
        } else {
            recordView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
    }


    /**
     * Maps the current page position to a channel number for the head unit: 3 to 3, 10016 to 10018
     * to 4, 4 to 5, 5 to 6, 20001 and 20005 to 2, and any other position to 0.
     */
    private void sendMuChannel() {
        switch (mainActivity.getCurrentPagePosition()) {
            case 3:
                WLMuManager.getInstance(mContext).sendData(JsonStringUtils.onMuChannel(3));
                break;
            case 10016:
            case 10017:
            case 10018:
                WLMuManager.getInstance(mContext).sendData(JsonStringUtils.onMuChannel(4));
                break;
            case 4:
                WLMuManager.getInstance(mContext).sendData(JsonStringUtils.onMuChannel(5));
                break;
            case 5:
                WLMuManager.getInstance(mContext).sendData(JsonStringUtils.onMuChannel(6));
                break;
            case 20001:
            case 20005:
                WLMuManager.getInstance(mContext).sendData(JsonStringUtils.onMuChannel(2));
                break;
            default:
                WLMuManager.getInstance(mContext).sendData(JsonStringUtils.onMuChannel(0));
                break;

        }
    }

    public void sendVrState(int state) {
        // On start, the mute-state message goes out before car recording begins; on stop,
        // recording ends first and the message follows. Both messages are sent only while
        // Configs.isConnectCar is set.
        if (Configs.isConnectCar && state == 1) {
            WLMuManager.getInstance(mContext).sendData(JsonStringUtils.toCarChangeMuteState(state));
        }

        // VR状态启动时开始车机录音，关闭时停止录音
        if (GlobalConfig.isPcmSupport() && Configs.recordingType == AppUtils.RecordType.carRecording) {
            switch (state) {
                case 1:
                    if (WLMuManager.getInstance(mContext).isHuSupportRecording() && Configs.recordingType == AppUtils.RecordType.carRecording) {
                        WLMuManager.getInstance(mContext).startRecord();
                    }
                    break;
                case 2:
                    WLMuManager.getInstance(mContext).stopRecord();
                    break;
                default:
                    break;
            }
        }

        if (Configs.isConnectCar && state == 2) {
            WLMuManager.getInstance(mContext).sendData(JsonStringUtils.toCarChangeMuteState(state));
        }
    }
}
