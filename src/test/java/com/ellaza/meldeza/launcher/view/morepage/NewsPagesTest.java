package com.ellaza.meldeza.launcher.view.morepage;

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
import com.ellaza.meldeza.launcher.provider.ChannelProvider;
import com.ellaza.meldeza.launcher.util.HideNewsEnterUtil;
import com.ellaza.server.NewsServer;
import com.fgfda.android.launcher.R;
import com.iflytek.tts.TtsService.Tts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.concurrent.atomic.AtomicLong;

/** News from the More page: channels, a channel's news, one item read out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class NewsPagesTest {

    private final AtomicLong pcm = new AtomicLong();
    /** Speech PCM (16 kHz mono) played on the phone; music that other tests left playing is not counted. */
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
        if (format.getSampleRate() == 16000 && format.getChannelCount() == 1) {
            pcm.addAndGet(data.length);
        }
    };
    private NewsServer news;
    private final String serverSetting = ChannelProvider.NEWS_SERVER;

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(speaker);
        ChannelProvider.NEWS_SERVER = serverSetting;
        news.stop();
    }

    @Test
    public void aNewsItemOfTheChosenChannelIsReadOut() throws Exception {
        news = new NewsServer();
        news.addChannel("1", "财经");
        news.addChannel("2", "体育");
        news.addNews("1", "n1", "油价下调", "新华社", "今晚油价每升降低一毛");
        news.addNews("2", "n2", "球队夺冠", "体育报", "主队昨晚三比一获胜");
        ChannelProvider.NEWS_SERVER = news.url();
        MainActivity a = LauncherStart.start().get();
        // No car is linked (other tests may have linked one): the phone reads it out.
        Configs.isConnectCar = false;
        // The entry shows once a car has been linked.
        HideNewsEnterUtil.saveState(a);
        a.showPageByMuChannel(6);
        LauncherStart.settle();
        a.getCurrentPageObj().getView().findViewById(R.id.more_new_img).performClick();
        LauncherStart.settle();
        assertEquals(10001, a.getCurrentPagePosition());
        NewMainPage list = (NewMainPage) a.getCurrentPageObj().getPage();
        assertTrue(waitFor(3000, () -> list.getRows().contains("油价下调")));
        assertEquals(1, list.getRows().size());

        ((ListView) a.getCurrentPageObj().getView().findViewById(R.id.news_list)).performItemClick(null, 0, 0);
        LauncherStart.settle();
        assertEquals(10019, a.getCurrentPagePosition());
        NewsContentPage item = (NewsContentPage) a.getCurrentPageObj().getPage();
        View v = a.getCurrentPageObj().getView();
        assertTrue(waitFor(3000, () -> "今晚油价每升降低一毛".equals(item.getText())));

        ShadowAudioTrack.addAudioDataListener(speaker);
        v.findViewById(R.id.news_btn_play).performClick();
        assertTrue(item.isReading());
        assertTrue(waitFor(6000, () -> !item.isReading()));
        // All of the title and the text were spoken, and the button offers to read again.
        assertEquals(new Tts(0).pcmLength("油价下调。今晚油价每升降低一毛"), pcm.get());
        assertEquals(a.getString(R.string.m_play), ((TextView) v.findViewById(R.id.news_btn_play)).getText().toString());
        assertFalse(item.isReading());
    }
}
