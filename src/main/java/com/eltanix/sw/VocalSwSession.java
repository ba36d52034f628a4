/*
 * Wraps one VocalSWSolution per instance, built with the caller's listener. init returns that
 * solution's result, while registration, verification and stop return nothing, so callers get no
 * outcome from them directly.
 */
package com.eltanix.sw;

import android.content.Context;
import android.util.Log;

import com.eltanix.server.solution.VocalSWSolution;

public class VocalSwSession {

    private static final String TAG = "VocalSwSession_HiSpeech_PASS";
    private VocalSWSolution vocalSWSolution;

    public VocalSwSession(Context context,IVocalSwListener listener) {
        Log.d(TAG, "VocalSwSession ");
        vocalSWSolution = new VocalSWSolution(context,listener);
    }

    //初始化
    public int init(){
       return vocalSWSolution.init();
    }

    public void startRegist(int number){
        Log.d(TAG, "startRegist number="+number);
        // Registration runs through startSw with the caller's number, and stopVerify uses stopSw.
        vocalSWSolution.startSw(number);
    }

    //进行比对
    public void startVerify(){
        Log.d(TAG, "startVerify");
        vocalSWSolution.verify();
    }

    //停止比对
    public void stopVerify(){
        Log.d(TAG, "stopVerify");
        vocalSWSolution.stopSw();
    }

}
