/*
 * Exercises the launcher's voice assistant under Robolectric: the head unit's voice key, sentences
 * injected through SpokenText, the commands they trigger (calls, routes, music), spoken answers
 * captured at the AudioTrack shadow, and the handwriting keyboard. Every test begins with start(),
 * which destroys a WmAitalkManager left by an earlier test, resets the keyboard, starts the
 * activity, accepts the disclaimer if it is shown and records each onRecordChanged callback into
 * events. say() opens the dialogue when it is closed, injects the sentence and settles the main
 * looper several times; answer() waits for the microphone before replying to a question. saw() and
 * lastAnswer() scan the recorded events, and tearDown undoes the shared singleton, speech and
 * route state.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.meldeza.welink.music.MusicFixtures.mediaStore;
import static com.meldeza.welink.music.MusicFixtures.mp3;
import static com.meldeza.welink.music.MusicFixtures.song;
import static com.meldeza.welink.music.MusicFixtures.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.graphics.Point;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.LauncherStart;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PhoneContact;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.AitalkConstants;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.OnAitalkListener;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.fgfda.android.launcher.R;
import com.meldeza.android.welink.control.input.R.id;
import com.meldeza.android.welink.control.input.think.ThinkController;
import com.iflytek.cloud.util.SpokenText;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.android.model.FilterObj;
import com.ellaza.mapdal.Auth;
import com.ellaza.meldeza.launcher.manager.LocalMusicPlayer;
import com.ellaza.meldeza.launcher.pcm.PcmConfigs;
import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.MusicFixtures;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** The voice assistant from the start: opening, spoken commands and their actions, wake-up, spoken answers; the keyboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class VoiceTest {

    /**
     * Null until start() runs, which is why tearDown checks it.
     */
    private MainActivity activity;
    /**
     * Each entry is {cmd, obj} as the listener received it, in arrival order.
     */
    private final List<Object[]> events = new ArrayList<Object[]>();

    private MainActivity start() throws Exception {
        // the voice manager is a singleton bound to the first activity: one an earlier test left goes
        Field left = WmAitalkManager.class.getDeclaredField("instance");
        left.setAccessible(true);
        if (left.get(null) != null) {
            ((WmAitalkManager) left.get(null)).destroy();
        }
        LauncherStart.freshKeyboard(); // so is the keyboard, once a page started it
        activity = LauncherStart.start().get();
        View agree = activity.findViewById(R.id.btn_agree);
        if (agree != null && agree.isShown()) { // the disclaimer, unless agreed to earlier in the run
            agree.performClick();
            LauncherStart.settle();
        }
        // The listener is set after the activity starts, so events holds only what this test's
        // dialogue reports.
        WmAitalkManager.getInstance(activity).setAitalkListener(new OnAitalkListener() {
            @Override
            public void onRecordChanged(int cmd, Object obj) {
                events.add(new Object[]{cmd, obj});
            }
        });
        return activity;
    }

    @After
    public void tearDown() {
        // singletons outlive the test: the next start builds them afresh
        if (activity != null) {
            WmAitalkManager.getInstance(activity).dismiss();
            WmAitalkManager.getInstance(activity).destroy();
            activity.mMainController.mInputController.stop();
        }
        // Clears whatever SpokenText still holds so it does not reach the next test.
        SpokenText.put(null);
        // A route planned by a navigation test lives in the NaviManager singleton, so it is
        // removed here.
        NaviManager.getNaviManager().removeRoute();
    }

    /** The head unit's voice key (key event 29 on the channel). */
    private void pressVoiceKey() {
        // Uses the same JSON shape as other channel commands: method onKeyDown, with the key code
        // in extData.
        activity.onDataReceive("{\"command\":{\"method\":\"onKeyDown\",\"extData\":{\"onKeyDown\":29}}}");
        LauncherStart.settle();
    }

    /** Opens the dialogue, says text and lets the recognition and what follows run. */
    private void say(String text) {
        // Presses the key only when the dialogue is closed, because a press while it is open
        // closes it, as the last test shows.
        if (!Configs.isShowAitalkView) {
            pressVoiceKey();
        }
        SpokenText.say(text);
        WmAitalkManager.getInstance(activity).onVoice();
        // Five fixed rounds of settle let main-looper work that posts more work run through;
        // longer chains rely on the later waitFor calls.
        for (int i = 0; i < 5; i++) {
            LauncherStart.settle();
        }
    }

    /** The phone book the assistant searches, once the start's own read of the (empty) contacts is done. */
    private static void phoneBook(PhoneContact... contacts) throws InterruptedException {
        // Waits up to 5 s until no thread named uploadContact is alive, so that read cannot
        // overwrite the phone book set next.
        assertTrue(waitFor(5000, () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> "uploadContact".equals(t.getName()))));
        SoundRecordManager.getSoundRecordManager().setPhoneBook(Arrays.asList(contacts));
    }

    /** Answers a question of the dialogue: the microphone opens by itself once the question is spoken. */
    private void answer(String text) throws InterruptedException {
        // Waits up to 5 s for recording, and the test fails if the question never opens the
        // microphone.
        assertTrue(waitFor(5000, () -> SoundRecordManager.getSoundRecordManager().isRecording()));
        SpokenText.say(text);
        for (int i = 0; i < 5; i++) {
            LauncherStart.settle();
        }
    }

    /** Route planning runs off the main thread: waits for it (bounded). */
    private static boolean routePlanned() throws InterruptedException {
        return waitFor(5000, OutCallNaviManager::isRouteExist);
    }

    private boolean saw(int cmd) {
        for (Object[] e : events) {
            // The cast to Integer holds because the listener in start() always stores the int cmd,
            // boxed.
            if ((Integer) e[0] == cmd) {
                return true;
            }
        }
        return false;
    }

    private String lastAnswer() {
        String s = null;
        for (Object[] e : events) {
            // s is overwritten on each match, so the result is the latest response text, or null
            // if none came.
            if ((Integer) e[0] == OnAitalkListener.STATUS_DISTINGUISH_RESPONSE) {
                s = (String) e[1];
            }
        }
        return s;
    }

    @Test
    public void theVoiceKeyOpensTheDialogue() throws Exception {
        start();
        // The dialogue starts closed; one key press opens it, and the lnl_dialogue view then
        // exists.
        assertFalse(Configs.isShowAitalkView);
        pressVoiceKey();
        assertTrue(Configs.isShowAitalkView);
        assertNotNull(activity.findViewById(R.id.lnl_dialogue));
    }

    @Test
    public void callingAContactDialsTheNumber() throws Exception {
        start();
        phoneBook(new PhoneContact("张三", "13800138000"));
        say("打电话给张三");
        // awaitCall polls the started activities until the call appears; its tel: URI carries the
        // contact's number unchanged.
        assertEquals("tel:13800138000", awaitCall().getData().toString());
    }

    @Test
    public void navigatingToAPlacePlansARoute() throws Exception {
        start();
        say("导航到北京西站");
        assertTrue(routePlanned());
        // The end POI of the route carries the place name from the sentence.
        assertEquals("北京西站", NaviManager.getNaviManager().getRouteEndPoi().name);
    }

    @Test
    public void theWakeWordOpensTheDialogue() throws Exception {
        start();
        // The wake word goes straight through SpokenText, with no key press and no onVoice call,
        // and the dialogue opens by itself.
        SpokenText.say("你好小新");
        LauncherStart.settle();
        assertTrue(Configs.isShowAitalkView);
    }

    @Test
    public void anAnswerIsSpoken() throws Exception {
        start();
        AtomicLong pcm = new AtomicLong();
        // Adds up the PCM bytes written to any AudioTrack while the answer plays.
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> pcm.addAndGet(data.length);
        ShadowAudioTrack.addAudioDataListener(speaker);
        say("打电话给李四");
        // No phone book is set here, so the answer is the not-found text; waiting for END_PLAY as
        // well means all of its audio has been written.
        assertTrue(waitFor(5000, () -> "没有找到联系人李四".equals(lastAnswer()) && saw(OnAitalkListener.STATUS_END_PLAY)));
        ShadowAudioTrack.removeAudioDataListener(speaker);
        // the engine's PCM of the answer (16 kHz, 16 bit, 160 ms a character) reached the speaker
        assertTrue(pcm.get() >= 9 * 16000 * 2 * 160 / 1000);
        assertTrue(saw(OnAitalkListener.STATUS_START_PLAY));
        assertTrue(saw(OnAitalkListener.STATUS_END_PLAY));
    }

    @Test
    public void twoPromptsInARowAreEachSpokenOnceInTurn() throws Exception {
        start();
        // what reaches the speaker, a character at a time: x a spoken character, _ the pause of a punctuation mark
        StringBuffer heard = new StringBuffer();
        // A write counts as silent only if every byte in it is zero.
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
            boolean silent = true;
            for (byte b : data) {
                silent &= b == 0;
            }
            heard.append(silent ? '_' : 'x');
        };
        ShadowAudioTrack.addAudioDataListener(speaker);
        // two answers of the assistant, the second asked for before the first has begun
        AitalkManager.getInstance(activity).playAitalkText("好的。", PcmConfigs.SOUND_VOICE_ASSISTANT, null);
        // The second prompt is asked for before the first has begun; the expected pattern shows
        // they play one after the other, with no overlap or repeat.
        AitalkManager.getInstance(activity).playAitalkText("前方右转", PcmConfigs.SOUND_VOICE_ASSISTANT, null);
        // Waits for at least 7 writes and for playback to end; the result is not asserted here
        // because the final equality checks it.
        waitFor(5000, () -> heard.length() >= 7 && !AitalkManager.getInstance(activity).isPlaying());
        // A further run after the wait gives a repeated prompt time to add writes, which would
        // lengthen heard and break the match.
        MusicFixtures.run(500);
        ShadowAudioTrack.removeAudioDataListener(speaker);
        // Two x for the characters of the first prompt, _ for its full stop, then four x for the
        // second prompt: 2 + 1 + 4 = 7 writes.
        assertEquals("xx_xxxx", heard.toString());
    }

    @Test
    public void playingMusicStartsLocalMusic() throws Exception {
        start();
        // One song in the media store with recordMusicPlay reset to 0, so the command has local
        // music to start.
        mediaStore(activity, song(1, mp3(activity.getFilesDir(), "a.mp3", 120), "Song A", "Singer A", 3000));
        MusicConfigs.recordMusicPlay = 0;
        say("播放音乐");
        assertTrue(waitFor(3000, () -> LocalMusicPlayer.getInstance(activity).isPlaying()));
        LocalMusicPlayer.getInstance(activity).play(1);
    }

    /** Opens the dash-cam Wi-Fi name page and touches its field: the keyboard shows. */
    private EditText openKeyboard() throws Exception {
        start();
        activity.showPage(activity.getCurrentPagePosition(), 10109, new FilterObj());
        LauncherStart.settle();
        EditText name = (EditText) activity.getCurrentPageObj().getView().findViewById(R.id.et_wifi_name);
        // A down and then an up at (10, 10) make a tap on the field, after which the keyboard
        // shows.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            name.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
        LauncherStart.settle();
        return name;
    }

    @Test
    public void handwritingIsRecognisedFromTheStrokesOfThePad() throws Exception {
        openKeyboard();
        // 十 as the pad hands it over: one flat list, a horizontal stroke then a vertical one
        ArrayList<Point> points = new ArrayList<Point>();
        for (int i = 0; i <= 10; i++) {
            points.add(new Point(40 + 20 * i, 120));
        }
        for (int i = 0; i <= 10; i++) {
            points.add(new Point(140, 30 + 19 * i));
        }
        String candidates = ThinkController.getInstance(activity).SearchHandwriting(points);
        // Only the first candidate is checked.
        assertEquals('十', candidates.charAt(0));
        // a single horizontal stroke is 一
        points.subList(11, points.size()).clear();
        assertEquals('一', ThinkController.getInstance(activity).SearchHandwriting(points).charAt(0));
    }

    // ---- rules ----

    private Intent nextCall() {
        // Skips started activities that have no data URI, so only a call is returned, or null once
        // none is left.
        Intent call;
        do {
            call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (call != null && call.getData() == null);
        return call;
    }

    /** The call the dialogue starts (the phone book is searched on its own thread). */
    private Intent awaitCall() throws InterruptedException {
        Intent[] call = new Intent[1];
        // Keeps the first intent found in call[0], so later polls do not consume further started
        // activities.
        assertTrue(waitFor(5000, () -> call[0] != null || (call[0] = nextCall()) != null));
        return call[0];
    }

    @Test
    public void aNameSeveralContactsMatchOffersAListAndTheChosenOneIsDialled() throws Exception {
        start();
        // Both names begin with the spoken name, so it matches two contacts.
        phoneBook(new PhoneContact("张三丰", "13900139000"), new PhoneContact("张三", "13800138000"));
        say("打电话给张三");
        // the phone book is searched on its own thread
        assertTrue(waitFor(5000, () -> SoundRecordManager.getSoundRecordManager().getCurScene() == AitalkConstants.SCENE_TELPHONE_MORERESULT));
        // No call starts while the choice is still pending.
        assertEquals(null, nextCall());
        answer("第三个");
        // Asking for the third of two entries is refused with a retry prompt, and the dialogue
        // goes on listening.
        assertEquals("没有第3个，请重新选择", lastAnswer());
        answer("第二个");
        // the exact name comes first
        assertEquals("tel:13900139000", awaitCall().getData().toString());
    }

    @Test
    public void aPlaceSeveralPoisMatchOffersAListAndTheChosenOneIsRouted() throws Exception {
        start();
        say("导航到北京站");
        // the search runs on the map's task thread
        assertTrue(waitFor(5000, () -> SoundRecordManager.getSoundRecordManager().getCurScene() == AitalkConstants.SCENE_SEARCH_MORERESULT));
        // No route is planned while the list waits for a choice, and the first entry shows in the
        // window in the numbered form looked for.
        assertFalse(OutCallNaviManager.isRouteExist());
        assertNotNull(LauncherStart.findText(activity.getWindow().getDecorView(), "1、 北京站"));
        answer("第二个");
        assertTrue(routePlanned());
        // nearest first: the station, then its car park
        assertEquals("北京站停车场", NaviManager.getNaviManager().getRouteEndPoi().name);
    }

    @Test
    public void aPlaceNotFoundIsSaidAndNothingIsRouted() throws Exception {
        start();
        say("导航到火星基地");
        // The not-found answer is given, the dialogue stays open and no route is planned.
        assertTrue(waitFor(5000, () -> "没有找到火星基地".equals(lastAnswer())));
        assertTrue(Configs.isShowAitalkView);
        assertFalse(OutCallNaviManager.isRouteExist());
    }

    @Test
    public void aWakeShortcutActsWithoutOpeningTheDialogue() throws Exception {
        start();
        mediaStore(activity, song(1, mp3(activity.getFilesDir(), "a.mp3", 120), "Song A", "Singer A", 3000));
        MusicConfigs.recordMusicPlay = 0;
        // A shortcut phrase said with the dialogue closed acts at once: it keeps the dialogue
        // shut, switches to page 10017 and starts the local song.
        SpokenText.say("下一首");
        LauncherStart.settle();
        assertFalse(Configs.isShowAitalkView);
        assertEquals(10017, activity.getCurrentPagePosition());
        assertTrue(waitFor(3000, () -> LocalMusicPlayer.getInstance(activity).isPlaying()));
        LocalMusicPlayer.getInstance(activity).play(1);
    }

    @Test
    public void aSentenceNotHandledGetsTheNotSupportedAnswerAndTheDialogueStaysOpen() throws Exception {
        start();
        say("股票今天涨了吗");
        // The answer has to be one of the configured not-supported replies; which one is not
        // fixed.
        assertTrue(Arrays.asList(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT).contains(lastAnswer()));
        assertTrue(Configs.isShowAitalkView);
    }

    @Test
    public void theVoiceKeyPressedAgainClosesTheDialogue() throws Exception {
        start();
        pressVoiceKey();
        assertTrue(Configs.isShowAitalkView);
        // A second press closes the dialogue again.
        pressVoiceKey();
        assertFalse(Configs.isShowAitalkView);
    }
}
