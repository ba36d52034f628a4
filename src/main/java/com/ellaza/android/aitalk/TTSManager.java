/*
 * Manages queued text-to-speech playback whose synthesized audio is emitted as PCM to a transport
 * rather than played directly. play appends a PlayData to both playQueue and the transport, and
 * starts synthesis only when idle. Begin and end signals come from the player (onPlayStatus) or
 * the audio state manager (soundStart, soundEnd). All of them pass through onPlayStateChanged into
 * a main-looper handler, so stateStart and stateEnd run on the main thread. stateEnd drops the
 * finished head item and starts the next, which gives first-in first-out playback. init must run
 * first because it creates the player, transport and handler.
 */
package com.ellaza.android.aitalk;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.iflytek.tts.TtsService.IWelinkTTSPlayer;
import com.iflytek.tts.TtsService.TTSPlayerImpl;
import com.iflytek.tts.TtsService.TTSUserListener;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.LogManager;
import com.ellaza.meldeza.launcher.pcm.audioMix.AudioStateListener;
import com.ellaza.meldeza.launcher.pcm.audioMix.AudioStateManager;
import com.ellaza.meldeza.launcher.pcm.bean.PlayData;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.PcmTransportFactory;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.impl.BasePcmTransportImpl;
import com.ellaza.meldeza.launcher.util.CarDeviceSNUtil;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;

import java.util.ArrayList;
import java.util.List;

/**
 * 合成管理类
 */
public class TTSManager implements  AudioStateListener, TTSUserListener {
    public static final int TTS_PLAY_STATE_START = 0;
    public static final int TTS_PLAY_STATE_END = 1;
    public static final int TTS_PLAY_STATE_PAUSE = 2;

    /**
     * Set true only in stateStart and false only in stateEnd. play reads it to decide whether to
     * start synthesis at once.
     */
    private volatile boolean mIsPlaying = false;

    /*合成语音工具*/
    private IWelinkTTSPlayer ttsPlayer;

    private OnTTSListener listener;

    /*是否发送pcm*/
    private volatile boolean isSendPcm = false;
    /**
     * The head is the item being synthesized and stays queued until stateEnd removes it. This is
     * why play starts synthesis only when the size is exactly 1.
     */
    private List<PlayData> playQueue = new ArrayList<>();//播放队列
    private BasePcmTransportImpl pcmTransport;

    private Handler handler;
    private int rate;
    private int bit;
    private int channel;
    private Context context;
    //是否音频接管状态改变
    private boolean isConnectStateChanged;
    //是否连接蓝牙
    private boolean isConnectBlueToothState;

    public TTSManager(OnTTSListener listener) {
        this.listener = listener;
    }

    public void init(Context context, String appPath) {
        /*声音初始化*/
        ttsPlayer = new TTSPlayerImpl();
        ttsPlayer.init(AudioManager.STREAM_MUSIC);
        ttsPlayer.setTTSUserListener(this);
        ttsPlayer.setOnlyOutPcm(true);
        this.context = context;
        rate = 16000;
        bit = 16;
        channel = 1;

        pcmTransport = PcmTransportFactory.cratePcmTransport(2, context);
        pcmTransport.setVoiceHeadInfo(rate, bit, channel, 4);
        AudioStateManager.InstanceHolder.AUDIO_STATE_MANAGER.registerAudioStateListener(this, AudioStateManager.TypeEnum.SOUND_TTS);
        // Message 1 runs stateStart. Message 2 runs stateEnd only while playing, so a second end
        // signal, such as the player's own end arriving after stop already ran stateEnd, does not
        // remove another queue item.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        stateStart();
                        break;
                    case 2:
                        Log.d("qrc", "handleMessage: " + mIsPlaying);
                        if (mIsPlaying) {
                            stateEnd();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Requires init, which creates pcmTransport.
     */
    public void setVoiceHeadInfo(int rate, int bit, int channel) {
        pcmTransport.setVoiceHeadInfo(rate, bit, channel, 2);
    }


    /**
     * 音频接管状态改变时，设置播放器是否需要输出pcm数据
     *
     * @param isSendPcm
     */
    public void onConnectStateChanged(boolean isSendPcm) {
        // Calling this during playback sets isConnectStateChanged, so the next stateEnd keeps the
        // head and plays it again. For example, with queue [A, B] and A playing, A is replayed
        // after the switch, before B.
        if (ttsPlayer == null) {
            throw new RuntimeException("TTSPlayer 未初始化 .");
        }

        // 合成中状态改变时，本次结束后不移除队首
        if (mIsPlaying) {
            isConnectStateChanged = true;
        }
        ttsPlayer.needPcmData(isSendPcm);
    }


    /**
     * 合成状态变化监听
     *
     * @param state 0: 开始播放; 1: 播放结束
     */

    public void onPlayStateChanged(int state) {
        // Other state values are ignored. Posting to the handler instead of calling directly moves
        // the state change onto the main thread.
        switch (state) {
            case 0:
                handler.obtainMessage(1).sendToTarget();
                break;
            case 1:
                handler.obtainMessage(2).sendToTarget();
                break;
        }
    }

    /**
     * Example: idle with an empty queue, play("a") queues "a" and synthesizes it at once. A
     * play("b") right after sees size 2 and waits, even if the start event for "a" has not arrived
     * yet.
     */
    public void play(String s, int audioType) {
        //绑定音频类型和文字
        PlayData playData = new PlayData(s, audioType);
        playQueue.add(playData);
        pcmTransport.addPlayData(playData);
        LogManager.d("pcm", "play: mIsPlaying " + mIsPlaying);
        // When something is already playing or queued ahead, the new item only waits. stateEnd plays it later.
        if (!mIsPlaying && playQueue.size() == 1) {
            ttsPlayer.play(s);
        }
    }

    /**
     * Follows the same queuing rule as the text-only play. voiceDatas travels in the PlayData to
     * the transport, and its size is read for logging.
     */
    public void play(String s, ArrayList<byte[]> voiceDatas, int audioType) {
        PlayData playData = new PlayData(s, audioType, voiceDatas);
        playQueue.add(playData);
        pcmTransport.addPlayData(playData);
        LogManager.ds("tts_debug", "AitalkManager mIsPlaying= " + mIsPlaying + " & type=" + audioType
                + " & len=" + voiceDatas.size());
        if (!mIsPlaying && playQueue.size() == 1) {
            ttsPlayer.play(s);
        }
    }

    public boolean isPlaying() {
        return this.mIsPlaying;
    }

    /**
     * The queue is cleared first, so the direct stateEnd call removes and starts nothing. It still
     * resets the connect-state flag, sets mIsPlaying false and notifies END at once, and the
     * handler check then drops a late end from the player.
     */
    public void stop() {
        ttsPlayer.stop();
        playQueue.clear();
        pcmTransport.clearPlayData();
        stateEnd();
        pcmTransport.clearPcmData();
    }

    public void setVolume(float leftVolume, float rightVolume) {
    }

    public void pausePlay() {
        ttsPlayer.pause();
    }

    public void resumePlay() {
        ttsPlayer.resume();
    }

    private void stateStart() {
        mIsPlaying = true;
        LogManager.ds("tts_debug", "AitalkManager stateStart");
        if (listener != null) {
            listener.onSoundChanged(OnTTSListener.STATUS_SOUND_BEGIN);
        }
    }

    /**
     * The head is removed before the transport is reloaded and before the next item starts, so the
     * transport holds only items still waiting.
     */
    private void stateEnd() {
        mIsPlaying = false;
        LogManager.ds("tts_debug", "AitalkManager stateEnd size=" + playQueue.size()
                + " & isConnectStateChanged=" + isConnectStateChanged);
        if (Configs.isNoWxMessagePlaying) {
            Configs.isNoWxMessagePlaying = false;
        }
        if (!isConnectStateChanged && playQueue.size() > 0) {
            playQueue.remove(0);
        }
        if (isConnectStateChanged) {
            isConnectStateChanged = false;
        }
        // When not connected to the car, the transport's play list is rebuilt from the remaining
        // queue.
        if (!Configs.isConnectCar) {
            pcmTransport.clearPlayData();
            pcmTransport.addPlayData(playQueue);
        }
        // Listeners get END for each item, even when another item starts right after it.
        if (listener != null) {
            listener.onSoundChanged(OnTTSListener.STATUS_SOUND_END);
        }
        if (playQueue.size() > 0) {
            ttsPlayer.play(playQueue.get(0).content);
        }
    }


    public void startTTSPcmThread() {
        pcmTransport.startTransportThread();
    }

    public void cancelTTSPcmThread() {
        pcmTransport.cancelTransportThread();
    }


    /**
     * Audio state manager start and end events share the same path as the player's own events.
     */
    @Override
    public void soundStart(int audioTpe) {
        onPlayStateChanged(0);
    }

    @Override
    public void soundEnd(int audioType) {
        LogManager.d("pcm", "soundEnd: audioType " + audioType);
        onPlayStateChanged(1);
    }

    /**
     * Types 2 and 6 pause the voice broadcast and type 3 stops the weather broadcast; other types
     * are ignored.
     */
    @Override
    public void soundPause(int audioTpe) {
        switch (audioTpe) {
            case 2:
                LogManager.ds("pcm", "soundPause: wx ");
                VoiceBroadcast.getInstance(context).pause();
                break;
            case 3:
                VoiceBroadcast.getInstance(context).stopWeather();
                break;
            case 6:
                VoiceBroadcast.getInstance(context).pause();
                break;

        }
    }

    @Override
    public void soundResume(int audioTpe) {
        // Type 2 also clears the intercept flag before resuming; type 6 has no resume case here.
        switch (audioTpe) {
            case 2:
                LogManager.d("wechat_link_log", "wxsoundResume: ");
                AudioStateManager.InstanceHolder.AUDIO_STATE_MANAGER.setWXIntercept(false);
                VoiceBroadcast.getInstance(context).resume();
                break;
            case 3:
                VoiceBroadcast.getInstance(context).startBroadcast();
                break;
        }
    }

    @Override
    public void onPlayingData(int len, byte[] data) {
        // Each chunk goes to the transport with marker 0. onPlayStatus sends empty chunks marked 1
        // for start or resume and 2 for pause or end.
        pcmTransport.producePcm(data, 0, 0);


    }


    @Override
    public void onPlayStatus(PlayStatus playStatus) {
        LogManager.d("pcm", "onPlayStatus: " + playStatus);
        // When connected to the car with PCM support, only markers go into the PCM stream and no
        // state change is posted here. Otherwise state changes are posted directly, and a pause
        // counts as an end.
        switch (playStatus) {
            case START:
            case RESUME:
                if (Configs.isConnectCar && GlobalConfig.isPcmSupport()) {
                    pcmTransport.producePcm(new byte[0], 1, 0);
                } else {
                    onPlayStateChanged(0);
                }
                break;
            case PAUSE:
            case END:
                if (Configs.isConnectCar && GlobalConfig.isPcmSupport()) {
                    pcmTransport.producePcm(new byte[0], 2, 0);
                } else {
                    LogManager.d("vr", "onPlayStatus end "
                            + " CommonUtil.isBluetoothConnect()" + CommonUtil.isBluetoothConnect()
                            + " isHaMaSn  = " + CarDeviceSNUtil.isHaimaSN() );
                    // 连接蓝牙时延迟通知播放结束
                    if (CommonUtil.isBluetoothConnect()) {
                        // With Bluetooth connected, the end is posted after 700 ms, or after 1000
                        // ms when the device serial check passes. mIsPlaying stays true while
                        // waiting, so play only queues new items during the delay.
                        int  delayTime = 700;
                        if (CarDeviceSNUtil.isHaimaSN()){
                            delayTime = 1000;
                        }
                        LogManager.d("vr", "onPlayStatus end "
                                +" delayTime "+delayTime);
                        handler.postDelayed(new Runnable() {
                            @Override public void run() {
                                LogManager.d("vr", "onPlayStatus   handler  onPlayStateChanged   delayTime ");
                                onPlayStateChanged(1);
                            }
                        },delayTime);
                    }else {
                        onPlayStateChanged(1);
                    }

                }
                break;
        }
    }

    @Override
    public void onPlayProgressChange(int start, int end, int len) {
    }


    public void setIsConnectBlueTooth(boolean isConnect) {
        LogManager.d("vr","setIsConnectBlueTooth"+isConnect);
        isConnectBlueToothState = isConnect;
    }
}
