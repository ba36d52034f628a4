/*
 * A caller sets a source, runs the player on a thread of its own, and steers it from other threads
 * with pause, resume, seekTo, setVolume, stop and release. These calls set volatile fields or
 * change the state holder under one lock, then wake the decode loop. run() measures the length and
 * opens the stream. Per frame it applies a pending seek, decodes, converts to bytes, writes
 * locally, hands the bytes to the callback, reports progress and waits for pacing. Every ending
 * path sets the ended state and, unless released, reports one of onError, onStop or onComplete.
 */
package com.meldeza.welink.music.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.local.bean.MP3StreamHeaderInfo;
import com.meldeza.welink.music.player.api.DecoderCallback;
import com.meldeza.welink.music.player.api.PlayStateHolder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Decodes one MP3 source (a file path or an http URL) to 16-bit PCM with JLayer, on the thread
 * that runs it. The PCM goes to the callback's onTransport (first chunk flagged, an empty chunk at
 * the end) and, while no car is connected, to a local AudioTrack. Output is paced to real time.
 * States (PlayStateHolder): 0 preparing, 1 playing, 2 paused, 3 stopping, 4 ended (stopped,
 * completed or failed; a new decoder may start at once).
 */
public class CommonPlayer implements Runnable {
    public static final int STATE_PREPARING = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPING = 3;
    public static final int STATE_ENDED = 4;

    /** Error codes given to DecoderCallback.onError. */
    public static final int ERROR_NO_SOURCE = 101;
    public static final int ERROR_OPEN = 102;
    public static final int ERROR_FORMAT = 103;
    public static final int ERROR_DECODE = 104;

    /** How far the decoder may run ahead of the wall clock. */
    private static final long MAX_LEAD_MS = 300;

    private final DecoderCallback callback;
    /**
     * Changed only while holding lock, so a control call and the decode thread cannot both act on
     * a stale state.
     */
    private final PlayStateHolder stateHolder = new PlayStateHolder();
    /**
     * Guards state changes and the audioTrack field. It is also the monitor that waitWhilePaused
     * and pace wait on, and seekTo, resume and stop notify it to cut those waits short.
     */
    private final Object lock = new Object();
    private String dataSource;
    private volatile boolean stopRequested;
    private volatile boolean released;
    /**
     * -1 means no seek is pending. run() takes the value and resets it, so only the latest target
     * set before then is used.
     */
    private volatile long seekTargetMs = -1;
    private volatile float volume = 1.0f;
    private MP3StreamHeaderInfo headerInfo;
    private AudioTrack audioTrack;
    /**
     * Once set, local output stays off for the rest of this player's life.
     */
    private boolean localBroken;

    public CommonPlayer(DecoderCallback callback) {
        this.callback = callback;
    }

    public void setDataSource(String path) {
        this.dataSource = path;
    }

    public PlayStateHolder getStateHolder() {
        return stateHolder;
    }

    /** Null until the first frame is read. */
    public MP3StreamHeaderInfo getStreamHeaderInfo() {
        return headerInfo;
    }

    public void seekTo(long timeMs) {
        // A negative time is clamped to 0. While paused the seek waits, because waitWhilePaused
        // returns only after resume or stop.
        seekTargetMs = Math.max(0, timeMs);
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Clamped to 0..1, so 1.5 gives 1. The new value takes effect from the next decoded frame.
     */
    public void setVolume(float volume) {
        // Applied to the samples, so the car hears it too.
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    public void pause() {
        synchronized (lock) {
            // Only a playing player pauses, so a pause during preparing is ignored. onPause runs
            // on the caller's thread with the lock held.
            if (stateHolder.getState() == STATE_PLAYING) {
                stateHolder.setState(STATE_PAUSED);
                AudioTrack track = audioTrack;
                if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
                    track.pause();
                }
                callback.onPause();
            }
        }
    }

    public void resume() {
        synchronized (lock) {
            // Only a paused player resumes. notifyAll releases the decode thread from
            // waitWhilePaused.
            if (stateHolder.getState() == STATE_PAUSED) {
                stateHolder.setState(STATE_PLAYING);
                AudioTrack track = audioTrack;
                if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
                    track.play();
                }
                lock.notifyAll();
                callback.onStartPlay();
            }
        }
    }

    /** Ends decoding; the decode thread reports onStop once it has left its loop. */
    public void stop() {
        synchronized (lock) {
            // Also before run() has begun (the holder starts at 4): run() then ends at once.
            stopRequested = true;
            // An ended player keeps its state, so a later stop does not show it as stopping.
            if (stateHolder.getState() != STATE_ENDED) {
                stateHolder.setState(STATE_STOPPING);
            }
            lock.notifyAll();
        }
    }

    /** Stops without any further callback and frees the local output. */
    public void release() {
        // Set before stop() so that run() suppresses its final callbacks.
        released = true;
        stop();
        releaseAudioTrack();
    }

    /** Frees the local AudioTrack; it is made again when local output is needed. */
    public void releaseAudioTrack() {
        AudioTrack track;
        // The track is taken out under the lock, so only one caller gets and frees it. The slower
        // AudioTrack calls then run outside the lock.
        synchronized (lock) {
            track = audioTrack;
            audioTrack = null;
        }
        if (track != null) {
            try {
                if (track.getState() == AudioTrack.STATE_INITIALIZED) {
                    track.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            track.release();
        }
    }

    @Override
    public void run() {
        // Fails before the state leaves its initial value.
        if (dataSource == null || dataSource.isEmpty()) {
            fail(ERROR_NO_SOURCE, "no data source");
            return;
        }
        synchronized (lock) {
            if (stopRequested) {
                stateHolder.setState(STATE_ENDED);
            } else {
                stateHolder.setState(STATE_PREPARING);
            }
        }
        if (stopRequested) {
            if (!released) {
                callback.onStop();
            }
            return;
        }
        // Runs before the stream is opened for decoding, so a local file is read twice.
        long totalMs = estimateDuration();
        Bitstream bitstream = null;
        try {
            bitstream = new Bitstream(open());
        } catch (IOException e) {
            fail(ERROR_OPEN, e.toString());
            return;
        }
        Decoder decoder = new Decoder();
        long producedMs = 0;
        boolean first = true;
        boolean started = false;
        long clockStart = 0;
        try {
            while (!stopRequested) {
                if (!waitWhilePaused()) {
                    break;
                }
                // The target is consumed here and cleared.
                long target = seekTargetMs;
                if (target >= 0) {
                    seekTargetMs = -1;
                    // The bitstream only reads forward, so a backward seek reopens from the start.
                    // A fresh decoder drops state left by later frames.
                    if (target < producedMs) {
                        closeQuietly(bitstream);
                        bitstream = new Bitstream(open());
                        decoder = new Decoder();
                        producedMs = 0;
                    }
                    // Frames are skipped by header alone, without decoding. At 26 ms per frame, a
                    // target of 10000 skips 385 frames and lands on 10010. End of stream stops the
                    // skip early.
                    while (producedMs < target) {
                        Header skip = bitstream.readFrame();
                        if (skip == null) {
                            break;
                        }
                        producedMs += (long) skip.ms_per_frame();
                        bitstream.closeFrame();
                    }
                    // The clock is rebased so elapsed time equals producedMs now. Earlier pauses
                    // are absorbed, hence shiftClock restarts at 0.
                    clockStart = System.currentTimeMillis() - producedMs;
                    shiftClock = 0;
                }
                Header header = bitstream.readFrame();
                if (header == null) {
                    // A stream with no frame at all is a format error. After playback has started,
                    // a null header is the normal end.
                    if (!started) {
                        closeQuietly(bitstream);
                        fail(ERROR_FORMAT, "no MP3 frame in " + dataSource);
                        return;
                    }
                    break;
                }
                SampleBuffer out = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                bitstream.closeFrame();
                int channels = out.getChannelCount();
                int rate = out.getSampleFrequency();
                if (!started) {
                    headerInfo = new MP3StreamHeaderInfo(rate, 16, channels);
                    if (totalMs <= 0) {
                        // A URL gives a fileLength of -1, and header.total_ms on that is used as
                        // it comes.
                        totalMs = (long) header.total_ms(fileLength());
                    }
                    // The length is passed multiplied by 1000, so 180000 ms becomes 180000000.
                    callback.onStart("audio/mpeg", rate, channels, totalMs * 1000);
                    synchronized (lock) {
                        // Only preparing moves to playing, so a stop that arrived meanwhile is
                        // kept.
                        if (stateHolder.getState() == STATE_PREPARING) {
                            stateHolder.setState(STATE_PLAYING);
                        }
                    }
                    callback.onStartPlay();
                    started = true;
                    clockStart = System.currentTimeMillis();
                }
                byte[] pcm = toBytes(out.getBuffer(), out.getBufferLength(), volume);
                writeLocal(pcm, rate, channels);
                callback.onTransport(pcm, first);
                first = false;
                // Each frame adds its length truncated to whole ms, e.g. 26.12 ms (1152 samples at
                // 44100 Hz) adds 26. Progress is a percentage: 90000 of 180000 ms gives 50.
                producedMs += (long) header.ms_per_frame();
                // A stream's length is not known here: its total stays 0.
                callback.onProgress(totalMs > 0 ? (int) (producedMs * 100 / totalMs) : 0, producedMs, totalMs);
                pace(clockStart, producedMs);
            }
        } catch (Exception e) {
            closeQuietly(bitstream);
            if (!stopRequested) {
                fail(ERROR_DECODE, e.toString());
                return;
            }
        }
        closeQuietly(bitstream);
        // Read before the state changes, this decides between onStop and a normal completion.
        boolean stopped = stopRequested;
        synchronized (lock) {
            stateHolder.setState(STATE_ENDED);
        }
        releaseAudioTrack();
        if (released) {
            return;
        }
        if (stopped) {
            callback.onStop();
        } else {
            // An empty chunk marks the end of the PCM for listeners, before onComplete.
            callback.onTransport(new byte[0], false);
            callback.onComplete();
        }
    }

    /** Blocks while paused; false when a stop came in meanwhile. */
    private boolean waitWhilePaused() throws InterruptedException {
        // Waits in 200 ms steps and adds each wait to shiftClock, so paused time is not counted as
        // playback.
        synchronized (lock) {
            while (stateHolder.getState() == STATE_PAUSED && !stopRequested) {
                long pausedAt = System.currentTimeMillis();
                lock.wait(200);
                shiftClock += System.currentTimeMillis() - pausedAt;
            }
            return !stopRequested;
        }
    }

    /** Time spent paused, which the pacing clock leaves out. */
    private long shiftClock;

    /**
     * Lets the decoder lead the wall clock by at most MAX_LEAD_MS. For example, with producedMs
     * 5000 and elapsed 4500 the lead is 500, so it waits min(200, 50) = 50 ms and checks again. A
     * stop or pending seek ends the wait at once.
     */
    private void pace(long clockStart, long producedMs) throws InterruptedException {
        while (!stopRequested && seekTargetMs < 0) {
            long elapsed = System.currentTimeMillis() - clockStart - shiftClock;
            long lead = producedMs - elapsed;
            if (lead <= MAX_LEAD_MS) {
                return;
            }
            synchronized (lock) {
                lock.wait(Math.min(lead - MAX_LEAD_MS, 50));
            }
        }
    }

    private void writeLocal(byte[] pcm, int rate, int channels) {
        // isConnectCar is read for every frame, so connecting a car silences local output from the
        // next frame on.
        if (MusicConfigs.isConnectCar || localBroken) {
            return;
        }
        try {
            AudioTrack track = audioTrack;
            if (track == null) {
                int config = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
                // The buffer holds at least four chunks. A stereo frame of 2304 samples is 4608
                // bytes, giving 18432 unless the platform minimum is larger. The track takes the
                // rate and channels of the first frame it writes.
                int size = Math.max(AudioTrack.getMinBufferSize(rate, config, AudioFormat.ENCODING_PCM_16BIT), pcm.length * 4);
                track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, config, AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
                // Published under the lock so that releaseAudioTrack from another thread can find
                // it.
                synchronized (lock) {
                    audioTrack = track;
                }
                track.play();
            }
            // In stream mode this blocks until the track has room.
            track.write(pcm, 0, pcm.length);
        } catch (RuntimeException e) {
            // Local output is dropped for this source; the PCM still goes to the listeners.
            MusicConfigs.writeLoge("CommonPlayer", "local output: " + e);
            localBroken = true;
            releaseAudioTrack();
        }
    }

    /**
     * Sets the ended state, frees local output, and reports the error unless released.
     */
    private void fail(int code, String msg) {
        synchronized (lock) {
            stateHolder.setState(STATE_ENDED);
        }
        releaseAudioTrack();
        if (!released) {
            callback.onError(code, msg);
        }
    }

    private InputStream open() throws IOException {
        if (dataSource.startsWith("http://") || dataSource.startsWith("https://")) {
            return new BufferedInputStream(new URL(dataSource).openStream());
        }
        return new BufferedInputStream(new FileInputStream(new File(dataSource)));
    }

    private int fileLength() {
        File f = new File(dataSource);
        // -1 for anything that is not a local file. The length is capped at Integer.MAX_VALUE
        // because total_ms takes an int.
        return f.isFile() ? (int) Math.min(Integer.MAX_VALUE, f.length()) : -1;
    }

    /** Duration of a local file by reading all frame headers (no decoding); 0 for a URL. */
    private long estimateDuration() {
        // Any read error gives 0, and then the first frame's header estimate is used instead. A
        // stop ends the scan early.
        if (!new File(dataSource).isFile()) {
            return 0;
        }
        Bitstream bs = null;
        long ms = 0;
        try {
            bs = new Bitstream(open());
            Header h;
            while (!stopRequested && (h = bs.readFrame()) != null) {
                ms += (long) h.ms_per_frame();
                bs.closeFrame();
            }
        } catch (Exception e) {
            ms = 0;
        } finally {
            closeQuietly(bs);
        }
        return ms;
    }

    private static void closeQuietly(Bitstream bs) {
        if (bs != null) {
            try {
                bs.close();
            } catch (BitstreamException ignored) {
            }
        }
    }

    /** Interleaved 16-bit samples to little-endian bytes, scaled by the volume. */
    static byte[] toBytes(short[] samples, int length, float gain) {
        // Two bytes per sample, low byte first. A sample of -1000 at gain 0.5 becomes -500,
        // written as 0x0C, 0xFE. Since volume is at most 1, a gain of 1 copies samples unchanged.
        byte[] bytes = new byte[length * 2];
        for (int i = 0; i < length; i++) {
            int s = gain >= 1f ? samples[i] : (int) (samples[i] * gain);
            bytes[2 * i] = (byte) s;
            bytes[2 * i + 1] = (byte) (s >> 8);
        }
        return bytes;
    }
}
