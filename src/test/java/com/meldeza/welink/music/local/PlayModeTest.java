/*
 * Tests AudioTrackBase's play modes directly, without the launcher's pages. setUp empties the
 * MediaStore fixture, which also resets the shared player singletons, and then records two things
 * through listeners: `notices` gets each information code and `started` gets each index passed to
 * onReadyPlayMusic. Tests build a list of silent MP3s, in which a null name leaves that song's
 * file missing, set a mode, call start, next and pre, and check the indexes, the flags and the
 * recorded codes. tearDown destroys the track and clears MusicConfigs.hasMap, which marks missing
 * songs.
 */
package com.meldeza.welink.music.local;

import static com.meldeza.welink.music.MusicFixtures.mediaStore;
import static com.meldeza.welink.music.MusicFixtures.mp3;
import static com.meldeza.welink.music.MusicFixtures.song;
import static com.meldeza.welink.music.MusicFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.local.bean.MusicInfo;
import com.meldeza.welink.music.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Local music's play modes (4 order, 5 random, 6 single loop, 7 list loop) and missing songs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class PlayModeTest {

    private Application app;
    private AudioTrackBase track;
    /**
     * These lists are filled by playback callbacks and read by the test, possibly on different
     * threads, so copy-on-write lists are used.
     */
    private final List<Integer> notices = new CopyOnWriteArrayList<>();
    private final List<Integer> started = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // No songs are passed, so MediaStore is empty and only setList supplies songs.
        mediaStore(app);
        track = AudioTrackBase.instance(app);
        track.setOnInformationListener(notices::add);
        track.setOnPlayStateChangeListener(new MusicHelper.OnPlayStateChangeListener() {
            public void onReadyPlayMusic(int index) {
                started.add(index);
            }
            public void onStartPlay() {
            }
            public void onStartCode() {
            }
            public void onPlaying(byte[] data, boolean isFirst) {
            }
            public void onFocusPause() {
            }
            public void onFocusPlay() {
            }
            public void onComplete(int index) {
            }
            public void onError() {
            }
            public void onDestroy() {
            }
        });
    }

    @After
    public void tearDown() {
        track.onDestroy();
        // hasMap is static, so clearing it keeps one test's missing-song marks out of the next
        // test.
        MusicConfigs.hasMap.clear();
    }

    /**
     * Song i gets id i + 1, title "S" + i and a 1000 ms duration. A null name gives the path
     * "gone<i>.mp3", which is never written.
     */
    private void songs(int frames, String... names) throws Exception {
        List<MusicInfo> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            File f = names[i] == null ? new File(app.getFilesDir(), "gone" + i + ".mp3")
                    : mp3(app.getFilesDir(), names[i] + ".mp3", frames);
            list.add(song(i + 1, f, "S" + i, "A", 1000));
        }
        track.setList(list);
    }

    @Test
    public void nextAndPreviousWrapInListLoopStopInOrderAndStayInRangeInRandom() throws Exception {
        songs(200, "a", "b", "c");
        // In mode 7 (list loop), next from the last index 2 wraps to 0 and pre from 0 wraps to 2.
        track.setPlayModel(7);
        track.start(2);
        track.next(2, false);
        assertEquals(0, track.getCurrentIndex());
        track.pre(0);
        assertEquals(2, track.getCurrentIndex());

        // In mode 4 (in order), next at index 2 stays there and sets isLastLocalMusic, and pre at
        // 0 stays at 0. These two limits give notices 0 and 1, in that order.
        track.setPlayModel(4);
        track.next(2, false);
        assertEquals(2, track.getCurrentIndex());
        assertTrue(MusicConfigs.isLastLocalMusic);
        track.pre(0);
        assertEquals(0, track.getCurrentIndex());
        assertEquals(Arrays.asList(0, 1), filter(notices));
        // Moving forward from 0 reaches 1 and clears the last-song flag.
        track.next(0, false);
        assertEquals(1, track.getCurrentIndex());
        assertFalse(MusicConfigs.isLastLocalMusic);

        // In mode 5 (random), ten moves are checked only to stay within 0 to 2.
        track.setPlayModel(5);
        for (int i = 0; i < 10; i++) {
            track.next(track.getCurrentIndex(), false);
            assertTrue(track.getCurrentIndex() >= 0 && track.getCurrentIndex() < 3);
        }
    }

    /** The notices other than 4 (a song starts): 0 no next song, 1 no previous song. */
    private static List<Integer> filter(List<Integer> notices) {
        // Keeps every code except 4, which each started song adds, so only the limit notices
        // remain.
        List<Integer> out = new ArrayList<>();
        for (int n : notices) {
            if (n != 4) {
                out.add(n);
            }
        }
        return out;
    }

    @Test
    public void aFinishedSongIsReplayedInSingleLoopAndFollowedByTheNextInListLoop() throws Exception {
        // Twelve frames of about 26 ms each make a song of roughly 0.3 s, so completions fall well
        // within the three second waits.
        songs(12, "a", "b");
        track.setPlayModel(6);
        track.start(0);
        assertTrue(waitFor(3000, () -> started.size() >= 2));
        // In single loop the finished song restarts, so the first two starts are both index 0.
        assertEquals(Arrays.asList(0, 0), started.subList(0, 2));

        // Switching to list loop during playback means the next completion moves on to index 1.
        track.setPlayModel(7);
        assertTrue(waitFor(3000, () -> started.contains(1)));
        assertEquals(1, track.getCurrentIndex());
    }

    @Test
    public void aMissingSongIsMarkedAndSkippedAndTheIndexPlayedIsKept() throws Exception {
        // Index 1 has no file. Starting it in order mode marks hasMap[1], skips to index 2, gives
        // notices 3 and then 4, and reports only index 2 as started.
        songs(200, "a", null, "c");
        track.setPlayModel(4);
        track.start(1);
        assertEquals(2, track.getCurrentIndex());
        assertEquals(Boolean.TRUE, MusicConfigs.hasMap.get(1));
        assertEquals(Arrays.asList(3, 4), notices);
        assertEquals(Arrays.asList(2), started);
        // Stored as index + 1 (0 means none).
        assertEquals(3, PreferenceHelper.getInstance(app).getInt("musicindex", 0));
    }

    @Test
    public void aListLoopWhoseSongsAreAllMissingReportsThemAllDeleted() throws Exception {
        // When every file is missing in list loop, start gives the single notice 2 and no index is
        // reported as started.
        songs(200, null, null, null);
        track.setPlayModel(7);
        track.start(0);
        assertEquals(Arrays.asList(2), notices);
        assertTrue(started.isEmpty());
    }
}
