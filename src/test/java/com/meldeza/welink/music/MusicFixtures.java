package com.meldeza.welink.music;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.meldeza.welink.music.local.AudioTrackBase;
import com.meldeza.welink.music.local.MusicLoader;
import com.meldeza.welink.music.local.bean.MusicInfo;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test data for the music tests: silent MP3 files, a MediaStore holding them, bounded waits. */
public class MusicFixtures {

    /** A constant bit rate MP3 (128 kbit/s, 44.1 kHz) of silent frames, 26 ms each. */
    public static File mp3(File dir, String name, int frames) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            byte[] frame = new byte[417];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        }
        return f;
    }

    /** MediaStore's audio table as the run gives it: Media.songs. */
    public static class Media extends ContentProvider {
        static final List<MusicInfo> songs = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "album", "artist", "duration", "_size",
                    "title", "album_id"});
            for (MusicInfo m : songs) {
                c.addRow(new Object[]{m.getId(), m.getUrl(), m.getAlbum(), m.getArtist(), m.getDuration(),
                        new File(m.getUrl()).length(), m.getTitle(), m.getAlbumId()});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    public static MusicInfo song(long id, File file, String title, String artist, int durationMs) {
        MusicInfo m = new MusicInfo();
        m.setId(id);
        m.setAlbumId(id);
        m.setUrl(file.getPath());
        m.setTitle(title);
        m.setSong(title);
        m.setArtist(artist);
        m.setAlbum(title);
        m.setDuration(durationMs);
        return m;
    }

    /**
     * Gives MediaStore these songs and drops what earlier tests left in the local player (its
     * singletons live for the whole run).
     */
    public static void mediaStore(Context context, MusicInfo... songs) throws Exception {
        AudioTrackBase.instance(context).onDestroy();
        Field cached = MusicLoader.class.getDeclaredField("cachedInstance");
        cached.setAccessible(true);
        cached.set(null, null);
        Media.songs.clear();
        for (MusicInfo m : songs) {
            Media.songs.add(m);
        }
        Robolectric.setupContentProvider(Media.class, "media");
    }

    /** Runs the main looper in real time until the condition holds or ms pass; returns the condition. */
    public static boolean waitFor(long ms, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return condition.getAsBoolean();
    }

    /** Runs the main looper in real time for ms. */
    public static void run(long ms) throws InterruptedException {
        waitFor(ms, () -> false);
    }
}
