// Stand-in for the QPlay Auto SDK's JNI bridge (com.tencent.qplayauto.device.QPlayAutoJNI) and the
// QQ music app it talks to on the phone, which no Maven registry serves. It plays the QQ music
// host: after Start() it serves a play list, word-timed lyrics and the songs' PCM, which it
// generates (a tone per song, 44.1 kHz 16-bit stereo) in packages of PCM_PACKAGE_SIZE bytes.
package com.tencent.qplayauto.device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QPlayAutoJNI {
    public static final int SAMPLE_RATE = 44100;
    public static final int CHANNELS = 2;
    public static final int BITS = 16;
    public static final int PCM_PACKAGE_SIZE = 8820; // 50 ms

    private static final List<QPlayAutoSongListItem> SONGS = new ArrayList<>();
    private static boolean connected;

    static {
        addSong("qq001", "晴天", "周杰伦", "叶惠美", 8);
        addSong("qq002", "小幸运", "田馥甄", "我的少女时代", 6);
        addSong("qq003", "Yesterday", "The Beatles", "Help!", 5);
    }

    /** Adds a song to the host's catalogue (duration in seconds). */
    public static synchronized void addSong(String id, String name, String artist, String album, int seconds) {
        SONGS.add(new QPlayAutoSongListItem(id, name, artist, album, seconds));
    }

    /** Connects to the QQ music host; 0 on success. */
    public static synchronized int Start() {
        connected = true;
        return 0;
    }

    public static synchronized void Stop() {
        connected = false;
    }

    public static synchronized void RequestDisconnect() {
        connected = false;
    }

    public static synchronized boolean IsConnected() {
        return connected;
    }

    /** The host's play list; empty while not connected. */
    public static synchronized List<QPlayAutoSongListItem> RequestPlayList() {
        return connected ? new ArrayList<>(SONGS) : Collections.<QPlayAutoSongListItem>emptyList();
    }

    private static synchronized QPlayAutoSongListItem find(String songId) {
        for (QPlayAutoSongListItem s : SONGS) {
            if (s.ID.equals(songId)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Word-timed lyric of a song, "[startMs,durMs]word(offset,dur)...", one line per two seconds
     * of the song; null for an unknown song or without connection.
     */
    public static String RequestLyric(String songId) {
        QPlayAutoSongListItem s = connected ? find(songId) : null;
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String[] words = {s.Name, s.Artist, s.Album};
        for (int i = 0, t = 0; t < s.Duration * 1000; i++, t += 2000) {
            String w = words[i % words.length];
            sb.append('[').append(t).append(',').append(2000).append(']')
                    .append(w).append("(0,").append(2000).append(")\n");
        }
        return sb.toString();
    }

    /**
     * Package {@code index} of the song's PCM (little-endian), null past the end, for an unknown
     * song or without connection.
     */
    public static byte[] RequestPCMData(String songId, int index) {
        QPlayAutoSongListItem s = connected ? find(songId) : null;
        if (s == null) {
            return null;
        }
        long total = (long) s.Duration * SAMPLE_RATE * CHANNELS * 2;
        long from = (long) index * PCM_PACKAGE_SIZE;
        if (index < 0 || from >= total) {
            return null;
        }
        int len = (int) Math.min(PCM_PACKAGE_SIZE, total - from);
        byte[] out = new byte[len];
        double freq = 220.0 * (1 + (Math.abs(songId.hashCode()) % 4));
        int frameBytes = CHANNELS * 2;
        long firstFrame = from / frameBytes;
        for (int f = 0; f < len / frameBytes; f++) {
            short v = (short) (Math.sin(2 * Math.PI * freq * (firstFrame + f) / SAMPLE_RATE) * 8000);
            for (int c = 0; c < CHANNELS; c++) {
                int p = f * frameBytes + c * 2;
                out[p] = (byte) v;
                out[p + 1] = (byte) (v >> 8);
            }
        }
        return out;
    }
}
