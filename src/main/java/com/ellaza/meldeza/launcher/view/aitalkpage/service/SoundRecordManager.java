package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.android.aitalk.ISpeechUserListener;
import com.ellaza.android.aitalk.IWelinkSpeech;
import com.ellaza.android.aitalk.SpeechResult;
import com.ellaza.android.aitalk.bean.AiuiCw;
import com.ellaza.android.aitalk.bean.AiuiW;
import com.ellaza.meldeza.Action;
import com.ellaza.meldeza.Extra;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.LogManager;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.pcm.PcmConfigs;
import com.ellaza.meldeza.launcher.pcm.soundRescourceReq.OnSourceResponseListener;
import com.ellaza.meldeza.launcher.pcm.soundRescourceReq.VoiceSourceRequestManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.base.Dialogue;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PhoneContact;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The recording side of the voice assistant, over the speech engine (WelinkAiuiSpeechImpl: AIUI
 * dialogue and wake-up). It turns the engine's callbacks into the dialogue's status codes
 * (OnAitalkListener), speaks the prompts of the current scene, re-opens the microphone after a
 * prompt that asks something, keeps the phone book for spoken names, and handles the wake word:
 * a shortcut (WakeParseData) or opening the dialogue.
 */
public class SoundRecordManager implements ISpeechUserListener, OnAitalkTTSListener {

    private static SoundRecordManager instance;

    /** True while WeChat location sharing holds the microphone; the dialogue then stays closed. */
    public boolean isWXLocationScene = false;

    private Context mContext;
    private WelinkAiuiSpeechImpl mSpeech;
    private OnAitalkListener mAitalkListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private volatile boolean isRecording;
    private volatile boolean isVadBos;
    /** A start asked before the engine was ready; done when it reports ready. */
    private boolean startPending;
    private int curScene = AitalkConstants.SCENE_NO;
    private int curSceneType = 0;
    private String curModuleName = AitalkConstants.MODULENAME_MeldeZaNOMAL;
    private Location location;
    private volatile List<PhoneContact> phoneBook = Collections.emptyList();

    private SoundRecordManager() {
    }

    public static synchronized SoundRecordManager getSoundRecordManager() {
        if (instance == null) {
            instance = new SoundRecordManager();
        }
        return instance;
    }

    /** Creates the speech engine once; later calls keep it. */
    public void init(Context context) {
        if (mSpeech != null) {
            return;
        }
        mContext = context;
        mSpeech = new WelinkAiuiSpeechImpl();
        mSpeech.setSpeechUserListener(this);
        mSpeech.init(context);
    }

    public void setAitalkListener(OnAitalkListener listener) {
        mAitalkListener = listener;
    }

    /** Passes a status code (and its object) to the dialogue. */
    public void notifyAitalk(int cmd, Object obj) {
        OnAitalkListener l = mAitalkListener;
        if (l != null) {
            l.onRecordChanged(cmd, obj);
        }
    }

    /** Records from the car's microphone (true) or the phone's (false). */
    public void setParameters(boolean isCarRecording) {
        if (mSpeech != null) {
            mSpeech.setParameters(IWelinkSpeech.PARAMETER_KEY_IS_USB_RECORD, isCarRecording);
        }
    }

    // ---- recording ----

    public void startRecording() {
        if (mSpeech == null) {
            return;
        }
        mSpeech.cancalAwakeUp();
        isVadBos = false;
        startPending = true;
        mSpeech.startRecording();
    }

    public void stopRecording() {
        startPending = false;
        if (mSpeech != null) {
            mSpeech.stopRecording();
        }
        isRecording = false;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /** True once speech was heard in the current recording. */
    public boolean isVadBos() {
        return isVadBos;
    }

    /**
     * An error of the recognition: 5 nothing was said, anything else a failure. The dialogue shows
     * and speaks the matching prompt.
     */
    public void dealErrorState(int code) {
        isRecording = false;
        startPending = false;
        if (!Configs.isShowAitalkView) {
            return;
        }
        String text;
        int scene;
        if (code == NOSPEEKERROR) {
            text = random(AitalkConstants.COMMAND_GIDELANGUAGE_NORECORD);
            scene = AitalkConstants.SCENE_RECORD_NOSOUND;
        } else {
            text = "识别失败，请再说一次";
            scene = AitalkConstants.SCENE_RECORD_FAIL;
        }
        notifyAitalk(OnAitalkListener.STATUS_SOUGOU_ERROR, code);
        notifyAitalk(OnAitalkListener.STATUS_DISTINGUISH_RESPONSE, text);
        playSceneData(text, null, scene);
    }

    static String random(String[] texts) {
        return texts[(int) (Math.random() * texts.length)];
    }

    // ---- engine callbacks ----

    @Override
    public void onSpeechState(int state) {
        switch (state) {
            case STATUS_START_RECORD:
                isRecording = true;
                startPending = false;
                notifyAitalk(OnAitalkListener.STATUS_START_RECORD, null);
                break;
            case STATE_READY:
                if (startPending && !isRecording && mSpeech != null) {
                    mSpeech.startRecording();
                }
                break;
            case STATE_VAD_BOS:
                isVadBos = true;
                break;
            case STATE_VAD_EOS:
            case STATUS_STOP_RECORD:
            case STATE_VAD_BOS_TIMEOUT:
                if (isRecording) {
                    isRecording = false;
                    notifyAitalk(OnAitalkListener.STATUS_SOUGOU_ERROR, null);
                }
                break;
            default:
                break;
        }
    }

    /** The recognised text (a list of AiuiCw segments from AIUI, or plain strings) as the user's bubble. */
    @Override
    public void onPartResult(List result) {
        String text = joinWords(result);
        if (!TextUtils.isEmpty(text) && Configs.isShowAitalkView) {
            Dialogue d = new Dialogue();
            d.setType(Dialogue.Type.REQUEST);
            d.setMessage(text);
            notifyAitalk(OnAitalkListener.STATUS_DISTINGUISH_RESPONSE_MULTI, d);
        }
    }

    static String joinWords(List<?> segments) {
        StringBuilder sb = new StringBuilder();
        if (segments != null) {
            for (Object seg : segments) {
                if (seg instanceof AiuiCw) {
                    List<AiuiW> cw = ((AiuiCw) seg).getCw();
                    if (cw != null && !cw.isEmpty() && cw.get(0).getW() != null) {
                        sb.append(cw.get(0).getW());
                    }
                } else if (seg != null) {
                    sb.append(seg);
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void onResult(SpeechResult result) {
        isRecording = false;
        notifyAitalk(OnAitalkListener.STATUS_SOUGOU_RESULT, result);
    }

    @Override
    public void onError(int errorCode) {
        dealErrorState(errorCode);
    }

    /** The wake word: a shortcut command runs at once, the assistant's name opens the dialogue. */
    @Override
    public void awakeUp(String awakeResult) {
        LogManager.d("vr", "awakeUp " + awakeResult);
        MainActivity activity = MainActivity.getInstance();
        if (activity == null || Configs.isShowAitalkView || isWXLocationScene) {
            return;
        }
        if (!WakeParseData.getInstance().parseWeakUpData(activity, awakeResult)) {
            WmAitalkManager.getInstance(activity).onButtonSingleTapConfirmed();
        }
    }

    // ---- wake-up ----

    public void awakeUp() {
        if (mSpeech != null && !Configs.isShowAitalkView) {
            mSpeech.awakeUp();
        }
    }

    public void cancelAwakeUp() {
        if (mSpeech != null) {
            mSpeech.cancalAwakeUp();
        }
    }

    public void cleanHistory() {
        if (mSpeech != null) {
            mSpeech.cleanHistory();
        }
    }

    public void eventSleep() {
        if (mSpeech != null) {
            mSpeech.eventSleep();
        }
    }

    public void destory() {
        stopRecording();
        stopPlay();
        if (mSpeech != null) {
            mSpeech.destroy();
            mSpeech = null;
        }
        mAitalkListener = null;
    }

    // ---- prompts and scenes ----

    /**
     * Speaks text for a scene (AitalkConstants.SCENE_*, START_AITALK...) and makes it current.
     * extra is kept for the scene's handler. With the car's sound in use, the car is asked first.
     */
    public void playSceneData(final String text, Object extra, int scene) {
        curScene = scene;
        if (TextUtils.isEmpty(text) || mContext == null) {
            return;
        }
        if (Configs.isConnectCar && GlobalConfig.isPcmSupport()) {
            VoiceSourceRequestManager.getInstance(mContext).setOnSourceResponseListener(PcmConfigs.SOUND_VOICE_ASSISTANT,
                    new OnSourceResponseListener() {
                        @Override
                        public void onResult(int type, boolean success) {
                            if (success) {
                                speak(text);
                            }
                        }

                        @Override
                        public void onInterrupt(int type, boolean success) {
                        }
                    });
        } else {
            speak(text);
        }
    }

    private void speak(String text) {
        AitalkManager.getInstance(mContext).playAitalkText(text, PcmConfigs.SOUND_VOICE_ASSISTANT, this);
    }

    /** Prompts after which the user is expected to answer: the microphone opens when they end. */
    static boolean expectsAnswer(int scene) {
        switch (scene) {
            case AitalkConstants.SCENE_NO:
            case AitalkConstants.START_AITALK:
            case AitalkConstants.START_AITALK_FILE:
            case AitalkConstants.SCENE_TELPHONE_MORERESULT:
            case AitalkConstants.SCENE_SEARCH_MORERESULT:
            case AitalkConstants.SCENE_WECHAT_SEND_MORERESULT:
            case AitalkConstants.SCENE_XMLY_TO_MORERESULT:
            case AitalkConstants.SCENE_RECORD_NEXTPAGE:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onSoundChanged(int status) {
        if (status == STATUS_SOUND_BEGIN) {
            notifyAitalk(OnAitalkListener.STATUS_START_PLAY, null);
            return;
        }
        notifyAitalk(OnAitalkListener.STATUS_END_PLAY, null);
        if (Configs.isShowAitalkView && !isRecording && expectsAnswer(curScene)) {
            startRecording();
        }
    }

    public void stopPlay() {
        if (mContext != null && AitalkManager.getInstance(mContext).isPlaying()) {
            AitalkManager.getInstance(mContext).stop();
        }
    }

    /** A new recording starts: the microphone is not reopened by a prompt that was playing. */
    public void resetSceneData() {
        startPending = false;
    }

    /** Forgets the scene, the WeChat scene included. */
    public void releaseSceneData() {
        releaseSceneDataWithoutWXControl();
        isWXLocationScene = false;
    }

    public void releaseSceneDataWithoutWXControl() {
        curScene = AitalkConstants.SCENE_NO;
        curSceneType = 0;
    }

    /** Ends the recording in progress. */
    public void releaseState() {
        releaseStateWithoutWXControl();
    }

    public void releaseStateWithoutWXControl() {
        if (isRecording || startPending) {
            stopRecording();
        }
        isVadBos = false;
    }

    /** Drops the WeChat contacts a search left for a choice. */
    public void releaseWXProvider() {
        AitalkParseData.getInstence().releaseWeChatChoice();
    }

    public int getCurScene() {
        return curScene;
    }

    /** Scene type: 0 none, 1 a scene that owns the microphone (e.g. a WeChat reply). */
    public int getCurSceneType() {
        return curSceneType;
    }

    public void setCurScene(int scene, int type) {
        curScene = scene;
        curSceneType = type;
    }

    public void setCurModuleName(String moduleName) {
        curModuleName = moduleName;
    }

    public String getCurModuleName() {
        return curModuleName;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    // ---- dialogue ----

    /** Sends startMute / cancelMute (or another method) to the home page's voice receiver. */
    public void sendBroadCast(String method) {
        if (mContext == null) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("moduleName", "MeldeZaAitalk");
            obj.put("version", 0);
            obj.put("command", new JSONObject().put("method", method).put("extData", new JSONObject()));
        } catch (JSONException e) {
            return;
        }
        Intent intent = new Intent(Action.SOUND_COMMAND_SEND);
        intent.putExtra(Extra.COMMAND_DATA, obj.toString());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mContext.sendBroadcast(intent);
    }

    public boolean isShowVR() {
        return Configs.isShowAitalkView;
    }

    public void dismiss() {
        if (mContext instanceof MainActivity) {
            WmAitalkManager.getInstance(mContext).dismiss();
        }
    }

    public void dismissWithoutWXControl() {
        if (mContext instanceof MainActivity) {
            WmAitalkManager.getInstance(mContext).dismissWithoutWXControl();
        }
    }

    /** Opens a launcher module (OutRecordingManager.showPageByModel ids), bringing the launcher to the front. */
    public void startLauncherModel(int model, boolean fromVoice) {
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("PAGE_POSITION", 8);
        intent.putExtra("index", model);
        intent.putExtra("fromVoice", fromVoice);
        mContext.startActivity(intent);
    }

    /** Route to a place chosen in the dialogue. */
    public void toNavi(Poi poi) {
        if (mContext != null && poi != null) {
            OutCallNaviManager.goNaviByPoi(mContext, poi, 1);
        }
    }

    // ---- phone book ----

    /** Reads the phone book (when allowed) for the names said to the assistant. */
    public void uploadContact() {
        final Context context = mContext != null ? mContext : MainActivity.getInstance();
        if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                phoneBook = readPhoneBook(context);
            }
        }, "uploadContact").start();
    }

    static List<PhoneContact> readPhoneBook(Context context) {
        List<PhoneContact> list = new ArrayList<PhoneContact>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (c != null && c.moveToNext()) {
                String name = c.getString(0);
                String number = c.getString(1);
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(number)) {
                    list.add(new PhoneContact(name, number.replaceAll("[\\s-]", "")));
                }
            }
        } catch (RuntimeException e) {
            LogManager.e("vr", "readPhoneBook " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public void setPhoneBook(List<PhoneContact> contacts) {
        phoneBook = contacts != null ? new ArrayList<PhoneContact>(contacts) : Collections.<PhoneContact>emptyList();
    }

    /** Entries whose name is the spoken name or contains it; exact matches first. */
    public List<PhoneContact> searchPhoneBook(String name) {
        List<PhoneContact> exact = new ArrayList<PhoneContact>();
        List<PhoneContact> partial = new ArrayList<PhoneContact>();
        if (!TextUtils.isEmpty(name)) {
            for (PhoneContact pc : phoneBook) {
                if (name.equals(pc.getName())) {
                    exact.add(pc);
                } else if (pc.getName().contains(name) || name.contains(pc.getName())) {
                    partial.add(pc);
                }
            }
        }
        exact.addAll(partial);
        return exact;
    }
}
