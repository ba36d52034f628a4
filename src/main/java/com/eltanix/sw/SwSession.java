/*
 * Keeps one wake-word session per process on top of SWSolution. getInstance applies id-specific
 * settings and builds the instance once through double-checked locking. On every call it rebinds
 * the static listener, both here and in SWSolution, so callbacks go to the most recent caller's
 * listener. Operations take a fair lock and forward to SWSolution. start and stop track a started
 * flag, so stop reaches the engine only after a start.
 */
package com.eltanix.sw;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.eltanix.common.Version;
import com.eltanix.jni.SW;
import com.eltanix.nlu.sr.SharedConstants;
import com.eltanix.server.solution.SWSolution;

import java.util.concurrent.locks.ReentrantLock;

public class SwSession {
    private static final String TAG = "SwSession_HiSpeech_PASS";

    /**
     * Static and replaced on each getInstance, so notifyState and SWSolution both report to the
     * latest listener.
     */
    private static ISwListener swListener = null;
    private static volatile SwSession instance = null;
    private static final int STATE_NOT_STARTED = 0;
    private static final int STATE_STARTED = 1;
    /**
     * Set by start and cleared by stop; release leaves it unchanged.
     */
    private int mState = STATE_NOT_STARTED;
    private static SWSolution swSolution;
    private ReentrantLock swSessionLock = new ReentrantLock(true);
    private Context context;
    private String resDir;

    private SwSession(Context context, ISwListener listener, String resourceDir, int equipmentNum) {
        Log.d(TAG, "创建 SwSession ");
        Log.d("SwSession_HiSpeech_PASS_CONNECTSW", "[SwSession:SwSession()] resDir=" + resourceDir);
        this.context = context;
        // Must be assigned before notifyState below, which calls it directly.
        swListener = listener;
        resDir = resourceDir;
        swSolution = SWSolution.getInstance(context,equipmentNum);
        // ret is only logged and does not change the state reported next.
        int ret = swSolution.initSw(resDir,equipmentNum);
        Log.d("SwSession_HiSpeech_PASS_CONNECTSW", "[ServiceConnection:onServiceConnected] initSw success, ret=" + ret);
        notifyState(1,0);
    }

    /**
     * Null arguments are checked before the id, and the resource directory is always external
     * storage plus /eltanix/. The engine is initialized with 200.
     */
    public static SwSession getInstance(Context context, ISwListener listener,String id) {
        //参数不能为空
        if ((null == context) || (null == listener) ) {
            Log.e("SwSession_HiSpeech_PASS_CONNECTSW", "[SwSession:getInstance] because context == null || swListener == null");
            return null;
        }else{

            //判断两个id
            Version.id=id;
            // The two accepted ids set different SW.threshold values, 0.18 and 0.23; any other id
            // throws NullPointerException after Version.id was already overwritten.
            if (Version.id.equals("WeLink")) {
                SharedConstants.VALUE_PARAM_ELTANIX_APP_ID = Version.id;
                //误唤醒率
                SW.threshold= (float) 0.18;
            }else if (Version.id.equals("weiwang")){
                SharedConstants.VALUE_PARAM_ELTANIX_APP_ID = Version.id;
                //误唤醒率
                SW.threshold= (float) 0.23;
            }else {
                throw new NullPointerException("id,或者id不是WeLink或者weiwang");
            }

            Log.d("SwSession_HiSpeech_PASS_CONNECTSW", "[SwSession:getInstance] ");
            String resDir = Environment.getExternalStorageDirectory()+ "/eltanix/";
            // The outer check skips the lock once the instance is built. The volatile field lets
            // other threads see the finished instance, and the inner check keeps two threads from
            // both constructing it.
            if (null == instance) {
                synchronized (SwSession.class) {//synchronized 同步锁
                    if (null == instance) {
                        instance = new SwSession(context, listener, resDir,200);
                    } else {
                        swListener = listener;
                        swSolution.setListener(swListener);
                    }
                }
            }

            // Runs on every path, including first construction, so the newest listener always
            // replaces the earlier one.
            swListener = listener;
            swSolution.setListener(swListener);
        }
        return instance;
    }

    private void notifyState(int state, int event) {
        swListener.onSwStatus(state, event);
    }

    public int setThreshold(float threshold) {
        swSessionLock.lock();
        int ret;
        Log.d("SwSession_HiSpeech_PASS_WAKEUP", "[SwSession:setThreshold]");
        // The first two arguments are fixed at 0; only the threshold comes from the caller.
        ret = swSolution.setThreshold(0,0,threshold);

        swSessionLock.unlock();
        return ret;
    }

    public int setParam(String param, String value) {
        int ret;
        Log.d("SwSession_HiSpeech_PASS_ASR", "[SrSession:setParam] param=" + param + " value=" + value);
        swSessionLock.lock();
        // Uses the no-argument SWSolution.getInstance rather than the swSolution field, as
        // writeAudio does.
        ret = SWSolution.getInstance().setParam(param, value);
        swSessionLock.unlock();
        return ret;
    }

    public int start() {
        Log.d("SwSession_HiSpeech_PASS_WAKEUP", "[SwSession:start]  Version=" + Version.getVersion());
        swSessionLock.lock();
        swSolution.setListener(swListener);
        int ret = swSolution.startSw(0);
        mState = STATE_STARTED;
        swSessionLock.unlock();
        return ret;
    }

    public int writeAudio(byte[] bt, int len) {
        int ret;
        swSessionLock.lock();
        ret = SWSolution.getInstance().appendAudioData(bt, len);
        swSessionLock.unlock();
        return ret;
    }

    public int updateWord(String word) {
        swSessionLock.lock();
        Log.d("SwSession_HiSpeech_PASS_WAKEUP", "[SwSession:updateWord]  word=" + word);
        swSolution.updateWord(word);
        swSessionLock.unlock();
        // Always returns 0; the result of swSolution.updateWord is not read.
        return 0;
    }

    public int stop() {
        swSessionLock.lock();
        Log.d("SwSession_HiSpeech_PASS_WAKEUP", "[SwSession:stop]");
        int ret;
        // Stopping twice, or before any start, returns -2 without calling the engine.
        if (mState != STATE_STARTED) {
            Log.w("SwSession_HiSpeech_PASS_WAKEUP", "[SwSession:stop]  not  started ");
            ret = -2;
        } else {
            ret = swSolution.stopSw();
            mState = STATE_NOT_STARTED;
            Log.d("SwSession_HiSpeech_PASS", "stop return " + ret);
        }
        swSessionLock.unlock();
        return ret;
    }
    public int release() {
        swSessionLock.lock();
       int ret=swSolution.releaseSw();
        swSessionLock.unlock();
        return ret;
    }

    public void onDestroy() {
    }
}
