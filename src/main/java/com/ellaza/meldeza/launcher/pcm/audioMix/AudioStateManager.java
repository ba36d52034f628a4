package com.ellaza.meldeza.launcher.pcm.audioMix;

import com.ellaza.meldeza.launcher.pcm.PcmConfigs;
import com.ellaza.meldeza.launcher.util.ByteUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 音频状态仲裁: decides which phone sound (PcmConfigs.SOUND_*: navi, music, WeChat,
 * weather, voice assistant, news, background voice assistant) may play on the car.
 * Priority: a phone call over everything, then navi, voice assistant, background voice
 * assistant, WeChat, weather, news, music. A sound that starts pauses the lower ones
 * (their PCM is held back: needInterruptPcmData) and the highest paused one resumes when
 * the higher sounds end. Requests of a lower sound while navi or the voice assistant
 * speak are refused (checkInterrupt); music is never refused, only held.
 * The car reports when it starts and ends playing a sound (parsePcmPlayCallback).
 */
public class AudioStateManager {

    /** Pseudo sound type of a phone call, returned by checkInterrupt during a call. */
    public static final int SOUND_PHONE = 8;

    public static class InstanceHolder {
        public static final AudioStateManager AUDIO_STATE_MANAGER = new AudioStateManager();
    }

    /** Listener groups: navi, the TTS sounds (WeChat, weather, voice assistant), music, news. */
    public enum TypeEnum {
        SOUND_NAVI, SOUND_TTS, SOUND_MUSIC, SOUND_NEWS
    }

    private static final int IDLE = 0;
    private static final int ACTIVE = 1;
    private static final int PAUSED = 2;
    private static final int TYPES = 8;

    private static final int EVENT_START = 0;
    private static final int EVENT_RESUME = 1;
    private static final int EVENT_PAUSE = 2;
    private static final int EVENT_END = 3;

    private final int[] states = new int[TYPES];
    private final Map<TypeEnum, AudioStateListener> listeners = new EnumMap<>(TypeEnum.class);
    private boolean telPlaying;
    private volatile boolean wxIntercept;

    AudioStateManager() {
    }

    static int priority(int type) {
        switch (type) {
            case PcmConfigs.SOUND_NAV:
                return 7;
            case PcmConfigs.SOUND_VOICE_ASSISTANT:
                return 6;
            case PcmConfigs.SOUND_BACKGROUND_VOICE_ASSISTANT:
                return 5;
            case PcmConfigs.SOUND_WECHAT:
                return 4;
            case PcmConfigs.SOUND_WEATHER:
                return 3;
            case PcmConfigs.SOUND_NEWS:
                return 2;
            case PcmConfigs.SOUND_MUSIC:
                return 1;
            default:
                return 0;
        }
    }

    static TypeEnum group(int type) {
        switch (type) {
            case PcmConfigs.SOUND_NAV:
                return TypeEnum.SOUND_NAVI;
            case PcmConfigs.SOUND_MUSIC:
                return TypeEnum.SOUND_MUSIC;
            case PcmConfigs.SOUND_NEWS:
                return TypeEnum.SOUND_NEWS;
            case PcmConfigs.SOUND_WECHAT:
            case PcmConfigs.SOUND_WEATHER:
            case PcmConfigs.SOUND_VOICE_ASSISTANT:
            case PcmConfigs.SOUND_BACKGROUND_VOICE_ASSISTANT:
                return TypeEnum.SOUND_TTS;
            default:
                return null;
        }
    }

    /** Sounds that speak to the driver and refuse lower requests while they play. */
    private static boolean speaks(int type) {
        return type == PcmConfigs.SOUND_NAV || type == PcmConfigs.SOUND_VOICE_ASSISTANT
                || type == PcmConfigs.SOUND_BACKGROUND_VOICE_ASSISTANT;
    }

    private static boolean valid(int type) {
        return type >= 0 && type < TYPES;
    }

    // ---- listeners ----

    public synchronized void registerAudioStateListener(AudioStateListener listener, TypeEnum type) {
        listeners.put(type, listener);
    }

    public synchronized AudioStateListener getAudioStateListener(TypeEnum type) {
        AudioStateListener l = listeners.get(type);
        return l != null ? l : NO_LISTENER;
    }

    public synchronized void unRegisterAllAudioStateListener() {
        listeners.clear();
    }

    private static final AudioStateListener NO_LISTENER = new AudioStateListener() {
        @Override
        public void soundStart(int type) {
        }

        @Override
        public void soundResume(int type) {
        }

        @Override
        public void soundPause(int type) {
        }

        @Override
        public void soundEnd(int type) {
        }
    };

    // ---- questions ----

    /** The type itself when it may play now, else the sound that stands in its way. */
    public synchronized int checkInterrupt(int type) {
        if (telPlaying) {
            return SOUND_PHONE;
        }
        if (type == PcmConfigs.SOUND_MUSIC || !valid(type)) {
            return type;
        }
        int blocker = type;
        for (int x = 0; x < TYPES; x++) {
            if (x != type && states[x] == ACTIVE && speaks(x) && priority(x) > priority(blocker)) {
                blocker = x;
            }
        }
        return blocker;
    }

    /** True while PCM of this type must not go to the car (call, paused, WeChat held). */
    public synchronized boolean needInterruptPcmData(int type) {
        if (telPlaying) {
            return true;
        }
        if (type == PcmConfigs.SOUND_WECHAT && wxIntercept) {
            return true;
        }
        return valid(type) && states[type] == PAUSED;
    }

    public synchronized boolean isPlaying(int type) {
        return valid(type) && states[type] == ACTIVE;
    }

    public synchronized boolean checkBackgroundVRPlaying() {
        return states[PcmConfigs.SOUND_BACKGROUND_VOICE_ASSISTANT] == ACTIVE;
    }

    public void setWXIntercept(boolean intercept) {
        wxIntercept = intercept;
    }

    // ---- events ----

    /** The car granted the sound source for this type. */
    public void checkPcmRequest(int type) {
        fire(start(type));
    }

    /** Answer of the car to a request; a refused type does not play. */
    public void checkResponse(int type, boolean success) {
        if (!success) {
            fire(end(type));
        }
    }

    /** A PCM packet of this type goes to the car; mark 1 starts it, mark 2 ends its data. */
    public void checkSendPcmData(int type, int mark) {
        if (mark == PcmConfigs.SOUND_MARK_START) {
            fire(start(type));
        } else if (mark == PcmConfigs.SOUND_MARK_END) {
            fire(end(type));
        }
    }

    /**
     * The car's play report: a ByteUtil packet whose audio mark is the sound type and whose
     * byte 16 (play mark) is 1 when the car started it, 2 (or absent) when it ended.
     */
    public void parsePcmPlayCallback(byte[] data) {
        int[] info = ByteUtil.getCommandSource(data);
        if (info == null || !valid(info[0])) {
            return;
        }
        int type = info[0];
        int playMark = data.length > 16 ? (data[16] & 0xff) : PcmConfigs.SOUND_MARK_END;
        List<int[]> events;
        if (playMark == PcmConfigs.SOUND_MARK_START) {
            events = start(type);
            events.add(new int[]{type, EVENT_START});
        } else {
            events = end(type);
            events.add(0, new int[]{type, EVENT_END});
        }
        fire(events);
    }

    /** Sound states the app reports itself (e.g. 6: background voice assistant). */
    public void setAudioState(int type, boolean playing) {
        fire(playing ? start(type) : end(type));
    }

    /** A phone call pauses every sound; its end resumes the highest paused one. */
    public void setTelplaying(boolean playing) {
        List<int[]> events = new ArrayList<>();
        synchronized (this) {
            if (telPlaying == playing) {
                return;
            }
            telPlaying = playing;
            if (playing) {
                for (int y = 0; y < TYPES; y++) {
                    if (states[y] == ACTIVE) {
                        pause(y, events);
                    }
                }
            } else {
                resumeNext(events);
            }
        }
        fire(events);
    }

    private synchronized List<int[]> start(int type) {
        List<int[]> events = new ArrayList<>();
        if (!valid(type) || states[type] == ACTIVE) {
            return events;
        }
        if (telPlaying || higherActive(type)) {
            states[type] = PAUSED;
            return events;
        }
        states[type] = ACTIVE;
        for (int y = 0; y < TYPES; y++) {
            if (y != type && states[y] == ACTIVE && priority(y) < priority(type)) {
                pause(y, events);
            }
        }
        return events;
    }

    private synchronized List<int[]> end(int type) {
        List<int[]> events = new ArrayList<>();
        if (valid(type) && states[type] != IDLE) {
            states[type] = IDLE;
            resumeNext(events);
        }
        return events;
    }

    private boolean higherActive(int type) {
        for (int x = 0; x < TYPES; x++) {
            if (x != type && states[x] == ACTIVE && priority(x) > priority(type)) {
                return true;
            }
        }
        return false;
    }

    private void pause(int y, List<int[]> events) {
        states[y] = PAUSED;
        if (y == PcmConfigs.SOUND_WECHAT) {
            wxIntercept = true;
        }
        events.add(new int[]{y, EVENT_PAUSE});
    }

    /** Resumes the highest paused sound unless a higher one still plays. */
    private void resumeNext(List<int[]> events) {
        if (telPlaying) {
            return;
        }
        int best = -1;
        for (int y = 0; y < TYPES; y++) {
            if (states[y] == PAUSED && (best < 0 || priority(y) > priority(best))) {
                best = y;
            }
        }
        if (best >= 0 && !higherActive(best)) {
            states[best] = ACTIVE;
            events.add(new int[]{best, EVENT_RESUME});
        }
    }

    /** Tells the listeners, outside the lock. */
    private void fire(List<int[]> events) {
        for (int[] e : events) {
            TypeEnum g = group(e[0]);
            if (g == null) {
                continue;
            }
            AudioStateListener l = getAudioStateListener(g);
            switch (e[1]) {
                case EVENT_START:
                    l.soundStart(e[0]);
                    break;
                case EVENT_RESUME:
                    l.soundResume(e[0]);
                    break;
                case EVENT_PAUSE:
                    l.soundPause(e[0]);
                    break;
                default:
                    l.soundEnd(e[0]);
                    break;
            }
        }
    }
}
