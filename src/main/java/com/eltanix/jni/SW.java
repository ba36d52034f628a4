/*
 * Drives the native wake-word engine through one static WakeupJni instance. create copies the
 * "wake" assets into resDir and creates the native instance; start arms detection; appendAudioData
 * splits incoming audio into fixed-size frames and scores each one; notice compares each score
 * with threshold and reports a wake-up to SWSolution. All state is static, so there is one engine
 * per process and every caller shares the frame cache. create must run before start,
 * appendAudioData or updateWord, since jni is null until then.
 */
package com.eltanix.jni;

import android.content.Context;
import android.util.Log;

import com.eltanix.nlu.utils.FileUtils;
import com.eltanix.server.solution.SWSolution;

import java.io.FileOutputStream;
import java.io.IOException;

public class SW {

    private static final String TAG = "SW_HiSpeech_PASS";
    private static WakeupJni jni;
    private static byte[] dataOfEveryTimeSend;
    private static byte[] cacheData;
    private static int dataOfEveryTimeSendLen;
    private static int cacheDataLen;
    public static float threshold;
    /**
     * Holds the previous frame's score rather than a threshold; notice uses it to spot a falling
     * edge, and start resets it to 0.
     */
    private static float tempThreshold;
    private static boolean hasStarted;
    private static int showLog;
    private static FileOutputStream fos;


    static {
        // Both branches give 160, so frames start at 160 bytes whatever the sample rate.
        dataOfEveryTimeSendLen = (SWSolution.sampleRate == 16000 ? 160 : 160);
        // The cache holds 1000 frames of the class-load length (160000 bytes), and create does not
        // resize it even when it switches to 800-byte frames.
        cacheData = new byte[dataOfEveryTimeSendLen * 1000];
        cacheDataLen = 0;
        dataOfEveryTimeSend = new byte[dataOfEveryTimeSendLen];
        threshold = 0.180000f;
        showLog = 0;
    }


    public static int create(String resDir, Context context, int type) {
        Log.d(TAG,"copy wake resource default threshold=" + threshold);

        // The copy runs before the null check below, and the native instance then reads from the
        // "wake" subfolder of resDir.
        FileUtils.copyAssetsFolder(context, "wake", resDir);
        dataOfEveryTimeSendLen = (SWSolution.sampleRate == 16000 ? 160 : 160);
        // Type 256 switches to 800-byte frames; type 0 is replaced by 200 before createInst.
        if (type == 256) {
            dataOfEveryTimeSendLen = 800;
        }
        dataOfEveryTimeSend = new byte[dataOfEveryTimeSendLen];
        jni = new WakeupJni();
        if (resDir != null)
            resDir += "/wake/";
        if (0 == type) {
            type = 200;
        }
        Log.d(TAG, "create Inst resDir=" + resDir);
        long ret = jni.createInst(resDir, SWSolution.sampleRate, type);

        Log.d("SW_HiSpeech_PASS_CONNECTSW", "[SW:create] createInst=" + ret);
        // Maps a nonzero native handle to 0 and zero to -1; the handle itself is not stored.
        return ret != 0L ? 0 : -1;
    }


    public static int setThreshold(int scene, int skill, float val) {
        Log.d("SW_HiSpeech_PASS_CONNECTSW","[SW:setThreshold]" + val);
        threshold = val;
        return 0;
    }

    public static int start(int sceneID) {
        jni.apiStart();
        // Resetting the previous score to 0 stops the first frame from triggering a falling edge,
        // and clearing cacheDataLen drops audio left over from the last session.
        tempThreshold = 0f;
        hasStarted = true;
        cacheDataLen = 0;
        return 0;
    }

    public static int appendAudioData(byte[] data, int len) {
        // len bytes must fit both in data and in the cache space left after cacheDataLen.
        System.arraycopy(data, 0, cacheData, cacheDataLen, len);
        cacheDataLen += len;

        int start = 0;
        // The strict "<" keeps a last full frame cached: with 160-byte frames, appending 320 bytes
        // scores one frame (0+160<320), stops at 160+160=320, and leaves 160 bytes for the next
        // call.
        while (start + dataOfEveryTimeSendLen < cacheDataLen) {
            System.arraycopy(cacheData, start, dataOfEveryTimeSend, 0, dataOfEveryTimeSendLen);
            try {
                // Write failures are only logged, so scoring continues.
                if (fos != null) {
                    fos.write(dataOfEveryTimeSend, 0, dataOfEveryTimeSendLen);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            float ret = jni.processData(dataOfEveryTimeSend, dataOfEveryTimeSend.length);
            notice(ret);
            start += dataOfEveryTimeSendLen;
        }


        // The unsent tail moves to the front so the next call appends after it.
        cacheDataLen -= start;
        if (cacheDataLen > 0) {
            System.arraycopy(cacheData, start, cacheData, 0, cacheDataLen);
        } else
            cacheDataLen = 0;
        return 0;
    }

    /**
     * A wake-up fires in two ways while armed: a score above threshold, or a score that falls
     * after the previous score reached at least threshold. E.g. with threshold 0.18, scores 0.18
     * then 0.1 fire on the second frame, because 0.18 is not above 0.18. Either trigger disarms,
     * and onSWWakeUp receives the previous frame's score, not the current one.
     */
    private static void notice(float ret) {
        // Logs on calls 0, 50, 100 and so on.
        if (showLog % 50 == 0) {
            Log.d(TAG,"notice ret=" + ret + ", threshold=" + threshold + ", hasStarted=" + hasStarted);
        }
        showLog++;

        if (ret > threshold && hasStarted) {
            Log.d(TAG,"wakeuped1 ret=" + ret);
            hasStarted = false;
            SWSolution.getInstance().onSWWakeUp(tempThreshold);
        }

        if (dataOfEveryTimeSendLen == 256) {
            if (ret > threshold) {
                Log.d(TAG,"wakeuped3 ret=" + ret);
                SWSolution.getInstance().onSWWakeUp(tempThreshold);
            }
        } else {
            if (ret < tempThreshold && tempThreshold >= threshold && hasStarted) {
                hasStarted = false;
                Log.d(TAG,"wakeuped2 ret=" + ret);
                SWSolution.getInstance().onSWWakeUp(tempThreshold);
            }
            tempThreshold = ret;
        }
    }


    public static int stop() {
        Log.d("SW_HiSpeech_PASS_WAKEUP","[SW:stop]");
        // Disarming means further audio cannot trigger a wake-up until start runs again; the
        // native instance is kept.
        hasStarted = false;

        try {
            if (fos != null) {
                fos.close();
                fos = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.w("SW_HiSpeech_PASS_ASR","[SRSolution:endAudioData] close the voice file failed");
        }
        return 0;
    }

    public static int destroy(){
        Log.d("SW_HiSpeech_PASS_CONNECTSW","[SW:destroy]");
        return 0;
    }

    /**
     * Generates a model for the word under a fixed path and creates an instance from it at 8000
     * with type 0x04; both results are only logged and change no field here.
     */
    public static void updateWord(String word) {
        int ret = jni.apiGenerateModel(word, "/mnt/sdcard/acmevoice/wake/");
        long inst = jni.createInst("/mnt/sdcard/acmevoice/wake/", 8000, 0x04);
        Log.d(TAG,"updateWord word=" + word + "apiGenerateModel ret=" + ret + "creatreinst inst=" + inst);
    }
}
