/*
 * Tests CommonPlayer, a Runnable decoder, either on a thread of its own or by calling run
 * directly, with a Calls recorder as its DecoderCallback. Threaded tests poll with waitFor until
 * the log or the PCM byte count reaches the expected point. The tests check states and callback
 * order through play, pause, resume, stop and completion, and one error code with no PCM for each
 * bad source. Robolectric's ShadowAudioTrack listener is used to check that a resumed player
 * writes to a playing AudioTrack.
 */
package com.meldeza.welink.music.player;

import static com.meldeza.welink.music.MusicFixtures.mp3;
import static com.meldeza.welink.music.MusicFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import com.meldeza.welink.music.player.api.DecoderCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/** The MP3 decoder's states (0 preparing, 1 playing, 2 paused, 3 stopping, 4 ended) and its callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class CommonPlayerTest {

    /** Records the callbacks as words ("start 44100 2", "error 103", "complete"...) and the PCM bytes. */
    private static class Calls implements DecoderCallback {
        /**
         * Copy-on-write list, atomic counter and volatile flag, because callbacks arrive on the
         * player's thread while the test thread reads them.
         */
        final List<String> log = new CopyOnWriteArrayList<>();
        final AtomicLong pcm = new AtomicLong();
        /**
         * Tells whether the latest onTransport chunk had no bytes; the first test expects the song
         * to end with such a chunk.
         */
        volatile boolean lastEmpty;

        public void onStart(String codec, int rate, int channels, long duration) {
            log.add("start " + rate + " " + channels);
        }
        /**
         * Progress is not logged, so the expected log lists hold only start, play, pause, stop,
         * complete and error entries.
         */
        public void onProgress(int percent, long cut, long total) {
        }
        public void onError(int what, String msg) {
            log.add("error " + what);
        }
        public void onComplete() {
            log.add("complete");
        }
        public void onStartPlay() {
            log.add("play");
        }
        public void onPause() {
            log.add("pause");
        }
        public void onStop() {
            log.add("stop");
        }
        /**
         * Only the byte count and emptiness are kept; the bytes and the message are dropped.
         */
        public void onTransport(byte[] data, boolean first, String... message) {
            pcm.addAndGet(data.length);
            lastEmpty = data.length == 0;
        }
    }

    /**
     * Only configures the player; each test decides whether to run it on a new thread or
     * synchronously.
     */
    private static CommonPlayer player(Calls calls, String source) {
        CommonPlayer p = new CommonPlayer(calls);
        p.setDataSource(source);
        return p;
    }

    @Test
    public void aSongIsPreparedPlayedPausedResumedAndEndsWithAnEmptyChunk() throws Exception {
        File song = mp3(RuntimeEnvironment.getApplication().getFilesDir(), "c.mp3", 40);
        Calls calls = new Calls();
        CommonPlayer p = player(calls, song.getPath());
        // Before run, a configured player already reports STATE_ENDED.
        assertEquals(CommonPlayer.STATE_ENDED, p.getStateHolder().getState());
        new Thread(p).start();
        // Requiring PCM as well as the playing state means decoding has begun before the header
        // info is read.
        assertTrue(waitFor(2000, () -> p.getStateHolder().getState() == CommonPlayer.STATE_PLAYING && calls.pcm.get() > 0));
        assertEquals(44100, p.getStreamHeaderInfo().sampleRate);
        assertEquals(2, p.getStreamHeaderInfo().numChannels);

        p.pause();
        assertEquals(CommonPlayer.STATE_PAUSED, p.getStateHolder().getState());
        // The first sleep lets a chunk already in flight at pause arrive; after that the count
        // must stay still for 300 ms.
        Thread.sleep(100);
        long paused = calls.pcm.get();
        Thread.sleep(300);
        assertEquals(paused, calls.pcm.get());
        // A second pause while paused adds no entry, since the expected log has one "pause".
        p.pause();
        p.resume();
        assertEquals(CommonPlayer.STATE_PLAYING, p.getStateHolder().getState());

        assertTrue(waitFor(3000, () -> calls.log.contains("complete")));
        assertEquals(CommonPlayer.STATE_ENDED, p.getStateHolder().getState());
        assertTrue(calls.lastEmpty);
        // onStartPlay fires again on resume, so "play" appears twice, and a natural end reports no
        // "stop".
        assertEquals(List.of("start 44100 2", "play", "pause", "play", "complete"), calls.log);
        // Two channels of 1152 samples a frame, 2 bytes a sample.
        assertEquals(40 * 1152 * 2 * 2, calls.pcm.get());
    }

    @Test
    public void stopEndsTheSongWithoutCompletingIt() throws Exception {
        File song = mp3(RuntimeEnvironment.getApplication().getFilesDir(), "d.mp3", 200);
        Calls calls = new Calls();
        CommonPlayer p = player(calls, song.getPath());
        new Thread(p).start();
        assertTrue(waitFor(2000, () -> calls.log.contains("play")));
        // Stop is requested from the test thread while the player thread plays; the wait covers
        // the player noticing it.
        p.stop();
        assertTrue(waitFor(2000, () -> calls.log.contains("stop")));
        assertEquals(CommonPlayer.STATE_ENDED, p.getStateHolder().getState());
        assertFalse(calls.log.contains("complete"));

        // Stopped before it ran: it ends at once.
        Calls early = new Calls();
        CommonPlayer q = player(early, song.getPath());
        q.stop();
        // Synchronous run returns once the player has ended; with stop already set it reports only
        // "stop", not even "start".
        q.run();
        assertEquals(List.of("stop"), early.log);
    }

    @Test
    public void aMissingSourceAFileThatCannotBeOpenedAndOneWithoutFramesAreErrors() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File text = new File(dir, "notes.mp3");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an mp3 at all".getBytes());
        }
        // A null source, a path that does not exist and a plain text file are expected to give
        // 101, 102 and 103 in that order.
        String[] sources = {null, new File(dir, "none.mp3").getPath(), text.getPath()};
        String[] errors = {"error 101", "error 102", "error 103"};
        for (int i = 0; i < sources.length; i++) {
            Calls calls = new Calls();
            CommonPlayer p = player(calls, sources[i]);
            p.run();
            assertEquals(List.of(errors[i]), calls.log);
            assertEquals(CommonPlayer.STATE_ENDED, p.getStateHolder().getState());
            assertEquals(0, calls.pcm.get());
        }
    }

    @Test
    public void aResumedSongIsHeardAgainOnTheLocalTrack() throws Exception {
        File song = mp3(RuntimeEnvironment.getApplication().getFilesDir(), "r.mp3", 200);
        // The play state of the local AudioTrack at each PCM write.
        List<Integer> states = new CopyOnWriteArrayList<>();
        // Robolectric calls this on each write to a shadowed AudioTrack, so the track's play state
        // at every write is kept.
        ShadowAudioTrack.OnAudioDataWrittenListener heard = (track, data, format) -> states.add(track.getPlayState());
        ShadowAudioTrack.addAudioDataListener(heard);
        try {
            CommonPlayer p = player(new Calls(), song.getPath());
            new Thread(p).start();
            assertTrue(waitFor(2000, () -> !states.isEmpty()));
            p.pause();
            p.resume();
            int resumedAt = states.size();
            // Asking for more than three writes past the count taken at resume makes the last one
            // checked a write made after resume.
            assertTrue(waitFor(2000, () -> states.size() > resumedAt + 3));
            p.release();
            assertEquals(AudioTrack.PLAYSTATE_PLAYING, (int) states.get(states.size() - 1));
        } finally {
            // The listener is static in ShadowAudioTrack, so it is removed in finally to keep it
            // out of other tests.
            ShadowAudioTrack.removeAudioDataListener(heard);
        }
    }
}
