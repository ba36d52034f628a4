/*
 * Sends navigation voice prompts to a TTS player and, when PCM transport is supported, streams the
 * player's PCM to the car. Prompt text arrives through onPlayTTSText. The player reports frames
 * through onPlayingData and state changes through onPlayStatus, which puts marker packets around
 * each utterance on the transport. After a pause or end marker, the player's callback thread
 * blocks on mTTSObject until notifyEngine runs. notifyEngine is triggered by the navi sound ending
 * in the audio state manager or by outputPcmToCar.
 */
package com.ellaza.meldeza.launcher.manager.navi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.iflytek.tts.TtsService.IWelinkTTSPlayer;
import com.iflytek.tts.TtsService.TTSPlayerImpl;
import com.iflytek.tts.TtsService.TTSUserListener;
import com.ellaza.mapdal.TTSManager;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.LogManager;
import com.ellaza.meldeza.launcher.pcm.audioMix.AudioStateListener;
import com.ellaza.meldeza.launcher.pcm.audioMix.AudioStateManager;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.PcmTransportFactory;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.impl.BasePcmTransportImpl;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.navi.utils.TaskManager;

public class NaviTTSManager implements TTSManager.TTSPlayerListener, AudioStateListener, TTSUserListener {

    private  Context mContext;

    private IWelinkTTSPlayer ttsPlayer;
    /**
     * These two fields form a one-shot gate. onPlayStatus clears mTTSReleased before sending an
     * end marker, and notifyTTSThread sets it and wakes the waiter. Every access happens under
     * this lock.
     */
    private Object mTTSObject = new Object();
    private boolean mTTSReleased;

    private static final int REQ_RESPONSE = 1;

    private BasePcmTransportImpl naviPcmTransport;

    /**
     * The audio format is read from the TTS stream header in the constructor and handed to the PCM
     * transport along with the frames.
     */
    private int rate;
    private int bit;
    private int channel;

    @SuppressLint("HandlerLeak")
    public NaviTTSManager(Context context) {
        this.mContext=context;
        Log.i("LLL", "NaviTTSManager---->init-->");
        TTSManager.setListener(this);
        TTSManager.TTSStreamHeaderInfo headerInfo = TTSManager.getTTSStreamHeaderInfo();
        rate = headerInfo.sampleRate;
        bit = headerInfo.bitsPerSample;
        channel = headerInfo.numChannels;

        // The audio-state registration and the transport are created only when PCM is supported.
        // Otherwise naviPcmTransport stays null, which is why every later use checks it.
        if(GlobalConfig.isPcmSupport()){
            AudioStateManager.InstanceHolder.AUDIO_STATE_MANAGER.registerAudioStateListener(this, AudioStateManager.TypeEnum.SOUND_NAVI);
            naviPcmTransport = PcmTransportFactory.cratePcmTransport(0,context);
            naviPcmTransport.setVoiceHeadInfo(rate, bit, channel,0);
        }



        //新建语音流播放器：需要传入实现回调类
        ttsPlayer = new TTSPlayerImpl();
        //初始化播放器对象
        ttsPlayer.init(4);
        //设置TTSUser回调
        ttsPlayer.setTTSUserListener(this);
        ttsPlayer.setOnlyOutPcm(true);
    }


    public void speakText(String text) {
        if (ttsPlayer != null) {
            ttsPlayer.playAndBlock(text);
        }
    }


    @Override
    public void onPlayTTSText(String text) {
        LogManager.d("TTS_PCM", "NaviTTSManager onPlayTTSText : text = " + text);

        speakText(text);
    }

    @Override
    public void onPlaySound(String s) {

    }

    @Override
    public int onPlaySoundInBackground(String s) {
        return 0;
    }

    @Override
    public void onForceStop() {

    }

    /**
     * Toggles PCM delivery on the player, then releases any callback thread still parked after a
     * pause or end marker.
     */
    public void outputPcmToCar(boolean isNeed) {
        LogManager.ds("TTS_PCM", "NaviTTSManager outputPcmToCar : outToCar = " + isNeed);
        if(ttsPlayer!=null) {
            ttsPlayer.needPcmData(isNeed);
            notifyEngine();
        }
    }

    public void notifyEngine() {
        LogManager.i("TTS_PCM", "NaviTTSManager notifyEngine --> ");
        // notifyTTSThread sets the flag even when no thread is waiting yet. A release that lands
        // after onPlayStatus clears the flag, but before it waits, is therefore kept.
        TaskManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                notifyTTSThread();
            }
        });
    }

    private void waitTTSThread() {
        synchronized (mTTSObject) {
            try {
                // The flag is checked in a loop, so a spurious wake-up does not end the wait. An
                // interrupt leaves the loop and returns without the flag set.
                while (!mTTSReleased) {
                    mTTSObject.wait();
                }
            } catch (InterruptedException e) {
            }
        }
    }

    private void notifyTTSThread() {
        synchronized (mTTSObject) {
            mTTSReleased = true;
            mTTSObject.notifyAll();
        }
    }

    /**
     * This method and cancelNaviPcmThread do nothing when PCM is unsupported or no transport was
     * created.
     */
    public void startNaviPcmThread(){
        if(naviPcmTransport!=null && GlobalConfig.isPcmSupport()) {
            naviPcmTransport.startTransportThread();
        }
    }

    public void cancelNaviPcmThread(){
        if(naviPcmTransport!=null  && GlobalConfig.isPcmSupport()) {
            naviPcmTransport.cancelTransportThread();
        }
    }



    public void enableSound(boolean enabled) {
        if (ttsPlayer != null) {
            ttsPlayer.enableSound(enabled);
        }
    }


    @Override
    public void soundStart(int audioType) {


    }

    @Override
    public void soundEnd(int audioType) {

        LogManager.d("TTS_PCM", "NaviTTSManager soundEnd : audioType = " + audioType);
        // The navi sound ending in the audio state manager releases the callback thread held in
        // onPlayStatus.
        notifyEngine();
    }

    @Override
    public void soundPause(int audioType) {


    }

    @Override
    public void soundResume(int audioType) {


    }

    /**
     * 播放中的数据.这里默认为pcm数据
     */
    @Override
    public void onPlayingData(final int i, final byte[] bytes) {
        // Frames go out with type 0, distinct from the 1 and 2 markers sent by onPlayStatus. They
        // are dropped unless the car is connected and PCM is supported.
        if (naviPcmTransport != null && Configs.isConnectCar && GlobalConfig.isPcmSupport()) {
            naviPcmTransport.producePcm(bytes, 0, 0);
        }

    }

    /**
     * 播放状态的回调
     */
    @Override
    public void onPlayStatus(TTSUserListener.PlayStatus playstatus) {

        LogManager.d("TTS_PCM", "NaviTTSManager onPlayStatus : playstatus = " + playstatus);
        switch (playstatus) {
            case START:
            case RESUME:

                if (naviPcmTransport != null && Configs.isConnectCar && GlobalConfig.isPcmSupport()) {
                    AppUtils.writeTxtToFile("pcm", "onStart: ");
                    naviPcmTransport.producePcm(new byte[0], 1, 0);
                }
                break;

            case PAUSE:
            case END:
                if (naviPcmTransport != null && Configs.isConnectCar && GlobalConfig.isPcmSupport()) {
                    AppUtils.writeTxtToFile("pcm", "onFinish: ");
                    // The flag is cleared before the end marker is sent. That way a release
                    // arriving right after producePcm is recorded, and waitTTSThread returns at
                    // once instead of missing it.
                    synchronized (mTTSObject) {
                        mTTSReleased = false;
                    }
                    naviPcmTransport.producePcm(new byte[0], 2, 0);
                    // Parks this callback thread until notifyEngine runs from soundEnd or
                    // outputPcmToCar. With no car connection or no PCM support, PAUSE and END
                    // never wait.
                    waitTTSThread();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 播放进度的变化
     *
     * @param start：当前播放的文字开始索引
     * @param end：当前播放的文字结束索引
     * @param percent：当前播放到第几个字符
     */
    @Override
    public void onPlayProgressChange(int start, int end, int percent) {

    }


}
