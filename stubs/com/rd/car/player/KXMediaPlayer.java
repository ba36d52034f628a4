// Stands in for the RD car video player SDK (com.rd.car, native libs CarRecorderKernel/LiveCarRecorder): plain Java, no decoding.
package com.rd.car.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The player behind BasePlayerView (obfuscated names as the SDK has them). It opens the URL it is
 * given: for http it reads the MP4's header boxes (mvhd duration, tkhd frame size), for rtsp it asks
 * DESCRIBE and reads the frame size from the SDP (a live stream, no duration). It then reports the
 * video size and prepared; start/pause/seek move a play clock, and a file completes at its end.
 * Failures are reported as errors (what 1; extra -1004 I/O, -110 timeout, -1007 malformed, -1010
 * unsupported). Callbacks come on the main thread.
 */
public class KXMediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(KXMediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(KXMediaPlayer mp, int width, int height);
    }

    public interface OnCompletionListener {
        void onCompletion(KXMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(KXMediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(KXMediaPlayer mp, int what, int extra);
    }

    public static final int MEDIA_INFO_RENDERING_START = 2;
    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, STARTED = 3, PAUSED = 4, COMPLETED = 5,
            STOPPED = 6, RELEASED = 7, ERROR = 8;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnVideoSizeChangedListener sizeListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private RtspPlayerView.VideoFrameListener frameListener;

    private String url;
    private boolean live;
    private SurfaceHolder surface;
    private boolean muted, dropFrame = true, rendered;
    private int netType, frameFormat;
    private int state = IDLE;
    /** bumped on reset/release so late results of an old open are dropped */
    private int generation;
    private int width, height, duration;
    private long positionBase, startedAt;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state == STARTED && !live) {
                positionBase = duration;
                state = COMPLETED;
                if (completionListener != null) completionListener.onCompletion(KXMediaPlayer.this);
            }
        }
    };

    public KXMediaPlayer(Context context) {
    }

    // ---- configuration

    /** Mute the sound. */
    public void a(boolean mute) {
        // This stub has no sound output, so the flag only changes what isMuted reports. The SDK
        // player would silence the audio it plays.
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    /** Drop late frames. */
    public void b(boolean enable) {
        dropFrame = enable;
    }

    /** Network to bind to: 0 default, 1 Wi-Fi, 2 mobile. */
    public void a(int type) {
        netType = type;
    }

    /** Pixel format of frames given to the frame listener (0: none). */
    public void c(int format) {
        frameFormat = format;
    }

    /** Data source; live marks a stream without end (rtsp always is). */
    public void a(String source, boolean isLive) {
        url = source;
        live = isLive && source != null && source.startsWith("rtsp");
    }

    public void a(SurfaceHolder holder) {
        // The holder is only stored, and no frame is ever drawn to it. A player that decodes
        // video, as the SDK's native player does, renders its picture onto this surface, so
        // anything shown there under this stub stays blank.
        surface = holder;
    }

    public void a(OnPreparedListener l) {
        preparedListener = l;
    }

    public void a(OnVideoSizeChangedListener l) {
        sizeListener = l;
    }

    public void a(OnCompletionListener l) {
        completionListener = l;
    }

    public void a(OnErrorListener l) {
        errorListener = l;
    }

    public void a(OnInfoListener l) {
        infoListener = l;
    }

    public void a(RtspPlayerView.VideoFrameListener l) {
        frameListener = l;
    }

    /** Opens the source in the background (prepareAsync). */
    public void a(final int connectTimeoutMs, int bufferTime, boolean hwCodec) {
        if (state != IDLE && state != STOPPED) return;
        state = PREPARING;
        final int gen = ++generation;
        final String source = url;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                int[] info = null;
                int err = 0;
                try {
                    info = open(source, connectTimeoutMs > 0 ? connectTimeoutMs : 30000);
                } catch (SocketTimeoutException e) {
                    err = -110;
                } catch (MalformedException e) {
                    err = -1007;
                } catch (UnsupportedException e) {
                    err = -1010;
                } catch (IOException | RuntimeException e) {
                    err = -1004;
                }
                final int[] res = info;
                final int extra = err;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation || state != PREPARING) return;
                        if (res == null) {
                            error(extra);
                            return;
                        }
                        width = res[0];
                        height = res[1];
                        duration = res[2];
                        state = PREPARED;
                        if (sizeListener != null) sizeListener.onVideoSizeChanged(KXMediaPlayer.this, width, height);
                        if (preparedListener != null) preparedListener.onPrepared(KXMediaPlayer.this);
                    }
                });
            }
        }, "kx-player-open");
        t.setDaemon(true);
        t.start();
    }

    private void error(int extra) {
        state = ERROR;
        handler.removeCallbacks(completion);
        boolean handled = errorListener != null && errorListener.onError(this, 1, extra);
        if (!handled && completionListener != null) completionListener.onCompletion(this);
    }

    // ---- playback

    /** start */
    public void e() {
        if (state != PREPARED && state != PAUSED && state != COMPLETED) return;
        if (state == COMPLETED) positionBase = 0;
        state = STARTED;
        startedAt = SystemClock.uptimeMillis();
        if (!rendered) {
            rendered = true;
            if (infoListener != null) infoListener.onInfo(this, MEDIA_INFO_RENDERING_START, 0);
            if (frameListener != null && frameFormat != 0) {
                frameListener.onGetVideoFrame(new VideoFrame(width, height, positionBase, frameFormat, null));
            }
        }
        scheduleCompletion();
    }

    /** pause */
    public void f() {
        if (state != STARTED) return;
        positionBase = h();
        state = PAUSED;
        handler.removeCallbacks(completion);
    }

    /** stop */
    public void g() {
        if (state == STARTED || state == PAUSED || state == PREPARED || state == COMPLETED) {
            positionBase = h();
            state = STOPPED;
            rendered = false;
        }
        handler.removeCallbacks(completion);
    }

    /** reset: back to idle, dropping any open in progress */
    public void b() {
        generation++;
        handler.removeCallbacks(completion);
        if (state != RELEASED) state = IDLE;
        positionBase = 0;
        rendered = false;
    }

    /** release */
    public void c() {
        b();
        state = RELEASED;
        surface = null;
        preparedListener = null;
        sizeListener = null;
        completionListener = null;
        errorListener = null;
        infoListener = null;
        frameListener = null;
    }

    /** isPlaying */
    public boolean d() {
        return state == STARTED;
    }

    /** current position, ms */
    public int h() {
        long pos = positionBase + (state == STARTED ? SystemClock.uptimeMillis() - startedAt : 0);
        return (int) (live || duration <= 0 ? pos : Math.min(pos, duration));
    }

    /** duration, ms (0 for a live stream) */
    public int i() {
        return live ? 0 : duration;
    }

    /** seekTo, ms (files only) */
    public void b(int ms) {
        if (live || state < PREPARED || state > COMPLETED) return;
        positionBase = Math.max(0, Math.min(ms, duration));
        startedAt = SystemClock.uptimeMillis();
        if (state == COMPLETED) state = PAUSED;
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (state == STARTED && !live && duration > 0) {
            handler.postDelayed(completion, Math.max(0, duration - h()));
        }
    }

    // ---- opening

    static class MalformedException extends IOException {
        MalformedException(String m) {
            super(m);
        }
    }

    static class UnsupportedException extends IOException {
        UnsupportedException(String m) {
            super(m);
        }
    }

    /** {width, height, durationMs} */
    static int[] open(String source, int timeout) throws IOException {
        if (source == null) throw new UnsupportedException("no source");
        if (source.startsWith("rtsp")) return describe(source, timeout);
        if (!source.startsWith("http")) throw new UnsupportedException(source);
        HttpURLConnection c = (HttpURLConnection) new URL(source).openConnection();
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        try {
            if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
            return readMp4Header(c.getInputStream());
        } finally {
            c.disconnect();
        }
    }

    /** Reads top-level boxes until moov has given the duration and a frame size. */
    static int[] readMp4Header(InputStream raw) throws IOException {
        DataInputStream in = new DataInputStream(raw);
        int[] info = {0, 0, -1};
        boolean first = true;
        while (true) {
            long size;
            String type;
            try {
                size = in.readInt() & 0xffffffffL;
            } catch (EOFException e) {
                break;
            }
            byte[] t = new byte[4];
            in.readFully(t);
            type = new String(t, "ISO-8859-1");
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            }
            if (first && !"ftyp".equals(type)) throw new UnsupportedException("not an MP4 file");
            first = false;
            if (size < header) throw new MalformedException("box " + type);
            if ("moov".equals(type)) {
                if (size > 64L * 1024 * 1024) throw new MalformedException("moov too large");
                byte[] body = new byte[(int) (size - header)];
                in.readFully(body);
                parseBoxes(body, 0, body.length, info);
                break;
            }
            long skip = size - header;
            while (skip > 0) {
                long n = in.skip(skip);
                if (n <= 0) {
                    if (in.read() < 0) throw new MalformedException("truncated " + type);
                    n = 1;
                }
                skip -= n;
            }
        }
        if (info[2] < 0) throw new MalformedException("no movie header");
        if (info[0] <= 0 || info[1] <= 0) throw new UnsupportedException("no video track");
        return info;
    }

    private static void parseBoxes(byte[] b, int from, int to, int[] info) throws IOException {
        int p = from;
        while (p + 8 <= to) {
            int size = readInt(b, p);
            String type = new String(b, p + 4, 4, "ISO-8859-1");
            if (size < 8 || p + size > to) throw new MalformedException("box " + type);
            int body = p + 8;
            if ("trak".equals(type) || "moov".equals(type)) {
                parseBoxes(b, body, p + size, info);
            } else if ("mvhd".equals(type)) {
                DataInputStream d = new DataInputStream(new ByteArrayInputStream(b, body, size - 8));
                int version = d.readUnsignedByte();
                d.skipBytes(3 + (version == 1 ? 16 : 8));
                long timescale = d.readInt() & 0xffffffffL;
                long dur = version == 1 ? d.readLong() : d.readInt() & 0xffffffffL;
                info[2] = timescale > 0 ? (int) (dur * 1000 / timescale) : 0;
            } else if ("tkhd".equals(type) && info[0] == 0) {
                int w = readInt(b, p + size - 8) >>> 16;
                int h = readInt(b, p + size - 4) >>> 16;
                if (w > 0 && h > 0) {
                    info[0] = w;
                    info[1] = h;
                }
            }
            p += size;
        }
    }

    private static int readInt(byte[] b, int p) {
        return ((b[p] & 0xff) << 24) | ((b[p + 1] & 0xff) << 16) | ((b[p + 2] & 0xff) << 8) | (b[p + 3] & 0xff);
    }

    private static final Pattern FRAMESIZE = Pattern.compile("a=framesize:\\S+\\s+(\\d+)-(\\d+)");
    private static final Pattern DIMENSIONS = Pattern.compile("a=x-dimensions:\\s*(\\d+),\\s*(\\d+)");

    /** RTSP DESCRIBE; the frame size comes from the SDP. */
    static int[] describe(String source, int timeout) throws IOException {
        Uri u = Uri.parse(source);
        if (u.getHost() == null) throw new MalformedException(source);
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(u.getHost(), u.getPort() > 0 ? u.getPort() : 554), timeout);
            s.setSoTimeout(timeout);
            OutputStream out = s.getOutputStream();
            out.write(("DESCRIBE " + source + " RTSP/1.0\r\nCSeq: 2\r\nAccept: application/sdp\r\n\r\n").getBytes("ISO-8859-1"));
            out.flush();
            InputStream in = s.getInputStream();
            String status = readLine(in);
            if (status == null || !status.startsWith("RTSP/1.0 200")) throw new IOException("RTSP " + status);
            int length = 0;
            String h;
            while ((h = readLine(in)) != null && !h.isEmpty()) {
                if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
            }
            byte[] sdp = new byte[length];
            new DataInputStream(in).readFully(sdp);
            String text = new String(sdp, "UTF-8");
            if (!text.contains("m=video")) throw new UnsupportedException("no video in stream");
            Matcher m = FRAMESIZE.matcher(text);
            if (!m.find()) {
                m = DIMENSIONS.matcher(text);
                if (!m.find()) throw new UnsupportedException("no frame size");
            }
            return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), 0};
        } finally {
            s.close();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') sb.append((char) c);
        }
        return c < 0 && sb.length() == 0 ? null : sb.toString();
    }
}
