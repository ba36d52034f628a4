/*
 * Runs one speech recognition session at a time through a single shared instance. Audio comes
 * either from an internal recorder task or from data the caller pushes in, and goes through a
 * voice-activity detector; speech chunks are then forwarded to a hybrid recognition engine. Events
 * from the detector, the recorder, the engine and two timers all arrive as numeric message codes
 * in onSRMsgProc, which updates the shared mState and forwards them to the caller's ISrListener.
 * Callers must call create first, because it sets the session id that start, stop, cancel,
 * endAudioData and uploadDict compare against, then start with that id, then stop or cancel. While
 * the state is INIT, most callbacks are dropped, so setting INIT is what ends a session's event
 * flow.
 */
package com.eltanix.server.solution;

import android.content.Context;
import android.util.Log;

import com.eltanix.nlu.HybridSR;
import com.eltanix.nlu.HybridSRListener;
import com.eltanix.nlu.utils.NetUtils;
import com.eltanix.server.audioRecord.AudioRecordAsyncTask;
import com.eltanix.server.vad.HawkVAD;
import com.eltanix.server.vad.VADListener;
import com.eltanix.sr.ISrListener;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SRSolution {

    private final static String TAG = "SRSolution_HiSpeech_PASS";

    /**
     * Session states held in mState; FAILED is set when engine init fails and makes start,
     * appendAudioData, endAudioData, cancel and stop return -1 until a later create succeeds.
     */
    private final static int SR_STATE_INIT = 0;
    private final static int SR_STATE_START = 1;
    private final static int SR_STATE_RECORDING = 2;
    private final static int SR_STATE_DATA = 3;

    private final static int SR_STATE_FAILED = 6;

    private DataOutputStream dos;
    /**
     * Static; each appended chunk is written to it when non-null, and it is closed in
     * endAudioData, cancel and stop.
     */
    static private FileOutputStream fos;
    private int sampleRate = 16000;
    /**
     * Incremented on every start that gets past the checks, and passed to the engine's startSR
     * when speech begins.
     */
    private int mSessionId;
    private int mode;
    private String scene;
    private ISrListener mSRListener;
    static private Context context;

    private static SRSolution instance = null;
    private HybridSR hybridSR;
    private AudioRecordAsyncTask audioRecordTask;

    private int mState = SR_STATE_INIT;
    private String sessionID;
    /**
     * Bytes handed to the engine in the current session; reset in start and capped at 320000 in
     * onSpeechData.
     */
    private int totalAudioLen = 0;
    private static Random random;

    private volatile boolean hasGetResult = false;
    /**
     * Ensures code 240 (recording ended) is reported at most once per session; reset in start.
     */
    private volatile boolean isFinished = false;
    /**
     * "value_audio_source_stream" selects caller-fed audio guarded by the two timers; any other
     * value makes start launch the internal recorder.
     */
    public static String audio_type = "value_audio_source_mic";
    private String srResult = "";

    private boolean isSpeechStart = false;
    private boolean isCallStop = false;
    /**
     * A cancelled Timer cannot schedule again, so both timers are replaced with new instances
     * before reuse.
     */
    private Timer timer;
    private Timer time10sSpeech;

    private HawkVAD vadInst;

    private void setState(int iState){
        mState = iState;
    }

    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static SRSolution getInstance() {
        Log.d(TAG+"_CONNECTSR", "[SRSolution:getInstance(void)] instance="+instance);
        return instance;
    }

    /**
     * The context is replaced on every call, but Random is created only with the first instance,
     * and newSessionId depends on it.
     */
    public static SRSolution getInstance(Context context){
        Log.d(TAG+"_CONNECTSR", "[SRSolution:getInstance(String)] ");
        SRSolution.context = context;
        if(instance == null) {
            instance = new SRSolution(context);
            random = new Random();
        }
        return instance;
    }

    private SRSolution(Context context){
        SRSolution.context = context;
        this.vadInst = new HawkVAD(sampleRate,new VadListener());
        Log.d(TAG+"_CONNECTSR","[SRSolution:SRSolution()] vadInst="+vadInst);
        timer = new Timer();
        time10sSpeech = new Timer();
        hybridSR = new HybridSR(context, new HySrListener());
    }

    /**
     * Detector callbacks; all are dropped while the session is in INIT.
     */
    private class VadListener implements VADListener {
        @Override
        public void onVolumeLevel(int voicelevel){

            if(mState == SR_STATE_INIT){
                Log.d(TAG, "onVolumeLevel,state in init,drop");
            }else {
                // Volume is sent as message code 205, with the level as the second argument.
                onSRMsgProc(205L, voicelevel, sessionID);
            }
        }

        @Override
        public void onVadState(int iState) {
            if(mState == SR_STATE_INIT){
                Log.d(TAG, "onVadState,state in init,drop");
            }else {
                // The detector's state number is used directly as the message code.
                onSRMsgProc(iState, 0L, sessionID);
            }
        }

        @Override
        public void onSpeechData(byte[] data, int length) {
            if (mState == SR_STATE_INIT) {
                Log.d(TAG, "onSpeechData,state in init,drop");
            } else {
                if (data == null || length <= 0) {
                    return;
                }

                setState(SR_STATE_DATA);

                if (null != hybridSR) {
                    // Example with 640-byte chunks: after 500 chunks the total is 320000, so that
                    // chunk is not forwarded and 319360 < 320000 triggers a single 203 report and
                    // stop; the next chunk (320640 - 640 = 320000) is dropped silently.
                    totalAudioLen += length;
                    // 最大解码字节数
                    if(totalAudioLen >= 320000) {
                        if(totalAudioLen - length < 320000) {
                            Log.d(TAG, "totalAudioLen is > MAX_DECODER_BYTES");
                            onSRMsgProc(203L, 0L, "语音输入过长");
                            stop(sessionID);
                        }
                        return;
                    }
                    hybridSR.processData(data, length);
                    mSRListener.onAudioData(data, length);
                }
            }
        }
    }

    private String newSessionId() {

        // The id is the prefix, then the millisecond clock, then a draw from 0 to 99; at 123456 ms
        // with a draw of 7 it ends in "1234567".
        String sessionId = "acme" + System.currentTimeMillis() +random.nextInt(100);
        Log.d(TAG+"_CONNECTSR", "[SRSolution:newSessionId] sessionId:"+sessionId);
        return sessionId;
    }

    /**
     * Reports the engine's init result to the listener. Failure sets FAILED, and success clears
     * FAILED back to INIT; any other state is left as it is.
     */
    public String create(String engineResPath, final ISrListener listener){
        Log.d(TAG+"_CONNECTSR", "[SRSolution:create]");
        sessionID = newSessionId();
        this.mSRListener = listener;
        boolean ret = hybridSR.init(engineResPath);
        mSRListener.onSrInited(ret, 0);
        if(!ret) {
            setState(SR_STATE_FAILED);
        } else if (mState == SR_STATE_FAILED) {
            setState(SR_STATE_INIT);
        }
        return sessionID;
    }

    /**
     * Returns 103 for a wrong id; returns -1 when FAILED, when not in INIT, or in mode 0 without
     * network; otherwise returns 0.
     */
    public int start(final String sessionId, String scene, int mode) {
        Log.d(TAG+"_ASR", "[SRSolution:sessionStart] sid="+sessionId+" szScene="+scene
                +" iMode="+mode+ " state= " + mState);
        if (!this.sessionID.equals(sessionId)) {
            Log.w(TAG + "_ASR", "[SRSolution:sessionStart] sessionID != sid");
            return 103;
        }
        if (mState == SR_STATE_FAILED) {
            Log.d(TAG + "_ASR", "start failed, because of hybrid engine not initialized");
            return -1;
        }

        if(mState != SR_STATE_INIT) {
            Log.d(TAG,"state is not equal to init,invalid start");
            return -1;
        }
        isFinished = false;
        hasGetResult = false;
        srResult = "";
        // START is set before the network check; on failure the 214 path sets INIT again, so a
        // later start is accepted.
        setState(SR_STATE_START);
        // checkNetwork
        if(0==mode && !NetUtils.checkNetwork(context)) {
            onSRMsgProc(214L, 0L, "网络失败，请检查网络");
            return -1;
        }

        this.scene = scene;
        this.mode = mode;
        isSpeechStart = false;
        isCallStop = false;
        mSessionId++;
        vadInst.startVAD();
        totalAudioLen = 0;
        Log.d(TAG, "start audio_type =" + audio_type);
        // Stream mode arms a 5 s silence check; the 10 s timer is only cancelled here and is
        // created again when code 201 arrives.
        if ("value_audio_source_stream".equals(audio_type)) {
            timer.cancel();
            time10sSpeech.cancel();
            timer = new Timer();
            timer.schedule(new SilenceTimeoutWatchTask(),5000);//5s 静音超时检测
        } else {
            audioRecordTask = new AudioRecordAsyncTask();
            audioRecordTask.execute(sampleRate, new RecordListener());
        }

        return 0;
    }

    /**
     * Has no session id or INIT check; the audio goes to the detector, whose onSpeechData forwards
     * speech to the engine. Returns 105 for null or zero length.
     */
    public int appendAudioData(byte[] audioData, int audioLength) {
        if (audioData == null || audioLength == 0){
            Log.w(TAG+"_ASR", "[SRSolution:appendAudioData] audioBytes == null or audioLength == 0");
            return 105;
        }
        if (mState == SR_STATE_FAILED) {
            Log.d(TAG + "_ASR", "appendAudioData failed, because of hybrid engine not initialized");
            return -1;
        }
        vadInst.processData(audioData, audioLength);
        try {
            if (fos != null) {
                fos.write(audioData, 0, audioLength);

            }
        } catch (IOException ex) {
            ex.printStackTrace();
            Log.w(TAG + "_ASR", "[SRSolution:appendAudioData] write to the voice file failed");
        }
        return 0;
    }

    /**
     * If any audio reached the engine, asks it to stop so a final result can come back; otherwise
     * it reports 202. That 202 sets INIT and calls stop, and in stream mode stop calls this method
     * again, but the nested 202 is dropped because the state is already INIT.
     */
    public int endAudioData(String sid) {
        if (mState == SR_STATE_FAILED) {
            Log.d(TAG + "_ASR", "endAudioData failed, because of hybrid engine not initialized");
            return -1;
        }
        if (!this.sessionID .equals(sid)) {
            Log.w(TAG+"_ASR", "[SRSolution:endAudioData] sessionID != sid");
            return 103;
        }
        if(null!=hybridSR){
            Log.d(TAG, "call endAudioData,state:"+mState);
            if(totalAudioLen > 0) {
                Log.d(TAG, "call hybridSr stop");
                hybridSR.stopSR();
            } else {
                Log.d(TAG, "all the audio we record is silence");
                onSRMsgProc(202L, 0L, "没有听到声音");

                setState(SR_STATE_INIT);
            }
        }
        try {
            if (fos != null) {
                fos.close();
            }
        }catch (IOException ex){
            ex.printStackTrace();
            Log.w(TAG+"_ASR", "[SRSolution:endAudioData] close the voice file failed");
        }
        return 0;
    }

    /**
     * Sets INIT first so that late recorder, detector, engine and timer callbacks are dropped; for
     * example, a pending silence task that fires later finds INIT and does nothing. Unlike stop,
     * it does not touch the engine.
     */
    public int cancel(String sid) {
        Log.d(TAG + "_ASR", "[SRSolution:cancelSession] cancel");
        if (!sessionID.equals(sid)) {
            Log.w(TAG + "_ASR", "[SRSolution:cancelSession] sessionID != sid");
            return 103;
        }
        if (mState == SR_STATE_FAILED) {
            Log.d(TAG + "_ASR", "cancel failed, because of hybrid engine not initialized");
            return -1;
        }
        setState(SR_STATE_INIT);//cancel to clear all the state
        if (null != audioRecordTask) {
            audioRecordTask.stopRecord();
            audioRecordTask = null;
        }
        try {
            if (fos != null) {
                fos.close();
                fos = null;
            }
            if (dos != null) {
                dos.close();
                dos = null;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            Log.w(TAG + "_ASR", "[SRSolution:endAudioData] close the voice file failed");
        }
        return 0;
    }

    /**
     * Leaves mState unchanged. It sets isCallStop so the 10 s task will not stop again; in stream
     * mode it cancels that task and ends the audio, and in both modes it stops the recorder if one
     * exists and closes the files.
     */
    public int stop(String sid) {
        Log.d(TAG + "_ASR", "[SRSolution:SessionStop] audioRecordTask=" + audioRecordTask);

        if (!sessionID.equals(sid)) {
            Log.w(TAG + "_ASR", "[SRSolution:SessionStop] sessionID != sid");
            return 103;
        }
        if (mState == SR_STATE_FAILED) {
            Log.d(TAG + "_ASR", "stop failed, because of hybrid engine not initialized");
            return -1;
        }
        isCallStop = true;
        if ("value_audio_source_stream".equals(audio_type)) {
            time10sSpeech.cancel();
            endAudioData(sid);
        }
        if (null != audioRecordTask) {
            audioRecordTask.stopRecord();
            audioRecordTask = null;
        }
        try {
            if (fos != null) {
                fos.close();
                fos = null;
            }
            if (dos != null) {
                dos.close();
                dos = null;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            Log.w(TAG + "_ASR", "[SRSolution:endAudioData] close the voice file failed");
        }
        return 0;
    }

    /**
     * Central dispatcher for all message codes; every code that passes the INIT gate ends up at
     * the listener call at the bottom, unless a branch returns early.
     */
    public void onSRMsgProc(long iMode, long iState, final String szState) {
        // 205: 音量变化，不打印
        if(iMode!= 205L)
            Log.d(TAG + "_ASR", "[SRSolution:onSRMsgProc]"
                    + " (mSRListener != null):" + (mSRListener != null) + ", uMsg=" + iMode + ", wParam=" + iState + ", lParam=" + szState);
        // 240: 录音结束，始终通知
        if (iMode == 240L && mState == SR_STATE_INIT) {
            // Code 240 reaches the listener even in INIT. Outside INIT it reaches only the final
            // dispatch at the end of this method.
            mSRListener.onSrMsgProc(iMode, iState, szState);
        }

        // The 214, 2070, 202 and 206 branches set INIT before calling stop, so events raised
        // inside stop come back here and are dropped.
        if (mState == SR_STATE_INIT) {
            Log.d(TAG, "Solution was in init state,so return");
            return;
        }

        // 214: 网络失败
        if (iMode == 214L) {
            setState(SR_STATE_INIT);
            stop(sessionID);
        }

        // 204 calls stop without changing state; in stream mode with no audio, stop's nested
        // endAudioData reports 202 before the check below.
        if (iMode == 204L) {
            stop(sessionID);
        }

        if (iMode == 2070L) {
            setState(SR_STATE_INIT);
            stop(sessionID);
        }

        // 201: 检测到语音开始
        if (iMode == 201L) {
            isSpeechStart = true;
            if ("value_audio_source_stream".equals(audio_type)) {
                time10sSpeech = new Timer();
                time10sSpeech.schedule(new Speech10sTimeout(), 10 * 1000);//10s 最大输入时长处理
            }
            if (null != hybridSR) {
                hybridSR.startSR(mSessionId, scene, mode, "");
            }
        }

        // A 204 with no audio is not forwarded; in stream mode the listener has already received
        // 202 through the stop above.
        if (iMode == 204L && totalAudioLen == 0) {
            Log.w(TAG, "checked that no valid speech data,so do not send SpeechEnd");
            return;
        }

        // 202: 没有有效语音
        if (iMode == 202L) {
            setState(SR_STATE_INIT);
            stop(sessionID);
            if (mState == SR_STATE_DATA) {
                Log.w(TAG, "silence timeout,but we have got data before，so not report to app");
                return;
            }
        }

        // Ends the session whatever the previous state was; the code is still forwarded below.
        if (iMode == 206L) {
            if (mState != SR_STATE_DATA) {
                Log.w(TAG, "get asr result,but we have got data before");
            }
            setState(SR_STATE_INIT);
            stop(sessionID);
        }

        // Reached even after a branch above has set INIT, so the code that ended the session is
        // still delivered.
        if (mSRListener != null) {
            mSRListener.onSrMsgProc(iMode, iState, szState);
        }
    }

    /**
     * Unlike the other entry points, there is no FAILED check; the engine's return code is passed
     * back.
     */
    public int uploadDict(String sessionId, String dictDate, int iMode){
        if(!this.sessionID.equals(sessionId)){
            return 103;
        }

        return hybridSR.uploadDict(dictDate, iMode);
    }

    public int setParam(String key, String value) {

        Log.d(TAG+"FR","param:"+key+"...value:"+value);
        if(null == hybridSR) {
            Log.d(TAG, "hybridSR is null");
            return -1;
        }

        if ("audio_source".equals(key)) {
            Log.d(TAG, "setParam PARAM_AUDIO_SOURCE"+"value="+value);
            audio_type = value;
            // Callers get 0 for this key. The value is kept in the static audio_type and
            // is never passed to the engine. It is read again by start(), stop() and code 201.
            return 0;
        }

        // Every other key goes to the engine, and its return code is passed back.
        return hybridSR.setParam(key, value);
    }

    public String testNlp(String debugText, String scene) {
        if(null == hybridSR) {
            Log.d(TAG, "hybridSR is null");
            return null;
        }
        return hybridSR.testNlp(debugText, scene);
    }

    /**
     * Engine results go through the INIT gate and the dispatcher; encoded audio is forwarded to
     * the listener in any state.
     */
    private class HySrListener implements HybridSRListener {
        @Override
        public void onResult(long iMode, long iState, final String szState) {
            if(mState == SR_STATE_INIT){
                Log.d(TAG, "HySrListener:onResult,state in init,drop");
            }else {
                onSRMsgProc(iMode, iState, szState);
            }
        }

        @Override
        public void onSpxAudioData(byte[] bData, int length) {
            mSRListener.onSpxAudioData(bData,length);
        }
    }

    /**
     * Recorder data takes the same path as caller-fed audio, through appendAudioData and the
     * detector.
     */
    private class RecordListener implements AudioRecordAsyncTask.Listener {
        @Override
        public void onRecordData(byte[] data, int offset, int count) {
            if(mState == SR_STATE_INIT){
                Log.d(TAG, "RecordListener:onRecordData,state in init,drop");
            }else {
                appendAudioData(data,count);
            }
        }

        @Override
        public void onStateChange(int state) {
            // In INIT, only state 240 gets through, once per session, so recording that ends after
            // cancel or after a final result is still reported.
            if(mState == SR_STATE_INIT){
                // 240: 录音结束
                if (state == 240 && mSRListener != null && !isFinished) {
                    isFinished = true;
                    onSRMsgProc(240L,0L,"录音结束");
                }
                Log.d(TAG, "RecordListener:onStateChange,state in init,drop");
            }else {
                // 241: 正在录音, 240: 录音结束, 239: 录音开始, 238: 录音设备异常
                if (state == 241) {
                    setState(SR_STATE_RECORDING);
                } else if (state == 240) {
                    Log.d(TAG, "收到录音结束了");
                    // If no audio reached the engine, this call sets INIT, and the 240 below is
                    // then delivered through the dispatcher's INIT branch.
                    endAudioData(sessionID);// 语音输入结束
                    if( mSRListener != null && !isFinished) {
                        isFinished = true;
                        onSRMsgProc(240L, 0L, "录音结束");
                    }
                } else if (state == 239) {
                    onSRMsgProc(239L,0L,"录音开始");
                } else if (state == 238) {
                   onSRMsgProc(238L,0L,"录音设备异常");
                }
            }
        }
    }

    /**
     * Runs on the timer thread 5 s after a stream-mode start; if the detector has not reported 201
     * by then, it sends 202, which ends the session.
     */
    private class SilenceTimeoutWatchTask extends TimerTask{
        @Override
        public void run() {
            Log.d(TAG, "SilenceTimeoutWatchTask isSpeechTask="+isSpeechStart);
            if(!isSpeechStart) {
                onSRMsgProc(202L, 0L, "静音超时");
            }
        }
    }

    /**
     * Runs 10 s after speech starts in stream mode and stops the session unless stop has already
     * been called.
     */
    private class Speech10sTimeout extends TimerTask{
        @Override
        public void run() {
            Log.d(TAG, "Speech10sTimeout isCallStop="+isCallStop);
            if(!isCallStop) {
                stop(sessionID);
            }
        }
    }

}
