/*
 * Static front end that routes a native TTS engine's playback events either to an app-supplied
 * TTSPlayerListener or to the built-in TTSPlayer. init must run first: it starts TTSPlayer,
 * creates a Handler on the calling thread's looper, and gives the native side an
 * InternalEventHandler. That handler's methods apply optional delays, force-stop checks and text
 * notifications before dispatching. A listener set during playback is held back and swapped in by
 * the Handler just before nativeCallback runs. PCM data from TTSPlayer goes to an optional stream
 * listener, and its finish event parks the calling thread until notifyTTSThread releases it.
 */
package com.ellaza.mapdal;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * TTS管理器
 */
public final class TTSManager {
    private final static String TAG = "[TTSManger]";
    /**
     * Returned by onPlaySoundInBackground when a force stop is active, so a skipped sound reports
     * success.
     */
    private final static int TTS_SUCCESS = 0;
    private static TTSPlayerListener mPlayerListener = null;
    private static TTSPlayerListener mAttemptPlayerListener = null;
    /**
     * Kept apart from the pending listener so that a pending null, meaning fall back to TTSPlayer,
     * can still be applied.
     */
    private static boolean mHasAttemptPlayerListener = false;
    private static TTSRoleDescription mTtsRoleDescription = null;
    private static boolean mInited = false;
    private static Handler mHandler = null;
    private static long mDelayedDurationBeforePlayTTS = 0;  //延迟播放TTS时间
    private static long mDelayedDurationAfterPlayTTS = 0;  //播放完TTS之后延迟时间
    private static TTSTextChangeListener mTextChangeListener = null;
    private static TTSStreamDataChangeListener mTTSStreamDataChangeListener = null;
    /**
     * Monitor on which onFinish parks the TTS thread and which notifyTTSThread signals.
     */
    public static Object mTTSObject = new Object();
    private static boolean mIsBlockTTSThread = false;

    /**
     * 调整TTS音量值
     *
     * @param volume 音量值
     */
    public static void setVolume(int volume) {
        TTSPlayer.setStreamVolume(volume);
    }

    /**
     * 获取音量值
     *
     * @return volume 音量值
     */
    public static int getVolume() {
        return TTSPlayer.getStreamVolume();
    }

    /**
     * TTS在开始播放后失去音频焦点后的停止策略
     *
     * @param Strategy 失去音频焦点,停止策略
     */
    public static void setFocusLossStrategy(int Strategy) {
        TTSPlayer.setFocusLossStrategy(Strategy);
    }

    /**
     * 调节音量
     *
     * @param volue 音量值
     */
    public static void setStreamVolume(int volue) {
        TTSPlayer.setStreamVolume(volue);
    }

    /**
     * 获取音量
     *
     * @return 音量值
     */
    public static int getStreamVolume() {
        return TTSPlayer.getStreamVolume();
    }

    /**
     * @param left  左声道大小
     * @param right 右声道大小
     * @brief 设置播放声音大小
     */
    public static void setPlayerVolume(float left, float right) {
        TTSPlayer.setPlayerVolume(left, right);
    }

    /**
     * 获取播放器声音的大小
     *
     * @param volume float[2]{左,右}
     */
    public static void getPlayerVolume(float[] volume) {
        TTSPlayer.getPlayerVolume(volume);
    }

    /**
     * 是否正在播放
     */
    public static boolean isMediaPlaying() {
        return TTSPlayer.isMediaPlaying();
    }

    /**
     * 暂停播放
     */
    public static void pausePlay() {
        TTSPlayer.pausePlay();
    }

    /**
     * 重新播放
     */
    public static void resumePlay() {
        TTSPlayer.resumePlay();
    }

    /**
     * 初始化TTS管理器
     *
     * @param am              audioManager
     * @param audioStreamType 音频流类型AudioManager.STREAM_***
     */
    protected static void init(AudioManager am, int audioStreamType) {
        if (!mInited) {
            TTSPlayer.init(am, audioStreamType);
            // Handler() binds to the looper of the thread calling init, so handleMessage, and with
            // it the listener swap and nativeCallback, runs on that thread.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (mHasAttemptPlayerListener) {
                        mPlayerListener = mAttemptPlayerListener;
                        mAttemptPlayerListener = null;
                        mHasAttemptPlayerListener = false;
                    }
                    nativeCallback();
                }
            };
            mTtsRoleDescription = new TTSRoleDescription(1, "默认", null, 0);
            // The native side receives the internal handler, not the app listener, so the delays
            // and force-stop checks below apply to every event.
            nativeInit(mInternalEventHandler);
            TTSPlayer.setTTSStreamDataChangeListener(mInternalTTSStreamDataChangeListener);
            mInited = true;
        }
    }

    /**
     * 设置TTSPlayerListener, 若当前TTS未播放完成, 则在主线程回调时生效
     */
    public static void setListener(TTSPlayerListener listener) {
        NativeEnv.enforceMainThread();
        // Replacing the listener mid-utterance could split one utterance between two targets, so
        // the change is held until the Handler's next message.
        if (TTSPlayer.isTTSPlayingCompeleted()) {
            mPlayerListener = listener;
        } else {
            mAttemptPlayerListener = listener;
            mHasAttemptPlayerListener = true;
        }
    }

    /**
     * 设置需要屏幕显示的tts文本.
     * 初始化之后调用才生效
     *
     * @param listener 回调接口. null表示删除当前的设置
     */
    public static void setTTSTextChangeListener(TTSTextChangeListener listener) {
        // Calls made before init are ignored, and the listener is not set later either.
        if (mInited) {
            mTextChangeListener = listener;
        }
    }

    /**
     * 设置OnAudioFocusChangeListener的单例对象, 详见AudioManager.OnAudioFocusChangeListener
     *
     * @param afc AudioManager.OnAudioFocusChangeListener的单例对象
     */
    public static void setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener afc) {
        TTSPlayer.setOnAudioFocusChangeListener(afc);
    }

    /**
     * Does nothing before init or after cleanup, so no message is queued to a Handler that was
     * never created.
     */
    private static void sendMessageToMainThread() {
        if (!mInited || mHandler == null) {
            return;
        }
        mHandler.sendEmptyMessage(0);
    }

    private static void notifyAudioThread(boolean assumeMute) {
        // Passed on only while TTSPlayer is the playback target, meaning no app listener is
        // installed.
        if (mInited && mPlayerListener == null) {
            TTSPlayer.notifyAudioThread(assumeMute);
        }
    }

    /**
     * 释放TTS管理器
     */
    protected static void cleanup() {
        if (mInited) {
            // Cleared first, so the gated methods become no-ops while teardown runs.
            // notifyTTSThread then releases any thread parked in onFinish before the native engine
            // and the player are shut down.
            mInited = false;
            notifyTTSThread();
            nativeCleanup();
            TTSPlayer.cleanup();
        }
    }

    public static TTSRoleDescription[] enumTTSRoles() {
        // Before init this returns an empty array rather than null.
        return mInited ? nativeEnumTTSRoles() : new TTSRoleDescription[0];
    }

    public static TTSRoleDescription getRole() {
        return mInited ? mTtsRoleDescription : null;
    }

    /**
     * 设置成功后可调用getRole()获取相应的role
     */
    public static void setRole(TTSRoleDescription ttsRoleDescription) {
        if (mInited) {
            // The native engine is switched first; the field is updated only afterwards, so
            // getRole reports the new role once the call has been made.
            nativeSetTTSRoleByFileName(ttsRoleDescription.getFileName());
            synchronized (mTtsRoleDescription) {
                mTtsRoleDescription = ttsRoleDescription;
            }
        }
    }

    /**
     * 恢复默认TTS发音人
     */
    public static void resetRole() {
        if (mInited) {
            // A null file name makes the native side use its default voice, matching the default
            // description stored below.
            nativeSetTTSRoleByFileName(null);
            synchronized (mTtsRoleDescription) {
                mTtsRoleDescription = new TTSRoleDescription(1, "默认", null, 0);
            }
        }
    }

    /**
     * 是否强制停止播放
     */
    public static boolean isForceStop() {
        return mInited ? nativeIsForceStop() : false;
    }

    public static void forceStop() {
        if (mInited) {
            nativeForceStop();
        }
    }

    /**
     * 开始TTS播放需要增加的延时
     *
     * @param duration 单位:毫秒ms
     */
    public static void setDelayedDurationBeforePlayTTS(long duration) {
        // Read on the native event thread before each utterance, so a change takes effect from the
        // next utterance on.
        mDelayedDurationBeforePlayTTS = duration;
    }

    /**
     * TTS播放完成后需要增加的延时
     *
     * @param duration 单位:毫秒ms
     */
    public static void setDelayedDurationAfterPlayTTS(long duration) {
        mDelayedDurationAfterPlayTTS = duration;
    }

    /**
     * 播放TTS和声音时，是否请求音频焦点
     *
     * @param enable true:请求音频焦点; false:不请求音频焦点
     */
    public static void enableRequestAudioFocus(boolean enable) {
        if (mInited) {
            TTSPlayer.enableRequestAudioFocus(enable);
        }
    }

    /**
     * 设置请求焦点的持续时间类型
     *
     * @param durationHint AudioManager.AUDIOFOCUS_GAIN*
     */
    public static void setDurationHint(int durationHint) {
        if (mInited) {
            TTSPlayer.setDurationHint(durationHint);
        }
    }

    /**
     * 强制释放所有音频焦点
     */
    public static void forceAbandonAudioFocus() {
        if (mInited) {
            TTSPlayer.abandonAllAudioFocus();
        }
    }

    /**
     * 
     * @brief 在当前播放的TTS文字后面追加内容
     */
    public static void appendContentToTTSText(String text) {
        if (mInited) {
            TTSPlayer.appendContentToTTSText(text);
        }
    }

    public interface TTSPlayerListener {
        void onForceStop();

        void onPlayTTSText(String text);

        void onPlaySound(String fileName);

        int onPlaySoundInBackground(String fileName);
    }

    public interface TTSTextChangeListener {
        /**
         * 由于可能在播放TTS之前发生延时等原因, 屏幕显示的文字可能和播放的文字有差别
         *
         * @param text 播放TTS语音的文本, 可能为null
         */
        public void onTTSTextChange(String text);
    }

    /**
     * 将底层TTS的callback封装成PCM的回调
     */
    public static interface TTSStreamDataChangeListener {
        void onStart();

        void onNewData(byte[] pcmData);

        void onFinish();
    }

    public static class TTSStreamHeaderInfo {
        public int sampleRate;
        public int bitsPerSample;
        public int numChannels;

        public TTSStreamHeaderInfo(int sampleRate, int bitsPerSample, int numChannels) {
            super();
            this.sampleRate = sampleRate;
            this.bitsPerSample = bitsPerSample;
            this.numChannels = numChannels;
        }
    }

    private interface InternalEventHandler {
        void onPlayTTSText(String text);

        void onPlaySound(String fileName);

        int onPlaySoundInBackground(String fileName);

        void onForceStop();
    }

    /**
     * 将TTS音频数据转发给外部设置的监听
     */
    private static TTSStreamDataChangeListener mInternalTTSStreamDataChangeListener = new TTSStreamDataChangeListener() {

        @Override
        public void onStart() {
            if (mTTSStreamDataChangeListener != null) {
                mTTSStreamDataChangeListener.onStart();
            }
        }

        @Override
        public void onFinish() {
            /**
             * 结束回调后阻塞TTS线程, 直到notifyTTSThread被调用
             */
            if (mTTSStreamDataChangeListener != null) {
                mTTSStreamDataChangeListener.onFinish();
                synchronized (mTTSObject) {
                    mIsBlockTTSThread = true;
                    // Looping on the flag absorbs spurious wakeups, and an interrupt only logs and
                    // waits again; only notifyTTSThread, directly or through disconnectCar or
                    // cleanup, ends the wait.
                    while (mIsBlockTTSThread) {
                        try {
                            mTTSObject.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void onNewData(byte[] streamData) {
            if (mTTSStreamDataChangeListener != null) {
                mTTSStreamDataChangeListener.onNewData(streamData);
            }
        }
    };
    private static InternalEventHandler mInternalEventHandler = new InternalEventHandler() {
        @Override
        public void onPlayTTSText(String text) {
            Log.i("zb123", "TTSManager onPlayTTSText 241");

            // These sleeps block the thread delivering the event. With 300 ms before and 500 ms
            // after, each utterance holds that thread about 800 ms beyond the playback call
            // itself.
            if (mDelayedDurationBeforePlayTTS > 0) {
                try {
                    Thread.sleep(mDelayedDurationBeforePlayTTS);
                } catch (InterruptedException e) {
                }
            }

            // Checked after the delay, so a forceStop issued during the wait skips both the text
            // notification and playback.
            if (isForceStop()) {
                Log.i("zb123", "TTSManager isForceStop 252");
                // 在延迟等待的时候希望取消，则直接返回
                return;
            }

            // The display text is announced before playback starts, and it is announced whether
            // the app listener or TTSPlayer plays it.
            if (mTextChangeListener != null) {
                mTextChangeListener.onTTSTextChange(text);
            }
            
            if (mPlayerListener != null) {
                mPlayerListener.onPlayTTSText(text);
            } else {
                TTSPlayer.playTTSText(text);
            }
            
            if (mDelayedDurationAfterPlayTTS > 0) {
                try {
                    Thread.sleep(mDelayedDurationAfterPlayTTS);
                } catch (InterruptedException e) {
                }
            }
        }

        @Override
        public void onPlaySound(String fileName) {
            if (isForceStop()) return;
            if (mPlayerListener != null) {
                mPlayerListener.onPlaySound(fileName);
            } else {
                TTSPlayer.playSound(fileName);
            }
        }

        @Override
        public int onPlaySoundInBackground(String fileName) {
            // Same rule as onPlaySound: while force-stopped nothing plays and TTS_SUCCESS is
            // returned; otherwise the return value comes from whichever target plays the sound.
            return (isForceStop()) ? TTS_SUCCESS : ((mPlayerListener != null) ? mPlayerListener.onPlaySoundInBackground(fileName) : TTSPlayer.playSoundInBackground(fileName));
        }

        @Override
        public void onForceStop() {
            if (mPlayerListener != null) {
                Log.i("zb123", "TTsManager 308");
                mPlayerListener.onForceStop();
            } else {
                Log.i("zb123", "TTsManager 311");
                TTSPlayer.forceStop();
            }
        }
    };

    /**
     * 设置TTS数据监听
     *
     * @param listener
     */
    public static void setTTSPcmDataChangeListener(TTSStreamDataChangeListener listener) {
        // Not gated on init, unlike the text listener, so it can be set beforehand; null stops
        // forwarding and also stops onFinish from blocking.
        mTTSStreamDataChangeListener = listener;
    }

    /**
     * @param enable 设置是否回调tts音频数据
     */
    public static void enableCallbackTTSStream(boolean enable) {
        TTSPlayer.enableCallbackTTSStream(enable);
    }

    /**
     * 获取是否支持tts音频数据回调
     */
    public static boolean isCallbackTTSStreamEnabled() {
        return TTSPlayer.isCallbackTTSStreamEnabled();
    }

    /**
     * @brief 获取TTS音频数据头部信息
     */
    public static TTSStreamHeaderInfo getTTSStreamHeaderInfo() {
        // Fixed format of 16000 Hz, 16-bit, mono, so the PCM arrives at 16000 × 2 bytes × 1
        // channel = 32000 bytes per second.
        return new TTSStreamHeaderInfo(16000, 16, 1);
    }

    /**
     * 通知TTS线程不要被挂起，这样可以启动下一个任务开始播放TTS
     */
    public static void notifyTTSThread() {
        synchronized (mTTSObject) {
            // Signals only when a thread is actually parked, and clears the flag first so the
            // woken thread leaves its wait loop.
            if (mIsBlockTTSThread) {
                mIsBlockTTSThread = false;
                mTTSObject.notifyAll();
            }
        }
    }

    public static void connectCar() {
        enableCallbackTTSStream(true);
    }

    public static void disconnectCar() {
        // Turning callbacks off alone would leave a thread parked in onFinish, so it is released
        // as well.
        enableCallbackTTSStream(false);
        notifyTTSThread();
    }

    public class ErrorType {
        public final static int none = 0;
        public final static int fileError = 1;
        public final static int isPlaying = 2;
        public final static int initError = 3;
        public final static int otherError = 4;
    }

    public static class FocusLossStrategy {
        public final static int stopVoice = 0;
        public final static int weakerVoice = 1;
    }

    private native static void nativeInit(InternalEventHandler internalEventHandler);

    private native static void nativeSetInternalListener(InternalEventHandler internalEventHandler);

    private native static void nativeCallback();

    private native static void nativePlayTTSText(String text);

    private native static void nativeCleanup();

    private native static TTSRoleDescription[] nativeEnumTTSRoles();

    /**
     * 此函数仅用于TTSManager内部, 不提供给外部调用
     *
     * @param fileName 发音人文件名, 来自TTSRoleDescription, 当fileName为null使用默认发音人
     */
    private native static void nativeSetTTSRoleByFileName(String fileName);

    /**
     * 此函数仅用于TTSManager内部, 不提供给外部调用
     */
    private native static boolean nativeIsForceStop();

    /**
     * 此函数仅用于TTSManager内部, 不提供给外部调用
     */
    private native static void nativeForceStop();

}
