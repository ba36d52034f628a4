/*
 * Keeps one speech-recognition session per process. getInstance records the caller's id into
 * shared settings, then builds the session once by asking SRSolution to create it, keeping the
 * returned session id. Each later operation takes a fair lock and returns 103 without calling
 * SRSolution when no session id was obtained. Otherwise it forwards to SRSolution, passing the
 * session id to start, cancel, stop and uploadDict. onDestroy drops the static reference, so the
 * next getInstance builds a fresh session.
 */
package com.eltanix.sr;

import android.content.Context;
import android.util.Log;

import com.eltanix.common.DebugFileUtils;
import com.eltanix.common.Version;
import com.eltanix.jni.SW;
import com.eltanix.nlu.sr.SharedConstants;
import com.eltanix.server.solution.SRSolution;

import java.util.concurrent.locks.ReentrantLock;

public class SrSession {
    private static SrSession instance;
    private static final String TAG = "SrSession_HiSpeech_PASS";
    private String mSessionId;
    private ReentrantLock mSrSessionLock = new ReentrantLock(true);

    private SrSession(Context context, ISrListener listener, String resDir) {
        Log.d("SrSession_HiSpeech_PASS_CONNECTSR", "[SrSession:SrSession()] resDir=" + resDir);
        // The session id returned here gates start, cancel, stop, setParam, writeAudio and
        // uploadDict; if it is null, each of them returns 103.
        mSessionId = SRSolution.getInstance(context).create(resDir, listener);
    }

    public static SrSession getInstance(Context context, ISrListener listener, String id) {
        String resDir = "/mnt/sdcard/eltanix/";
        // Delegates with the fixed default directory and also stores the result in the static
        // field.
        instance = getInstance(context, listener, resDir, id);
        return instance;
    }

    public static SrSession getInstance(Context context, ISrListener listener, String resourceDir, String id) {
        String resDir = "/mnt/sdcard/eltanix/";
        // A null or empty resourceDir keeps the default directory; any other value is used as
        // given.
        if (null != resourceDir && !resourceDir.isEmpty())
            resDir = resourceDir;//使用传入的路径
        // The id check runs before the null-argument check, so an unrecognised id throws even when
        // context or listener is null, and Version.id is already overwritten when it does.
        Version.id=id;//判断两个id
        // Only the two accepted ids set the app-id constant; here only the second also changes
        // SW.threshold, and the first leaves it as it was.
        if (Version.id.equals("WeLink")) {
            SharedConstants.VALUE_PARAM_ELTANIX_APP_ID = Version.id;
        }else if (Version.id.equals("weiwang")){
            SharedConstants.VALUE_PARAM_ELTANIX_APP_ID = Version.id;
            //误唤醒率
            SW.threshold= (float) 0.23;
        }else {
            throw new NullPointerException("id,或者id不是WeLink或者weiwang");
        }

        //参数不能为空
        if ((null == context) || (null == listener)) {
            Log.e("SrSession_HiSpeech_PASS_CONNECTSR", "[SrSession:getInstance] because context == null || srListener == null || resDir == null so return null, resDir=" + resDir);
            // Returns null without touching an existing instance; the id settings above stay
            // applied.
            return null;
        }else {
            Log.d("SrSession_HiSpeech_PASS_CONNECTSR", "[SrSession:getInstance] resDir=" + resDir);
            //判断实体为空
            synchronized (SrSession.class) {
                // Creation happens at most once until onDestroy; later calls return the existing
                // session and ignore their context, listener and directory.
                if (null == instance) {
                    Log.d("SrSession_HiSpeech_PASS_CONNECTSR", "[SrSession:getInstance] instance == null, so new a SrSession");
                    instance = new SrSession(context, listener, resDir);//创建了实体
                }
            }
        }

        return instance;
    }

    public int start(String szScene, int iMode) {
        Log.d("SrSession_HiSpeech_PASS", "版本号：" + Version.getVersion());
        Log.d("SrSession_HiSpeech_PASS_ASR", "[SrSession:start] scene=" + szScene + ", mode=" + iMode+" ,Version="+Version.getVersion());

        DebugFileUtils.writeLog("Srsession start");
        int ret;
        // The fair lock makes the session operations run one at a time in arrival order; every
        // branch releases it before returning.
        mSrSessionLock.lock();
        if (null == mSessionId) {
            Log.w("SrSession_HiSpeech_PASS_ASR", "[SrSession:start] mSessionId is null");
            ret = 103;
            mSrSessionLock.unlock();
        } else {
            ret = SRSolution.getInstance().start(mSessionId, szScene, iMode);
            Log.v("SrSession_HiSpeech_PASS_ASR", "[SrSession:start] sessioStart execute over ret=" + ret);
            mSrSessionLock.unlock();
        }

        return ret;
    }

    public int cancel() {
        Log.d("SrSession_HiSpeech_PASS_ASR", "[SrSession:cancel]");
        int ret;
        mSrSessionLock.lock();
        if (null == mSessionId) {
            Log.w("SrSession_HiSpeech_PASS_ASR", "[SrSession:cancel] mSessionId == null");
            ret = 103;
            mSrSessionLock.unlock();
        } else {
            ret = SRSolution.getInstance().cancel(mSessionId);
            mSrSessionLock.unlock();
        }

        return ret;
    }

    public int stop() {
        Log.d("SrSession_HiSpeech_PASS_ASR", "[SrSession:stop]");
        int ret;
        mSrSessionLock.lock();
        if (null == mSessionId) {
            Log.w("SrSession_HiSpeech_PASS_ASR", "[SrSession:stop] mSessionId == null");
            ret = 103;
            mSrSessionLock.unlock();
        } else {
            ret = SRSolution.getInstance().stop(mSessionId);
            mSrSessionLock.unlock();
        }

        return ret;
    }

    public int setParam(String param, String value) {
        int ret;
        Log.d("SrSession_HiSpeech_PASS_ASR", "[SrSession:setParam] param=" + param + " value=" + value);
        mSrSessionLock.lock();
        if (null == mSessionId) {
            Log.w("SrSession_HiSpeech_PASS_ASR", "[SrSession:cancel] mSessionId == null");
            ret = 103;
            mSrSessionLock.unlock();
        } else {
            // Unlike start, cancel, stop and uploadDict, this call passes no session id; the null
            // check only decides whether it runs.
            ret = SRSolution.getInstance().setParam(param, value);
            mSrSessionLock.unlock();
        }

        return ret;
    }

    public int writeAudio(byte[] bt, int len) {
        int ret;
        mSrSessionLock.lock();
        if (null == mSessionId) {
            Log.w("SrSession_HiSpeech_PASS_ASR", "[SrSession:start] mSessionId is null");
            ret = 103;
            mSrSessionLock.unlock();
        } else {
            // Audio is appended without the session id, as with setParam, and len goes to
            // SRSolution as given.
            ret = SRSolution.getInstance().appendAudioData(bt, len);
            mSrSessionLock.unlock();
        }

        return ret;
    }

    public int uploadDict(String wordList, int bOnlyUploadToCloud) {
        Log.d("SrSession_HiSpeech_PASS", "uploadDict wordList = " + wordList.length() );
        mSrSessionLock.lock();
        int ret;
        if (mSessionId == null) {
            Log.w("SrSession_HiSpeech_PASS_ASR", "[SrSession:uploadDict] mSessionId == null");
            ret = 103;
            mSrSessionLock.unlock();
        } else {
            ret = SRSolution.getInstance().uploadDict(mSessionId, wordList, bOnlyUploadToCloud);
            mSrSessionLock.unlock();
        }

        return ret;
    }

    public String testNlp(String doucment, String scene) {
        // Bypasses both the lock and the session-id check and goes straight to SRSolution.
        return SRSolution.getInstance().testNlp(doucment, scene);
    }

    public void onDestroy() {
        // Only the static reference is cleared and no SRSolution call is made; the next
        // getInstance creates a new session through SRSolution.create.
        instance = null;
    }

}
