/*
 * Drives the launcher's music channel end to end under Robolectric: each test starts the launcher,
 * opens a music page, presses its controls and checks playback by counting the PCM bytes that the
 * shadowed AudioTrack receives. The byte counter `pcm` is fed by the `speaker` listener, which a
 * test registers only after its data is ready and tearDown removes. Process-wide fields in
 * MusicConfigs and Configs decide which page `showPageByMuChannel(4)` opens and where sound goes,
 * so setUp and tearDown reset them between tests. The radio test also runs a local XimaServer,
 * which tearDown stops.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import static com.meldeza.welink.music.MusicFixtures.mediaStore;
import static com.meldeza.welink.music.MusicFixtures.mp3;
import static com.meldeza.welink.music.MusicFixtures.run;
import static com.meldeza.welink.music.MusicFixtures.song;
import static com.meldeza.welink.music.MusicFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.LauncherStart;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.LocalMusicPlayer;
import com.ellaza.meldeza.launcher.manager.XiMaPlayer;
import com.ellaza.server.XimaServer;
import com.ellaza.wireless.security.SecurityManager;
import com.fgfda.android.launcher.R;
import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.qq.QPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** The music channel: local music, QQ music through QPlay, and Ximalaya radio, from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class MusicPagesTest {

    /**
     * Total bytes written to any AudioTrack since the listener was added; a value that stays the
     * same over a wait shows that playback is paused. It is an AtomicLong so the test thread sees
     * writes made on other threads.
     */
    private final AtomicLong pcm = new AtomicLong();
    /**
     * Adds each written buffer's length to pcm. The listener list lives statically on
     * ShadowAudioTrack, which is why tearDown removes this listener; otherwise it would keep
     * counting in later tests.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> pcm.addAndGet(data.length);
    /**
     * Only the radio test creates the server; in the other tests it stays null, hence the check in
     * tearDown.
     */
    private XimaServer xima;

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(speaker);
        // The source is process state; a start with QQ music as source expects its service bound.
        MusicConfigs.recordMusicPlay = 0;
        if (xima != null) {
            xima.stop();
        }
    }

    /** No car is linked: the songs play on the phone (other tests may have linked one). */
    @Before
    public void setUp() {
        // The launcher and the music module each keep their own car flag, and both are cleared so
        // that neither sends sound to a car.
        Configs.isConnectCar = false;
        MusicConfigs.isConnectCar = false;
    }

    /**
     * Reads the text of the view with this id inside the given page; a ClassCastException is
     * thrown if that view is not a TextView.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void musicChannelOpensLocalMusicThatPlaysStepsBetweenTwoSongsAndPauses() throws Exception {
        MainActivity a = LauncherStart.start().get();
        File dir = a.getFilesDir();
        // Two 120-frame silent MP3s are registered before the page loads. mediaStore also resets
        // the local player singletons, so the page lists exactly these two rows.
        mediaStore(a, song(1, mp3(dir, "a.mp3", 120), "Song A", "Singer A", 3000),
                song(2, mp3(dir, "b.mp3", 120), "Song B", "Singer B", 3000));
        // The listener is added after setup, so pcm counts only this test's playback.
        ShadowAudioTrack.addAudioDataListener(speaker);
        MusicConfigs.recordMusicPlay = 0;

        // With recordMusicPlay at 0, channel 4 opens at position 10017, and the cast below
        // confirms that this is the local music page.
        a.showPageByMuChannel(4);
        LauncherStart.settle();
        assertEquals(10017, a.getCurrentPagePosition());
        LocalMusicPage page = (LocalMusicPage) a.getCurrentPageObj().getPage();
        View v = a.getCurrentPageObj().getView();
        assertEquals(2, page.getRows().size());

        LocalMusicPlayer player = LocalMusicPlayer.getInstance(a);
        // The first press of play starts index 0, which the title check confirms.
        v.findViewById(R.id.music_btn_play).performClick();
        // Waits for both the player's flag and real audio bytes, so a player that reports playing
        // but writes no audio fails.
        assertTrue(waitFor(2000, () -> player.isPlaying() && pcm.get() > 0));
        assertEquals("Song A", text(v, R.id.music_song));

        // Next moves from index 0 to 1 and prev moves back to 0. The shown title and
        // getCurrentIndex are both checked, so the view and the player must agree.
        v.findViewById(R.id.music_btn_next).performClick();
        assertTrue(waitFor(2000, () -> "Song B".equals(text(v, R.id.music_song)) && player.isPlaying()));
        assertEquals(1, player.getCurrentIndex());
        v.findViewById(R.id.music_btn_prev).performClick();
        assertTrue(waitFor(2000, () -> "Song A".equals(text(v, R.id.music_song)) && player.isPlaying()));
        assertEquals(0, player.getCurrentIndex());

        // A second press of the same button pauses.
        v.findViewById(R.id.music_btn_play).performClick();
        assertTrue(waitFor(1000, () -> !player.isPlaying()));
        // The 200 ms lets already queued writes finish before the baseline is taken. The following
        // 500 ms with no growth then shows that no audio flows while paused.
        run(200);
        long paused = pcm.get();
        run(500);
        assertEquals(paused, pcm.get());
    }

    @Test
    public void qqMusicListsThePlayListAndPlaysWithLyrics() throws Exception {
        MainActivity a = LauncherStart.start().get();
        // QQ music as the source, first song, list loop, nothing playing (the player outlives a test).
        a.exitPlay();
        MusicConfigs.playIndex = 0;
        MusicConfigs.signPlayMode = 0;
        // A value of 1 makes channel 4 open the QPlay page at position 10016; tearDown puts it
        // back to 0.
        MusicConfigs.recordMusicPlay = 1;
        ShadowAudioTrack.addAudioDataListener(speaker);

        a.showPageByMuChannel(4);
        LauncherStart.settle();
        assertEquals(10016, a.getCurrentPagePosition());
        QPlayPage page = (QPlayPage) a.getCurrentPageObj().getPage();
        try {
            // Nothing is clicked: opening the page starts playback of index 0 by itself, and the
            // wait needs both the playing state and written audio.
            assertTrue(waitFor(2000, () -> a.getPlayState() == QPlayer.STATE_PLAYING && pcm.get() > 0));
            // The play list has three rows, and the first row reads as title, a dash, then singer.
            assertEquals(3, page.getRows().size());
            assertEquals("晴天 - 周杰伦", page.getRows().get(0));
            // The lyric shows the line of the playing second (word-timed lines of two seconds).
            assertTrue(waitFor(3000, () -> "晴天".equals(page.getLyricLine())));
            // The next lyric line must follow within another three seconds, so the lyric advances
            // with playback.
            assertTrue(waitFor(3000, () -> "周杰伦".equals(page.getLyricLine())));
        } finally {
            // exitPlay is in a finally block, so QQ playback stops even when an assertion fails,
            // because the player outlives the test.
            a.exitPlay();
        }
    }

    @Test
    public void ximalayaAlbumPlaysAndItsPlayRecordIsUploaded() throws Exception {
        // The app is configured below with the same key, client key and secret, and the uploaded
        // record is later checked for apiKey and signed.
        xima = new XimaServer("key-1", "ckey-1", "secret-1");
        xima.addCategory("3", "有声书");
        xima.addAlbum("3", "501", "三体", "科幻");
        // The last argument makes the track one second long, which gives the duration bound at the
        // end its meaning.
        xima.addTrack("501", "7001", "第一集", "播音员", 1);
        MusicConfigs.setXima(xima.base(), "key-1", "ckey-1");
        SecurityManager.getInstance().setSecret("secret-1");
        MainActivity a = LauncherStart.start().get();
        ShadowAudioTrack.addAudioDataListener(speaker);
        MusicConfigs.xiMaSignPlayMode = 3;
        // Opens position 10018 straight from the current page; the cast below shows that it is the
        // XiMa page.
        a.showPage(a.getCurrentPagePosition(), 10018, null, true, null, null);
        LauncherStart.settle();
        assertEquals(10018, a.getCurrentPagePosition());
        XiMaPage page = (XiMaPage) a.getCurrentPageObj().getPage();
        ListView list = a.getCurrentPageObj().getView().findViewById(R.id.music_list);
        try {
            // Rows load in three levels: category, album, then track. Each click on row 0 opens
            // the next level, and each wait allows the server's answer to arrive.
            assertTrue(waitFor(3000, () -> page.getRows().contains("有声书")));
            list.performItemClick(null, 0, 0);
            assertTrue(waitFor(3000, () -> page.getRows().contains("三体")));
            list.performItemClick(null, 0, 0);
            assertTrue(waitFor(3000, () -> page.getRows().contains("第一集")));
            list.performItemClick(null, 0, 0);
            assertTrue(waitFor(3000, () -> XiMaPlayer.getInstance(a).isPlaying() && pcm.get() > 0));
            // Five seconds paused are not time listened: the one-second track counts two at most.
            XiMaPlayer.getInstance(a).pause();
            assertTrue(waitFor(1000, () -> !XiMaPlayer.getInstance(a).isPlaying()));
            // The main looper keeps running for five real seconds while paused, and any
            // listened-time count must not grow during that time.
            run(5000);
            XiMaPlayer.getInstance(a).play();

            // The play record reaches the server after play resumes; the wait allows up to five
            // seconds for it.
            assertTrue(waitFor(5000, () -> !xima.records().isEmpty()));
            Map<String, String> record = xima.records().get(0);
            assertEquals("7001", record.get("track_id"));
            assertEquals("true", record.get("signed"));
            assertEquals("key-1", record.get("apiKey"));
            // The duration must stay under 3: one second of track plus some slack, well below the
            // five paused seconds. The raw value is the failure message, so a failure prints it.
            assertTrue(record.get("duration"), Integer.parseInt(record.get("duration")) < 3);
        } finally {
            // Stopping in finally keeps the shared XiMa player from playing into later tests.
            XiMaPlayer.getInstance(a).stop();
        }
    }
}
