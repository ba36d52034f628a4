// Stand-in for the hcicloud SDK class com.velvalia.hcicloudsdk.android.tts.player.TTSPlayer: a
// player that synthesises text with the engine (through the SDK's TtsSynth) and reports to its
// TTSPlayerListener: BEGIN, a progress event a syllable, the PCM (onPlayerPlaying), END; errors
// as PLAYER_EVENT_ENGINE_ERROR. States: 0 not initialised, 1 idle, 2 playing, 3 paused.
// Muting keeps the events and the PCM but the sound is off.
package com.velvalia.hcicloudsdk.android.tts.player;

import android.content.Context;

import com.velvalia.hcicloudsdk.common.tts.ConfigParams;
import com.velvalia.hcicloudsdk.common.tts.ITtsHandler;
import com.velvalia.hcicloudsdk.common.tts.TtsSynth;
import com.velvalia.hcicloudsdk.common.tts.TtsSynthSyllable;
import com.velvalia.hcicloudsdk.player.PlayerEvent;
import com.velvalia.hcicloudsdk.player.TTSPlayerListener;

import java.util.ArrayList;

/**
 * Forwards the engine's callbacks to the listener: play() refuses with code 1 unless the player is
 * idle and the text is not empty, and with 402 when there is no capKey, and progress counts one
 * syllable at a time against total, the text length. pause() and resume() only switch the state
 * and fire events, so audio and progress keep arriving while paused and onFinish sets IDLE
 * regardless; the context, the stream type and the mute flag never reach any output.
 */
public class TTSPlayer {
    public static final int PLAYER_STATE_NOT_INIT = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSE = 3;

    private final TTSPlayerListener listener;
    private final TtsSynth synth;
    private volatile int state = PLAYER_STATE_IDLE;
    private int streamType;
    private boolean mute;
    private volatile int total;
    private volatile int current;

    public TTSPlayer(TTSPlayerListener listener, Context context) {
        this.listener = listener;
        this.synth = new TtsSynth(new ITtsHandler.Skeleton() {
            @Override
            public void onStart(TtsSynth s) {
                state = PLAYER_STATE_PLAYING;
                listener.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_BEGIN);
            }

            @Override
            public void onSyllables(TtsSynth s, String text, ArrayList<TtsSynthSyllable> syllables) {
                for (TtsSynthSyllable syllable : syllables) {
                    current++;
                    listener.onPlayerEventProgressChange(PlayerEvent.PLAYER_EVENT_PROGRESS, total, current, text, syllable);
                }
            }

            @Override
            public void onAudioData(TtsSynth s, byte[] bytes) {
                listener.onPlayerPlaying(bytes);
            }

            @Override
            public void onError(TtsSynth s, String step, int code) {
                listener.onPlayerEventPlayerError(PlayerEvent.PLAYER_EVENT_ENGINE_ERROR, code);
            }

            @Override
            public void onFinish(TtsSynth s, int code) {
                state = PLAYER_STATE_IDLE;
                listener.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_END);
            }
        });
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getPlayerState() {
        return state;
    }

    /** Plays text with the "key=value" configuration (capKey, audioFormat, speed...). */
    public void play(String text, String config) {
        if (state != PLAYER_STATE_IDLE || text == null || text.isEmpty()) {
            listener.onPlayerEventPlayerError(PlayerEvent.PLAYER_EVENT_PLAYER_ERROR, 1);
            return;
        }
        if (ConfigParams.parse(config).get("capKey") == null) {
            listener.onPlayerEventPlayerError(PlayerEvent.PLAYER_EVENT_PLAYER_ERROR, 402);
            return;
        }
        total = text.length();
        current = 0;
        state = PLAYER_STATE_PLAYING;
        synth.startAsync(text, config);
    }

    public void pause() {
        if (state == PLAYER_STATE_PLAYING) {
            state = PLAYER_STATE_PAUSE;
            listener.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_PAUSE);
        }
    }

    public void resume() {
        if (state == PLAYER_STATE_PAUSE) {
            state = PLAYER_STATE_PLAYING;
            listener.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_RESUME);
        }
    }

    public void stop() {
        synth.cancelAsync();
    }

    public boolean canStop() {
        return state == PLAYER_STATE_PLAYING || state == PLAYER_STATE_PAUSE;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public void release() {
        stop();
        state = PLAYER_STATE_NOT_INIT;
    }
}
