package com.ellaza.android.aitalk;

import android.content.Context;
import android.media.AudioManager;

import com.ellaza.meldeza.launcher.LogManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.OnAitalkTTSListener;

/**
 * Spoken answers and prompts of the voice assistant: one TTSManager (queue, PCM to the car) shared
 * by the app. Each playAitalkText names the listener that hears the start and end of that text;
 * the latest caller's listener gets both events.
 */
public class AitalkManager implements OnTTSListener {

    private static AitalkManager instance;

    private final Context mContext;
    private TTSManager ttsManager;
    private OnAitalkTTSListener currentListener;

    private AitalkManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ttsManager = new TTSManager(this);
        ttsManager.init(mContext, mContext.getFilesDir().getAbsolutePath());
    }

    public static synchronized AitalkManager getInstance(Context context) {
        if (instance == null) {
            instance = new AitalkManager(context);
        }
        return instance;
    }

    /**
     * Speaks text as the given sound type (PcmConfigs.SOUND_*); listener (may be null) hears its
     * begin and end. Empty text is not spoken.
     */
    public void playAitalkText(String text, int audioType, OnAitalkTTSListener listener) {
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        currentListener = listener;
        LogManager.d("tts", "AitalkManager play(" + audioType + "): " + text);
        ttsManager.play(text, audioType);
    }

    public boolean isPlaying() {
        return ttsManager.isPlaying();
    }

    /** Stops the text being spoken and drops the queue. */
    public void stop() {
        ttsManager.stop();
    }

    /** Car PCM link up: the PCM goes to the car instead of the phone's speaker; down: back to the phone. */
    public void onConnectStateChanged(boolean isConnect) {
        ttsManager.onConnectStateChanged(isConnect);
        if (isConnect) {
            ttsManager.startTTSPcmThread();
        } else {
            ttsManager.cancelTTSPcmThread();
        }
    }

    /** Makes a prompt audible: the media volume is raised to at least 60 % of its range. */
    public void setHeighVoice() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int wanted = (max * 6 + 9) / 10;
            if (am.getStreamVolume(AudioManager.STREAM_MUSIC) < wanted) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, wanted, 0);
            }
        }
    }

    /** With Bluetooth audio the end of a text is reported a little later (the link lags). */
    public void setBlueToothConnectSate(boolean isConnect) {
        ttsManager.setIsConnectBlueTooth(isConnect);
    }

    public void release() {
        ttsManager.stop();
        ttsManager.cancelTTSPcmThread();
        currentListener = null;
        synchronized (AitalkManager.class) {
            instance = null;
        }
    }

    @Override
    public void onSoundChanged(int status) {
        OnAitalkTTSListener l = currentListener;
        if (l != null) {
            l.onSoundChanged(status == STATUS_SOUND_BEGIN ? OnAitalkTTSListener.STATUS_SOUND_BEGIN
                    : OnAitalkTTSListener.STATUS_SOUND_END);
        }
    }
}
