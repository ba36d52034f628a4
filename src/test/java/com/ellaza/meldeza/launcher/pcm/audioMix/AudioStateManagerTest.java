/*
 * Each test builds a fresh AudioStateManager and registers one listener per TypeEnum group; all of
 * them write to one shared list. The tests drive the manager the way the transports do: start and
 * end marks through checkSendPcmData, requests and answers through checkPcmRequest and
 * checkResponse, calls through setTelplaying, and raw car packets through parsePcmPlayCallback.
 * They then check the listener events and the answers of checkInterrupt, needInterruptPcmData and
 * isPlaying. heard() drains the list, so each assertion sees only the events since the last one.
 */
package com.ellaza.meldeza.launcher.pcm.audioMix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellaza.meldeza.launcher.pcm.PcmConfigs;
import com.ellaza.meldeza.launcher.util.ByteUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The arbiter of the phone's sounds on the car, as the PCM transports and the car's play reports use it. */
@RunWith(RobolectricTestRunner.class)
public class AudioStateManagerTest {

    /**
     * In the listener messages, MUSIC appears as type 1 and VOICE as type 4, as the asserts below
     * expect.
     */
    private static final int NAVI = PcmConfigs.SOUND_NAV, MUSIC = PcmConfigs.SOUND_MUSIC,
            VOICE = PcmConfigs.SOUND_VOICE_ASSISTANT, NEWS = PcmConfigs.SOUND_NEWS;

    private AudioStateManager arbiter;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void listen() {
        arbiter = new AudioStateManager();
        // The asserts expect one entry per event, so each event reaches only one of these
        // listeners.
        for (AudioStateManager.TypeEnum group : AudioStateManager.TypeEnum.values()) {
            arbiter.registerAudioStateListener(new AudioStateListener() {
                public void soundStart(int type) {
                    heard.add("start " + type);
                }

                public void soundResume(int type) {
                    heard.add("resume " + type);
                }

                public void soundPause(int type) {
                    heard.add("pause " + type);
                }

                public void soundEnd(int type) {
                    heard.add("end " + type);
                }
            }, group);
        }
    }

    /**
     * Returns the events so far and clears the list, so the next check starts empty.
     */
    private List<String> heard() {
        List<String> out = new ArrayList<>(heard);
        heard.clear();
        return out;
    }

    /** The car's report that it started (1) or ended (2) playing a sound of this type. */
    private static byte[] carReport(int type, int playMark) {
        // Builds a 24-byte packet: the head padded or cut to 24 bytes, then the 8 parameter bytes
        // copied to offsets 16 to 23. The play mark is the fourth parameter.
        byte[] head = ByteUtil.getPackHeadInfo(type, PcmConfigs.COMMAND_TO_PHONE_START, 8, 0, 0, 0);
        byte[] params = ByteUtil.getPlayPCMParamsByte(0, 0, 0, playMark, 0);
        byte[] out = Arrays.copyOf(head, 24);
        System.arraycopy(params, 0, out, 16, 8);
        return out;
    }

    @Test
    public void naviPlaysOverMusicWhichWaitsAndResumesWhenNaviEnds() {
        arbiter.checkSendPcmData(MUSIC, PcmConfigs.SOUND_MARK_START);
        arbiter.checkSendPcmData(NAVI, PcmConfigs.SOUND_MARK_START);
        // Navi starting on top of playing music pauses the music only; navi itself gets no start
        // event.
        assertEquals(Arrays.asList("pause 1"), heard());
        assertTrue(arbiter.needInterruptPcmData(MUSIC));
        assertFalse(arbiter.needInterruptPcmData(NAVI));
        // while navi speaks, a news request is refused in navi's name; music is never refused, only held
        assertEquals(NAVI, arbiter.checkInterrupt(NEWS));
        assertEquals(MUSIC, arbiter.checkInterrupt(MUSIC));

        // When navi ends, the held music resumes and plays again.
        arbiter.checkSendPcmData(NAVI, PcmConfigs.SOUND_MARK_END);
        assertEquals(Arrays.asList("resume 1"), heard());
        assertFalse(arbiter.needInterruptPcmData(MUSIC));
        assertTrue(arbiter.isPlaying(MUSIC));
    }

    @Test
    public void musicStartingUnderNaviWaitsSilentlyForIt() {
        arbiter.checkSendPcmData(NAVI, PcmConfigs.SOUND_MARK_START);
        arbiter.checkSendPcmData(MUSIC, PcmConfigs.SOUND_MARK_START);
        // Music that never played is held without a pause event, yet it still resumes when navi
        // ends.
        assertEquals(Arrays.asList(), heard());
        assertTrue(arbiter.needInterruptPcmData(MUSIC));
        arbiter.checkSendPcmData(NAVI, PcmConfigs.SOUND_MARK_END);
        assertEquals(Arrays.asList("resume 1"), heard());
    }

    @Test
    public void aCallInterruptsEverySoundAndItsEndResumesTheHighest() {
        arbiter.checkSendPcmData(MUSIC, PcmConfigs.SOUND_MARK_START);
        arbiter.checkSendPcmData(NAVI, PcmConfigs.SOUND_MARK_START);
        // Drops the events from starting music and navi, so only the call's effects are checked.
        heard();
        arbiter.setTelplaying(true);
        // The call brings a single pause event even though two sounds were active.
        assertEquals(Arrays.asList("pause 0"), heard());
        assertEquals(AudioStateManager.SOUND_PHONE, arbiter.checkInterrupt(NAVI));
        assertEquals(AudioStateManager.SOUND_PHONE, arbiter.checkInterrupt(MUSIC));
        assertTrue(arbiter.needInterruptPcmData(NAVI));
        assertTrue(arbiter.needInterruptPcmData(NEWS));
        // a sound granted during the call waits for its end
        arbiter.checkPcmRequest(VOICE);
        assertTrue(arbiter.needInterruptPcmData(VOICE));

        arbiter.setTelplaying(false);
        // The end of the call gives one resume, but music stays held while navi is still active.
        // When navi then ends, the resumed sound is the voice granted during the call (4), not
        // music.
        assertEquals(Arrays.asList("resume 0"), heard());
        assertTrue(arbiter.needInterruptPcmData(MUSIC));
        arbiter.checkSendPcmData(NAVI, PcmConfigs.SOUND_MARK_END);
        assertEquals(Arrays.asList("resume 4"), heard());
    }

    @Test
    public void theCarsReportsOfTtsPauseMusicAndTheEndOfTtsResumesIt() {
        arbiter.checkSendPcmData(MUSIC, PcmConfigs.SOUND_MARK_START);
        arbiter.parsePcmPlayCallback(carReport(VOICE, PcmConfigs.SOUND_MARK_START));
        // A car report of TTS start pauses music first, then reports the voice start, in that
        // order.
        assertEquals(Arrays.asList("pause 1", "start 4"), heard());
        assertTrue(arbiter.needInterruptPcmData(MUSIC));
        assertEquals(VOICE, arbiter.checkInterrupt(NEWS));

        arbiter.parsePcmPlayCallback(carReport(VOICE, PcmConfigs.SOUND_MARK_END));
        // The end report reverses the order: the voice ends first, then music resumes.
        assertEquals(Arrays.asList("end 4", "resume 1"), heard());
        assertFalse(arbiter.needInterruptPcmData(MUSIC));
    }

    @Test
    public void aRefusedRequestEndsItsSoundAndAReportThatIsNoPacketIsIgnored() {
        arbiter.checkSendPcmData(MUSIC, PcmConfigs.SOUND_MARK_START);
        arbiter.checkPcmRequest(NEWS);
        // The news request alone pauses music, before any answer arrives.
        assertEquals(Arrays.asList("pause 1"), heard());
        // The refusal undoes the pause, so music resumes.
        arbiter.checkResponse(NEWS, false);
        assertEquals(Arrays.asList("resume 1"), heard());
        // A 17-byte array not built by carReport produces no event and leaves music playing.
        arbiter.parsePcmPlayCallback(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 1});
        assertEquals(Arrays.asList(), heard());
        assertTrue(arbiter.isPlaying(MUSIC));
    }
}
