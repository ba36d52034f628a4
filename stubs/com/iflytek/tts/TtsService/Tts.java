// Stand-in for the native TTS engine wrapper com.iflytek.tts.TtsService.Tts. It synthesises
// 16-bit mono PCM whose length follows the text: each character is a short tone (its pitch from
// the character), each punctuation mark a pause, at the rate and milliseconds per character of
// the voice description that TtsResource unpacked (16000 Hz and 160 ms by default). speak runs on
// the engine's own thread and syncSpeak on the caller's; both drive the listeners as the engine
// does: state PREPARE, PLAYING, then PCM chunks (one a character) with progress (not reported with
// setOnlyOutPcm(true)), then FINISH (or STOP when stopped, PAUSE/RESUME around a pause). With local
// playback on (setNeedLocalPcmPlay, the default) and sound enabled, the PCM also goes to an AudioTrack.
package com.iflytek.tts.TtsService;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Tts {

    public static final int DEFAULT_RATE = 16000;
    public static final int DEFAULT_MS_PER_CHAR = 160;

    public interface PcmListener {
        void onPcmStateChanged(int state);

        void onPcmData(int size, byte[] data);
    }

    public interface ProgressListener {
        void onProgress(int start, int end, int frameAllEnded);
    }

    private final int tag;
    private PcmListener pcmListener;
    private ProgressListener progressListener;
    private ExecutorService worker;
    private volatile int state = TtsState.PLAYER_STATE_IDLE;
    private volatile boolean stopRequested;
    private volatile boolean paused;
    private volatile boolean needLocalPcmPlay = true;
    private volatile boolean onlyOutPcm;
    private volatile boolean soundEnabled = true;
    private int rate = DEFAULT_RATE;
    private int msPerChar = DEFAULT_MS_PER_CHAR;
    private final Object lock = new Object();

    public Tts(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public void setPcmListener(PcmListener listener) {
        pcmListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    /** Reads the voice description, when TtsResource has unpacked it. */
    public void init() {
        File dir = TtsResource.getResourceDir();
        if (dir != null) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(new File(dir, TtsResource.VOICE_FILE))) {
                p.load(in);
                rate = Integer.parseInt(p.getProperty("rate", String.valueOf(DEFAULT_RATE)).trim());
                msPerChar = Integer.parseInt(p.getProperty("msPerChar", String.valueOf(DEFAULT_MS_PER_CHAR)).trim());
            } catch (IOException | NumberFormatException e) {
                rate = DEFAULT_RATE;
                msPerChar = DEFAULT_MS_PER_CHAR;
            }
        }
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
    }

    public int getSampleRate() {
        return rate;
    }

    /** Bytes of PCM the text gives: a character's time at rate, 2 bytes a sample. */
    public int pcmLength(String text) {
        int bytes = 0;
        for (int i = 0; i < text.length(); i++) {
            bytes += samplesFor(text.charAt(i)) * 2;
        }
        return bytes;
    }

    private int samplesFor(char c) {
        int ms = isPause(c) ? msPerChar / 2 : msPerChar;
        return rate * ms / 1000;
    }

    private static boolean isPause(char c) {
        return Character.isWhitespace(c) || "，。！？、；：,.!?;:…".indexOf(c) >= 0;
    }

    public void speak(final String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        if (worker == null) {
            init();
        }
        stop();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                synth(text);
            }
        });
    }

    public void syncSpeak(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        stop();
        synth(text);
    }

    private void synth(String text) {
        synchronized (lock) {
            stopRequested = false;
            paused = false;
            setState(TtsState.PLAYER_STATE_PREPARE);
            AudioTrack track = openTrack();
            state = TtsState.PLAYER_STATE_PLAYING;
            int done = 0;
            int total = pcmLength(text);
            for (int i = 0; i < text.length(); i++) {
                if (!waitWhilePaused()) {
                    break;
                }
                byte[] pcm = tone(text.charAt(i));
                if (pcmListener != null) {
                    pcmListener.onPcmData(pcm.length, pcm);
                }
                if (track != null) {
                    track.write(pcm, 0, pcm.length);
                }
                done += pcm.length;
                if (progressListener != null && !onlyOutPcm) {
                    progressListener.onProgress(i, i + 1, done);
                }
            }
            if (track != null) {
                track.release();
            }
            if (stopRequested) {
                setState(TtsState.PLAYER_STATE_STOP);
            } else {
                setState(TtsState.PLAYER_STATE_FINISH);
            }
            state = TtsState.PLAYER_STATE_IDLE;
        }
    }

    /** False when stopped while waiting. */
    private boolean waitWhilePaused() {
        while (paused && !stopRequested) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return !stopRequested;
    }

    private AudioTrack openTrack() {
        if (!needLocalPcmPlay || !soundEnabled) {
            return null;
        }
        try {
            int min = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 4096), AudioTrack.MODE_STREAM);
            track.play();
            return track;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** One character: a tone with a rising and falling edge, or silence for a pause. */
    private byte[] tone(char c) {
        int n = samplesFor(c);
        byte[] out = new byte[n * 2];
        if (isPause(c)) {
            return out;
        }
        double freq = 180 + (c % 240);
        for (int i = 0; i < n; i++) {
            double env = Math.min(1.0, Math.min(i, n - i) / (rate * 0.01));
            short s = (short) (Math.sin(2 * Math.PI * freq * i / rate) * 8000 * env);
            out[2 * i] = (byte) s;
            out[2 * i + 1] = (byte) (s >> 8);
        }
        return out;
    }

    private void setState(int s) {
        state = s;
        if (pcmListener != null) {
            pcmListener.onPcmStateChanged(s);
        }
    }

    public void pause() {
        if (isPlaying() && !paused) {
            paused = true;
            state = TtsState.PLAYER_STATE_PAUSE;
            if (pcmListener != null) {
                pcmListener.onPcmStateChanged(TtsState.PLAYER_STATE_PAUSE);
            }
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            state = TtsState.PLAYER_STATE_PLAYING;
            if (pcmListener != null) {
                pcmListener.onPcmStateChanged(TtsState.PLAYER_STATE_RESUME);
            }
        }
    }

    /** Ends the text being spoken (reported as STOP) and waits until the engine is idle. */
    public void stop() {
        if (state != TtsState.PLAYER_STATE_IDLE) {
            stopRequested = true;
        }
        if (Thread.holdsLock(lock)) {
            return; // called from a listener while speaking: the loop ends at the next character
        }
        synchronized (lock) {
            stopRequested = false;
        }
    }

    public void destroy() {
        stop();
        if (worker != null) {
            worker.shutdownNow();
            worker = null;
        }
    }

    public void setNeedLocalPcmPlay(boolean need) {
        needLocalPcmPlay = need;
    }

    public void setOnlyOutPcm(boolean only) {
        onlyOutPcm = only;
    }

    public void enableSound(boolean enable) {
        soundEnabled = enable;
    }

    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        int s = state;
        return s == TtsState.PLAYER_STATE_PREPARE || s == TtsState.PLAYER_STATE_PLAYING
                || s == TtsState.PLAYER_STATE_PAUSE;
    }
}
