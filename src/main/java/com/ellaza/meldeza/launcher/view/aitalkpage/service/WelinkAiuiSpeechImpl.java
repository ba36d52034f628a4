/*
 * Implements IWelinkSpeech with the AIUI agent for voice interaction and VoiceWakeuper for wake
 * words. init optionally sets up the wake engine and creates the agent one second later. awakeUp
 * and cancalAwakeUp start and stop wake listening, and startRecording and stopRecording drive a
 * recording session through AIUI messages. Audio comes from the device recorder or, when the
 * USB-record flag is set and the head unit supports recording, from chunks pushed through
 * MainActivity's record listener. Agent events become state codes, partial and full results, wake
 * ids and errors for the single ISpeechUserListener.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;
import com.iflytek.aiui.AIUIMessage;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;
import com.iflytek.cloud.util.ResourceUtil;
import com.ellaza.android.aitalk.AiuiResultAdapter;
import com.ellaza.android.aitalk.ISpeechUserListener;
import com.ellaza.android.aitalk.IWelinkSpeech;
import com.ellaza.android.aitalk.SpeechResult;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.LogManager;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.meldeza.android.welink.muapi.WLMuManager;

public class WelinkAiuiSpeechImpl implements IWelinkSpeech {

    /**
     * Sent with the AIUI write, start and stop messages; the car-audio chunks written in
     * startRecording are labelled with this format.
     */
    private String params = "sample_rate=16000,data_type=audio";
    private static final String TAG = "message";
    // AIUI状态：1 未开启，2 等待唤醒，3 可进行交互
    private int mAIUIState = 1;
    private AIUIAgent mAIUIAgent = null;
    private static final String AIUI_FILE_PATH = "cfg/aiui_phone.cfg";
    private Context mContext;
    private AiuiResultAdapter aiuiResultAdapter;
    private ISpeechUserListener mSpeechUserListener;
    private VoiceWakeuper mIvw;
    private boolean isUSBRecordState;

    @Override
    public void init(final Context context) {
        // Stored for the WLMuManager checks in awakeUp, startRecording and stopRecording.
        mContext=context;
        if (GlobalConfig.isAwakeSupport()){
            ininAiuiAwake(context);
        }
        // new Handler() needs a Looper on the calling thread. Until the one-second delay has
        // passed, the agent is null, so startRecording, stopRecording, cleanHistory and eventSleep
        // send nothing. The null check stops a second init from creating another agent before
        // destroy runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAIUIAgent == null) {
                    Log.e(TAG, "create aiui agent");
                    mAIUIAgent = AIUIAgent.createAgent(context,
                            CommonUtil.getAIUIParams(context,AIUI_FILE_PATH),
                            mAIUIListener);
                }
            }
        },1000);
    }

    /**
     * Creates the speech utility and a wakeuper, which awakeUp later fetches again with
     * getWakeuper, and stores the wake resource path in resource.
     */
    public void ininAiuiAwake(Context context){
      StringBuffer param = new StringBuffer();
      param.append("appid=YOUR_APP_ID");
      param.append(",");
      param.append("engine_mode=msc");
      SpeechUtility.createUtility(context, param.toString());
      mIvw = VoiceWakeuper.createWakeuper(context, null);
      resource = getResource(context);
    }

    // 唤醒参数。
    private int curThresh = 1450;

    /**
     * Passed as-is to the wakeuper in awakeUp. curThresh goes out as "0:" followed by its value,
     * which gives "0:1450".
     */
    private String keep_alive = "1";
    private String ivwNetMode = "0";
    /**
     * Set only by ininAiuiAwake; it stays null if that method never ran.
     */
    private String resource;

    @Override
    public void awakeUp() {
        // Fetches the wakeuper from the SDK instead of relying on the field; a null result skips
        // all setup and listening.
        mIvw = VoiceWakeuper.getWakeuper();
        if (mIvw != null) {
            // 清空参数
            mIvw.setParameter("params", null);
            // 唤醒门限值
            mIvw.setParameter("ivw_threshold", "0:" + curThresh);
            // 设置唤醒模式
            mIvw.setParameter("sst", "wakeup");
            // 设置持续进行唤醒
            mIvw.setParameter("keep_alive", keep_alive);
            // 设置闭环优化网络模式
            mIvw.setParameter("ivw_net_mode", ivwNetMode);
            // 设置唤醒资源路径
            mIvw.setParameter("ivw_res_path", resource);
            // 设置唤醒音频格式
            mIvw.setParameter("audio_format", "wav");
            // The USB flag and head-unit support are read at call time. When both hold, each
            // non-null chunk from MainActivity's record listener is written whole through
            // writeAudio. startRecording registers its own listener through the same
            // setRecordListener call.
            if (isUSBRecordState && WLMuManager.getInstance(mContext).isHuSupportRecording()) {
                // 使用外部写入的车机录音数据
                mIvw.setParameter("audio_source","-1");
                MainActivity.getInstance().setRecordListener(
                        new OnRecordListener() {
                            @Override
                            public void onReceiveRecordChange(byte[] data) {
                                // 将获取到的语音流通过writeAudio写入SDK
                                if (data != null) {
                                    mIvw.writeAudio(data, 0, data.length);
                                }
                            }
                        });
            }
            // Results and errors go to mWakeuperListener, where only onResult and onError act.
            mIvw.startListening(mWakeuperListener);
        }
    }

    // 获取唤醒资源路径
    private String getResource(Context context) {
        final String resPath = ResourceUtil.generateResourcePath(context,
                ResourceUtil.RESOURCE_TYPE.assets, "ivw/ivw.jet");
        return resPath;
    }

    // 唤醒监听器
    private WakeuperListener mWakeuperListener = new WakeuperListener() {

        @Override
        public void onResult(WakeuperResult result) {
            Log.e(TAG, "onResult===" + result.getResultString());
            // The adapter is created lazily here and in dealEventResult, and destroy drops it.
            if (aiuiResultAdapter == null) {
                aiuiResultAdapter = new AiuiResultAdapter();
            }
            // Only the id field of the wake result JSON is passed on. An id that is null or empty,
            // or a missing user listener, drops the wake-up.
            String mString = aiuiResultAdapter.parseJSONWithJSONObject(
                    result.getResultString(), "id");
            if (mSpeechUserListener != null && !TextUtils.isEmpty(mString)) {
                mSpeechUserListener.awakeUp(mString);
            }
        }

        @Override
        public void onError(SpeechError error) {
            Log.e(TAG, "onError===" + error.toString());
        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {
        }

        @Override
        public void onVolumeChanged(int volume) {

        }
    };

    @Override
    public void cancalAwakeUp() {

        // Stops listening on whichever wakeuper the field last held; the wake engine itself is
        // kept.
        if (mIvw != null) {
            mIvw.stopListening();
        }
    }

    @Override
    public void startRecording() {

        // Nothing happens, not even a status report, until the delayed agent creation in init has
        // run.
        if (mAIUIAgent != null) {
            LogManager.ds("vr", "startRecording  录音方式==" + isUSBRecordState);
            // mAIUIState mirrors the last state event. When the agent is not in state 3, the
            // wakeup message is sent first and the audio messages follow it.
            if (3 != this.mAIUIState) {
                // 先唤醒AIUI
                AIUIMessage wakeupMsg = new AIUIMessage(7, 0,
                        0, "", null);
                mAIUIAgent.sendMessage(wakeupMsg);
            }
            // With USB recording and head-unit support, each non-null chunk from MainActivity
            // becomes one write message carrying params; otherwise one message starts the device
            // recorder. The flag is read at this moment, so changing it between start and stop
            // makes stopRecording send the other stop message.
            if (isUSBRecordState && WLMuManager.getInstance(mContext).isHuSupportRecording()) {
                MainActivity.getInstance().setRecordListener(
                        new OnRecordListener() {

                            @Override
                            public void onReceiveRecordChange(byte[] data) {
                                LogManager.i(TAG, "接收车机数据+" + data);
                                if (data != null) {
                                    // 写入车机录音数据
                                    AIUIMessage writeMsg = new AIUIMessage(
                                            2, 0, 0, params, data);
                                    mAIUIAgent.sendMessage(writeMsg);
                                }
                            }
                        });
            } else {
                // 使用本机录音
                AIUIMessage writeMsg = new AIUIMessage(22, 0, 0,
                        params, null);
                mAIUIAgent.sendMessage(writeMsg);
            }
            // Status 0 is reported as soon as the messages are sent; the later start-recording
            // event only logs.
            updateRecordStatus(0);
        }
    }

    @Override
    public void stopRecording() {
        // The stop message is chosen by the same condition as in startRecording. Status 4 is
        // reported even when no agent exists.
        if (isUSBRecordState && WLMuManager.getInstance(mContext).isHuSupportRecording()) {
            if (mAIUIAgent != null) {
                AIUIMessage msg = new AIUIMessage(3, 0, 0,
                        params, null);
                mAIUIAgent.sendMessage(msg);
            }
        } else {
            if (mAIUIAgent != null) {
                AIUIMessage msg = new AIUIMessage(23, 0, 0,
                        params, null);
                mAIUIAgent.sendMessage(msg);
            }
        }
        updateRecordStatus(4);
    }

    private AIUIListener mAIUIListener = new AIUIListener() {

        @Override
        public void onEvent(AIUIEvent event) {
            // Maps agent events to onSpeechState codes: state 2 gives 2, state 3 gives 1, sleep
            // gives 3, and activity detection gives 6, 7, or 1 then 8. Wake, record-start,
            // record-stop and command events only log.
            switch (event.eventType) {
                case 4: // 唤醒事件
                    Log.i(TAG, "唤醒事件 " + event.info);

                    break;

                case 1: // 结果事件

                    dealEventResult(event);

                    break;

                case 2: // 错误事件
                    AppUtils.writeTxtToFile("AuI", "错误码====" + " " + event.arg1);
                    Log.e(TAG, "错误码====" + " " + event.arg1);
                    if (mSpeechUserListener != null) {
                        mSpeechUserListener.onError(event.arg1);
                    }

                    break;

                case 5: // 休眠事件
                    updateRecordStatus(3);
                    Log.i(TAG, "休眠");
                    break;

                case 6://语音活动检测事件(用于静音检测)
                    // arg1 0 gives state 6 and arg1 2 gives state 7. arg1 3 reports 1, then 8,
                    // then error 5, in that order. Any other arg1 value reports nothing.
                    if (0 == event.arg1) {
                        // 找到声音的前端
                        updateRecordStatus(6);
                    } else if (2 == event.arg1) {
                        // 找到声音的后端
                        updateRecordStatus(7);
                    } else if (3 == event.arg1) {
                        updateRecordStatus(1);
                        updateRecordStatus(8);
                        if (mSpeechUserListener != null) {
                            mSpeechUserListener.onError(5);
                        }
                    }

                    break;

                case 11: // 开始录音事件
                    Log.i(TAG, "开始录音");
                    break;

                case 12: // 停止录音事件
                    Log.i(TAG, "停止录音");

                    break;

                case 3:    // 状态事件
                    // Stored before the branches so that startRecording sees the new state; state
                    // 1 reports nothing to the listener.
                    mAIUIState = event.arg1;

                    if (1 == mAIUIState) {
                        // 闲置状态，AIUI未开启
                        Log.i(TAG, "AIUI未开启");
                    } else if (2 == mAIUIState) {
                        // AIUI已就绪，等待唤醒
                        Log.i(TAG, "等待唤醒");
                        updateRecordStatus(2);
                    } else if (3 == mAIUIState) {
                        // AIUI工作中，可进行交互
                        Log.i(TAG, "可进行交互");
                        updateRecordStatus(1);

                    }

                    break;

                case 8: // 命令返回事件
                    int command = event.arg1;
                    Log.i(TAG, "cmd 命令===" + command + "成功==" + event.arg2 + "====信息=====" + event.info);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * cleanHistory and eventSleep each send one message when an agent exists and do nothing
     * otherwise.
     */
    public void cleanHistory() {
        if (mAIUIAgent != null) {
            AIUIMessage msg = new AIUIMessage(21, 0, 0,
                    params, null);
            mAIUIAgent.sendMessage(msg);
        }
    }

    public void eventSleep() {
        if (mAIUIAgent != null) {
            AIUIMessage msg = new AIUIMessage(8, 0, 0,
                    params, null);
            mAIUIAgent.sendMessage(msg);
        }
    }

    @Override
    public void destroy() {
        // Destroys the wakeuper fetched from the SDK, then sends one last message to the agent
        // before destroying it.
        mIvw = VoiceWakeuper.getWakeuper();
        if (mIvw != null) {
            mIvw.destroy();
        }
        if (mAIUIAgent != null) {
            mAIUIAgent.sendMessage(new AIUIMessage(6, 0, 0, null, null));
            mAIUIAgent.destroy();
            // Clearing the agent and the adapter lets a later init create a fresh agent through
            // its null check.
            mAIUIAgent = null;
            aiuiResultAdapter = null;
        }
    }

    @Override
    public void setSpeechUserListener(ISpeechUserListener speechUserListener) {
        mSpeechUserListener = speechUserListener;
    }

    @Override
    public void setParameters(String key, Object value) {
        if ("isUsbRecord".equals(key)) {
            // Only the isUsbRecord key is read; other keys are ignored. The value must be a
            // non-null Boolean, since it is cast and unboxed. The new value takes effect at the
            // next awakeUp, startRecording or stopRecording.
            isUSBRecordState = (Boolean) value;
        }

    }

    /**
     * Every state report goes through here and is dropped while no user listener is set.
     */
    private void updateRecordStatus(int state) {
        if (mSpeechUserListener != null) {
            mSpeechUserListener.onSpeechState(state);
        }
    }

    /**
     * A non-null part string marks a partial result, and only that string is sent to onPartResult;
     * otherwise the whole SpeechResult goes to onResult. A null adapted result is reported as
     * error -1, and nothing is reported without a listener.
     */
    private void dealEventResult(AIUIEvent event) {
        if (aiuiResultAdapter == null) {
            aiuiResultAdapter = new AiuiResultAdapter();
        }
        SpeechResult speechResult = aiuiResultAdapter.adapterSpeechData(event);
        if (mSpeechUserListener != null) {
            if (speechResult != null) {
                if (speechResult.getPartString() != null) {
                    mSpeechUserListener.onPartResult(speechResult
                            .getPartString());
                } else {
                    mSpeechUserListener.onResult(speechResult);
                }
            } else {
                mSpeechUserListener.onError(-1);
            }
        }
    }
}
