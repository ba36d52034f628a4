/*
 * Plays the QQ music host's play list one song at a time: play(int) starts a worker thread that
 * requests PCM package by package, scales it by the volume, writes it to a local AudioTrack unless
 * a car is connected, and hands each chunk to the PCM listener. playState, playThread and
 * audioTrack are shared between the caller and that worker, and lock guards the state and thread
 * handoff. A song only counts as current while playThread still points at its worker, so
 * stopThread() or a new play(int) makes an old worker quit at its next check. When the data runs
 * out, onComplete() runs on the main thread and picks the next song from the play mode. Progress
 * and info notices also reach their listeners on the main thread.
 */
package com.meldeza.welink.music.qq;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.MusicHelper;
import com.tencent.qplayauto.device.QPlayAutoJNI;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;

import java.util.HashMap;
import java.util.List;

/**
 * QQ music player over QPlay: takes the play list (MusicConfigs.playMusicList) and each song's
 * PCM from the QQ music host, plays it locally while no car is connected and hands every chunk to
 * the PCM listener (args[0] = song id). Play states: 0 idle, 1 loading, 2 paused, 3 playing,
 * 4 stopped. Play modes (MusicConfigs.signPlayMode): 1 single loop, 2 random, 3 in order (stops
 * at the end), others list loop.
 */
public class QPlayer {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_STOPPED = 4;
    /** Messages to the handler from setHandler: arg1 = song index. */
    public static final int MSG_SONG_START = 101;
    public static final int MSG_SONG_COMPLETE = 102;

    /**
     * Furthest the produced audio may run ahead of wall-clock time before the worker sleeps. This
     * keeps the output fed with up to 300 ms of PCM without pulling the whole song at once.
     */
    private static final long MAX_LEAD_MS = 300;
    private static QPlayer instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards playState changes made together with playThread, and is the monitor a paused worker
     * waits on. pause, play and stopThread call notifyAll on it to wake that worker.
     */
    private final Object lock = new Object();
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private MusicHelper.OnInformationListener informationListener;
    private MusicHelper.PCMTransportListener pcmListener;
    private MusicHelper.OnProgressListener progressListener;
    private Handler handler;
    private HashMap<String, String> lyricMap = new HashMap<>();
    /**
     * Volatile because the worker thread writes these fields and caller threads read them, or the
     * other way round, without always holding lock.
     */
    private volatile int playState = STATE_IDLE;
    private volatile float volume = 1.0f;
    private volatile long positionMs;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean exitFlag;
    private Thread playThread;
    private AudioTrack audioTrack;

    private QPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Keeps the application context, so the one instance does not hold on to an Activity passed
     * in.
     */
    public static synchronized QPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new QPlayer(context);
        }
        return instance;
    }

    public static synchronized boolean hasInstance() {
        return instance != null;
    }

    public void setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener l) {
        focusListener = l;
    }

    public void setOnInformationListener(MusicHelper.OnInformationListener l) {
        informationListener = l;
    }

    public void setPCMTransportListener(MusicHelper.PCMTransportListener l) {
        pcmListener = l;
    }

    public void setOnProgressListener(MusicHelper.OnProgressListener l) {
        progressListener = l;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setLyricList(HashMap<String, String> lyric) {
        // A null map becomes an empty one, so getLyric never has to check for null.
        lyricMap = lyric == null ? new HashMap<String, String>() : lyric;
    }

    /** The lyric line starting in the given second, or null. */
    public String getLyric(int second) {
        // Keys are whole seconds as decimal text, so second 65 looks up "65".
        return lyricMap.get(String.valueOf(second));
    }

    public void setPlayExitFlagState(boolean b) {
        exitFlag = b;
    }

    public boolean getPlayExitFlagState() {
        return exitFlag;
    }

    public int getPlayState() {
        return playState;
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    /** Seconds played of the current song. */
    public int getPlayPosition() {
        // Integer division drops the partial second, so 1999 ms reads as 1.
        return (int) (positionMs / 1000);
    }

    /** Length of the current song in seconds, 0 without one. */
    public int getTotalTimes() {
        QPlayAutoSongListItem song = currentSong();
        return song == null ? 0 : song.Duration;
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }

    public void setVolume(float v) {
        // Clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0. scale() leaves samples untouched
        // at 1.
        volume = Math.max(0f, Math.min(1f, v));
    }

    /** Connects to the QQ music host, loads its play list and plays the current index. */
    public void startPlay() {
        // Code 3 tells the information listener that nothing could be played.
        if (!connect()) {
            notifyInfo(3);
            return;
        }
        play(MusicConfigs.playIndex);
    }

    /** Connects when needed; true once a non-empty play list is loaded. */
    public boolean connect() {
        // Start() runs only when not yet connected, and a non-zero result counts as failure. The
        // play list is requested again on every call, even when already connected.
        if (!QPlayAutoJNI.IsConnected() && QPlayAutoJNI.Start() != 0) {
            return false;
        }
        List<QPlayAutoSongListItem> list = QPlayAutoJNI.RequestPlayList();
        MusicConfigs.playMusicList = list;
        // isLink follows the list, so a connected host with an empty list still counts as not
        // linked.
        MusicConfigs.isLink = !list.isEmpty();
        return MusicConfigs.isLink;
    }

    public void play(int index) {
        List<QPlayAutoSongListItem> list = MusicConfigs.playMusicList;
        // An empty or missing list triggers a connect first, so play(int) works even before
        // startPlay().
        if (list == null || list.isEmpty()) {
            if (!connect()) {
                notifyInfo(3);
                return;
            }
            list = MusicConfigs.playMusicList;
        }
        if (index < 0 || index >= list.size()) {
            notifyInfo(3);
            return;
        }
        // The old worker is stopped before playIndex changes. Otherwise it could still post
        // completion for a song the user has already left.
        stopThread();
        // Set before the new thread starts, because playSong reads playIndex as its own index.
        MusicConfigs.playIndex = index;
        MusicConfigs.isLastSong = false;
        requestFocus();
        final QPlayAutoSongListItem song = list.get(index);
        // State, position and the new thread are set under lock. A worker's isCurrent check
        // therefore never sees the new thread before its state is reset.
        synchronized (lock) {
            playState = STATE_LOADING;
            positionMs = 0;
            playThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    playSong(song, Thread.currentThread());
                }
            }, "QPlayer");
            playThread.start();
        }
    }

    /** Resumes a paused song, or starts the current one when nothing is loaded. */
    public void play() {
        synchronized (lock) {
            // Resuming only flips the state and wakes the worker waiting in playSong. The
            // AudioTrack restarts itself on the next writeLocal.
            if (playState == STATE_PAUSED) {
                playState = STATE_PLAYING;
                requestFocus();
                lock.notifyAll();
                return;
            }
            // From idle or stopped it falls through and restarts the current index from its first
            // package.
            if (playState == STATE_PLAYING || playState == STATE_LOADING) {
                return;
            }
        }
        play(MusicConfigs.playIndex);
    }

    public void pause() {
        synchronized (lock) {
            // Pausing while loading is allowed. The worker then waits before requesting its next
            // package.
            if (playState == STATE_PLAYING || playState == STATE_LOADING) {
                playState = STATE_PAUSED;
                if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    audioTrack.pause();
                }
            }
        }
    }

    public void stop() {
        stopThread();
        // Set after stopThread, so the old worker has already been told to quit when the state
        // reads stopped.
        playState = STATE_STOPPED;
    }

    /** Stops, frees the output and gives up audio focus. */
    public void exitPlay() {
        stop();
        releaseTrack();
        if (focusListener != null) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(focusListener);
        }
    }

    public boolean playNext() {
        List<QPlayAutoSongListItem> list = MusicConfigs.playMusicList;
        if (list == null || list.isEmpty()) {
            notifyInfo(3);
            return false;
        }
        int next;
        // Random mode draws any index, the current one included, and never hits an end.
        if (MusicConfigs.signPlayMode == 2) {
            next = (int) (Math.random() * list.size());
        } else if (MusicConfigs.playIndex + 1 < list.size()) {
            next = MusicConfigs.playIndex + 1;
        } else if (MusicConfigs.signPlayMode == 3) {
            notifyInfo(0);
            return false;
        } else {
            next = 0;
        }
        play(next);
        return true;
    }

    public boolean playPre() {
        List<QPlayAutoSongListItem> list = MusicConfigs.playMusicList;
        if (list == null || list.isEmpty()) {
            notifyInfo(3);
            return false;
        }
        int pre;
        if (MusicConfigs.signPlayMode == 2) {
            pre = (int) (Math.random() * list.size());
        } else if (MusicConfigs.playIndex > 0) {
            pre = MusicConfigs.playIndex - 1;
        } else if (MusicConfigs.signPlayMode == 3) {
            // At the first song, in-order mode gives notice 1; other modes wrap to the last index.
            notifyInfo(1);
            return false;
        } else {
            pre = list.size() - 1;
        }
        play(pre);
        return true;
    }

    private QPlayAutoSongListItem currentSong() {
        List<QPlayAutoSongListItem> list = MusicConfigs.playMusicList;
        int i = MusicConfigs.playIndex;
        return list != null && i >= 0 && i < list.size() ? list.get(i) : null;
    }

    private void requestFocus() {
        if (focusListener != null) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                    .requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Clearing playThread under lock and calling notifyAll wakes a paused worker, which then sees
     * it is no longer current. The interrupt cuts short its pacing sleep. The join waits at most
     * one second and is skipped when the caller is the worker itself.
     */
    private void stopThread() {
        Thread t;
        synchronized (lock) {
            t = playThread;
            playThread = null;
            lock.notifyAll();
        }
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
            try {
                t.join(1000);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private boolean isCurrent(Thread t) {
        synchronized (lock) {
            return playThread == t;
        }
    }

    /** Pulls the song's PCM package by package, paced to real time. */
    private void playSong(QPlayAutoSongListItem song, Thread self) {
        // Captured once, so the start and complete messages carry the index this worker was
        // started for even if playIndex changes later.
        final int index = MusicConfigs.playIndex;
        // Bytes of PCM per second of audio; for example, 44100 Hz stereo 16-bit gives 44100*2*16/8
        // = 176400.
        int bytesPerSec = QPlayAutoJNI.SAMPLE_RATE * QPlayAutoJNI.CHANNELS * QPlayAutoJNI.BITS / 8;
        long produced = 0;
        // Wall-clock time at which position 0 counts as having played; pauses push it forward.
        long clockStart = System.currentTimeMillis();
        int pkg = 0;
        try {
            while (isCurrent(self)) {
                synchronized (lock) {
                    long pausedAt = System.currentTimeMillis();
                    while (playState == STATE_PAUSED && playThread == self) {
                        lock.wait(200);
                    }
                    // Time spent paused is added to clockStart. After a 5 s pause the pacing
                    // therefore does not try to catch up 5 s at once. When not paused, this adds
                    // about 0.
                    clockStart += System.currentTimeMillis() - pausedAt;
                    if (playThread != self) {
                        return;
                    }
                }
                // Requested outside lock because the native call may block, and pause or stop must
                // not wait on it.
                byte[] data = QPlayAutoJNI.RequestPCMData(song.ID, pkg);
                synchronized (lock) {
                    if (playThread != self) {
                        return;
                    }
                    // No data for the very first package means the song could not be loaded. The
                    // worker stops without any start, progress or complete callback.
                    if (data == null && pkg == 0) {
                        playState = STATE_STOPPED;
                        return;
                    }
                }
                // A null after at least one package is the normal end of the song.
                if (data == null) {
                    break;
                }
                // The first package turns loading into playing and sends MSG_SONG_START once per
                // song.
                if (pkg == 0) {
                    playState = STATE_PLAYING;
                    sendToHandler(MSG_SONG_START, index);
                }
                data = scale(data, volume);
                writeLocal(data);
                if (pcmListener != null) {
                    // isFirst is true only for package 0, so the listener can tell where a new
                    // song begins.
                    pcmListener.onTransport(data, pkg == 0, song.ID);
                }
                pkg++;
                produced += data.length;
                // Position comes from bytes produced, not from the AudioTrack; for example, 352800
                // bytes at 176400 bytes/s is 2000 ms.
                positionMs = produced * 1000 / bytesPerSec;
                final int total = song.Duration * 1000;
                final int current = (int) positionMs;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressListener != null) {
                            progressListener.onProgress(total, current);
                        }
                    }
                });
                // Lead is how far the produced audio runs ahead of elapsed time. For example,
                // positionMs 2000 after 1500 ms elapsed is a lead of 500, so the worker sleeps 200
                // ms to stay 300 ms ahead.
                long lead = positionMs - (System.currentTimeMillis() - clockStart);
                if (lead > MAX_LEAD_MS) {
                    Thread.sleep(lead - MAX_LEAD_MS);
                }
            }
        } catch (InterruptedException e) {
            // An interrupt comes from stopThread, so the worker leaves without the end chunk or
            // completion.
            return;
        }
        // A worker replaced just as its data ran out must not announce completion for the newer
        // song.
        if (!isCurrent(self)) {
            return;
        }
        if (pcmListener != null) {
            // An empty chunk tells the PCM listener the song has ended.
            pcmListener.onTransport(new byte[0], false, song.ID);
        }
        sendToHandler(MSG_SONG_COMPLETE, index);
        // Completion runs on the main thread, so the next play(int) is started from there and not
        // from this finishing worker.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onComplete(index);
            }
        });
    }

    private void onComplete(int index) {
        // Ignored when the user already moved to another index, or paused or stopped after the
        // last package.
        if (MusicConfigs.playIndex != index || playState != STATE_PLAYING) {
            return;
        }
        // Single-loop mode replays the same index. In-order mode stops after the last song and
        // sets isLastSong. Every other case goes through playNext.
        if (MusicConfigs.signPlayMode == 1) {
            play(index);
        } else if (MusicConfigs.signPlayMode == 3 && index + 1 >= MusicConfigs.playMusicList.size()) {
            playState = STATE_STOPPED;
            MusicConfigs.isLastSong = true;
            notifyInfo(0);
        } else {
            playNext();
        }
    }

    private void writeLocal(byte[] data) {
        // While a car is connected, no local audio is produced; the PCM reaches the car only
        // through the PCM listener.
        if (MusicConfigs.isConnectCar) {
            return;
        }
        try {
            if (audioTrack == null) {
                // The buffer holds at least four packages of the current size, or the platform
                // minimum if that is larger.
                int size = Math.max(AudioTrack.getMinBufferSize(QPlayAutoJNI.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT), data.length * 4);
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, QPlayAutoJNI.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
            }
            // Restarts the track after pause() paused it, and starts a newly created one.
            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.play();
            }
            audioTrack.write(data, 0, data.length);
        } catch (RuntimeException e) {
            MusicConfigs.writeLoge("QPlayer", "local output: " + e);
            releaseTrack();
        }
    }

    private void releaseTrack() {
        // The field is cleared before release, so later calls see no track instead of a released
        // one.
        AudioTrack t = audioTrack;
        audioTrack = null;
        if (t != null) {
            t.release();
        }
    }

    /**
     * Gains of 1 or more return the same array unchanged, so volume can only lower the level.
     * Lower gains return a new array.
     */
    private static byte[] scale(byte[] data, float gain) {
        if (gain >= 1f) {
            return data;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i + 1 < data.length; i += 2) {
            // Reads a little-endian signed 16-bit sample. For example, bytes 0x00,0x40 are 16384;
            // at gain 0.5 that becomes 8192, written back as 0x00,0x20.
            int s = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            s = (int) (s * gain);
            out[i] = (byte) s;
            out[i + 1] = (byte) (s >> 8);
        }
        return out;
    }

    private void sendToHandler(int what, int index) {
        Handler h = handler;
        if (h != null) {
            // arg1 carries the song index and arg2 is 0.
            h.obtainMessage(what, index, 0).sendToTarget();
        }
    }

    private void notifyInfo(final int code) {
        // Notices are posted to the main thread, so the listener always runs there whatever thread
        // raised them.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (informationListener != null) {
                    informationListener.onNotify(code);
                }
            }
        });
    }
}
