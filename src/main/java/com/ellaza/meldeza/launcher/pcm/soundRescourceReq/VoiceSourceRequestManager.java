/*
 * Tracks PCM audio playback requests for each audio type, asks a connected car whether each one
 * may play, and reports the answer to a listener. setOnSourceResponseListener first asks
 * AudioStateManager whether a higher-priority type would interrupt this one. If not, it caches the
 * listener under the type and marks the type as requesting. It then either sends a request through
 * WLMuManager with the type shifted up by one, or, when no request is needed, posts an approval
 * after 100 ms on the main looper. handleResponse takes that shifted type back, removes the
 * listener, clears the flag, checks priority again and calls onInterrupt or onResult.
 */
package com.ellaza.meldeza.launcher.pcm.soundRescourceReq;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.LogManager;
import com.ellaza.meldeza.launcher.pcm.audioMix.AudioStateManager;
import com.ellaza.meldeza.launcher.util.JsonStringUtils;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理 PCM 播放及优先级
 *
 */
public class VoiceSourceRequestManager {
    /**
     * Volatile together with the double-checked lock in getInstance, so other threads see a fully
     * constructed instance.
     */
    private static volatile VoiceSourceRequestManager voiceSourceRequestManager;
    private AudioStateManager audioStateManager;
    private Context context;
    private Handler handler;

    /**
     * Flags for types 0 to 6, read and written only through the two switch methods; a flag is set
     * true when a request is first sent and reset to false when its answer is handled.
     */
    private boolean isNaviReq;//导航pcm请求状态
    private boolean isMusicReq;//音乐pcm请求状态
    private boolean isWechatReq;
    private boolean isWeatherReq;
    private boolean isVrReq;
    private boolean isNewsReq;
    private boolean isBackgroudVrReq;

    //等待应答的监听，按音频类型缓存
    ConcurrentHashMap<Integer, OnSourceResponseListener> cacheListener = new ConcurrentHashMap<>();


    public VoiceSourceRequestManager(Context context) {
        this.context = context;
        audioStateManager = AudioStateManager.InstanceHolder.AUDIO_STATE_MANAGER;
        // Bound to the main looper, so the delayed default approval always runs on the main
        // thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only the context from the first call is kept; contexts passed to later calls are ignored.
     */
    public static VoiceSourceRequestManager getInstance(Context context) {
        if (voiceSourceRequestManager == null) {
            synchronized (VoiceSourceRequestManager.class) {
                if (voiceSourceRequestManager == null) {
                    voiceSourceRequestManager = new VoiceSourceRequestManager(context);
                }
            }
        }
        return voiceSourceRequestManager;
    }

    /**
     * 判断在请求结果未返回前，是否会被高优先级pcm打断，若被打断，重新设置请求状态
     *
     * @param type    请求数据类型
     * @param success 是否允许播放增强系统
     */
    public void handleResponse(int type, boolean success) {
        // Answers arrive one higher than the cache key because requests go out as type + 1; for
        // example, music is cached as 1, sent as 2, answered as 2, and maps back to 1 here.
        type = type - 1;
        OnSourceResponseListener requestListener = removeOneResponseListener(type);
        LogManager.ds("pcm", "handleResponse --> type = " + type + ", isSuccess = " + success + ", listener = " + requestListener);
        // An answer with no waiting listener, because it was already answered or cleared by
        // removeAllListener, is only logged.
        if (requestListener != null) {
            //重置请求状态
            setAudioRequest(type, false);
            // Priority is checked again because a higher-priority type may have started while
            // waiting; checkInterrupt returns the winning type, and any value other than this type
            // is reported as an interrupt carrying that winner.
            int interruptCode = audioStateManager.checkInterrupt(type);
            if (interruptCode != type) {
                requestListener.onInterrupt(interruptCode, true);
            } else {

                if (success) {
                    audioStateManager.checkPcmRequest(type);
                }
                audioStateManager.checkResponse(type, success);
                requestListener.onResult(type, success);
            }
        }
    }

    /**
     * Types outside 0 to 6 change no flag.
     */
    private void setAudioRequest(int type, boolean requestSate) {
        switch (type) {
            case 0:
                isNaviReq = requestSate;
                break;
            case 1:
                isMusicReq = requestSate;
                break;
            case 2:
                isWechatReq = requestSate;
                break;
            case 3:
                isWeatherReq = requestSate;
                break;
            case 4:
                isVrReq = requestSate;
                break;
            case 5:
                isNewsReq = requestSate;
                break;
            case 6:
                isBackgroudVrReq = requestSate;
                break;
        }
    }

    /**
     * Returns false for any type outside 0 to 6.
     */
    public boolean checkAudioReqState(int type) {
        boolean reqState = false;
        switch (type) {
            case 0:
                reqState = isNaviReq;
                break;
            case 1:
                reqState = isMusicReq;
                break;
            case 2:
                reqState = isWechatReq;
                break;
            case 3:
                reqState = isWeatherReq;
                break;
            case 4:
                reqState = isVrReq;
                break;
            case 5:
                reqState = isNewsReq;
                break;
            case 6:
                reqState = isBackgroudVrReq;
                break;
            default:
                break;
        }
        return reqState;
    }

    private OnSourceResponseListener removeOneResponseListener(int key) {
        OnSourceResponseListener requestListener = null;
        if (cacheListener.containsKey(key)) {
            requestListener = cacheListener.remove(key);
        }
        return requestListener;
    }

    /**
     * 调用方先进行判断，若允许播放返回true
     * 否则，返回false，不处理。接口回调通知，是否允许被更高优先级 audiotype 打断播放。
     *
     * @param type     请求播放数据类型
     * @param listener 资源调用接口
     * @return true：允许播放，对应安卓 onResult。
     */
    public boolean setOnSourceResponseListener(final int type, OnSourceResponseListener listener) {
        LogManager.ds("pcm", "setOnSourceResponseListener --> " + listener);
        boolean isPlay = true;
        int interruptCode = audioStateManager.checkInterrupt(type);
        // An interrupted request is neither cached nor flagged and sends nothing; the listener
        // hears onInterrupt synchronously and the caller gets false.
        if (interruptCode != type) {
            isPlay = false;
            listener.onInterrupt(interruptCode, true);
        } else {
            // A repeat request for a type that is still pending only replaces the listener, so one
            // request per type reaches the car and the latest listener gets its answer.
            if (cacheListener.containsKey(type)) {
                cacheListener.put(type, listener);
            } else {
                cacheListener.put(type, listener);
                //设置请求状态
                setAudioRequest(type, true);
                if (Configs.isConnectCar && GlobalConfig.isPcmNeedRequest()) {
                    WLMuManager.getInstance(context).sendData(JsonStringUtils.toPcmRequest(type + 1));
                }
            }
            //不需要发送请求时没有应答，延时回调默认允许播放
            if (!Configs.isConnectCar || !GlobalConfig.isPcmNeedRequest()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleResponse(type + 1, true);
                    }
                }, 100);
            }
        }
        // True only means no higher-priority type blocks this one; the final answer still arrives
        // through onResult or onInterrupt.
        return isPlay;
    }

    /**
     * Pending listeners are dropped but request flags stay as they are, so answers arriving later
     * are ignored.
     */
    public void removeAllListener() {
        cacheListener.clear();
    }
}
