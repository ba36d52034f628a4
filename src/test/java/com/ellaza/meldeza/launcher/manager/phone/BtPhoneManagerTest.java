/*
 * Starts the launcher, plays QQ music, then sends ACTION_PHONE_STATE_CHANGED broadcasts with the
 * ringing, off-hook and idle states. After each one it checks the play state, the static
 * Configs.isTelphoneState flag and whether the audio arbiter holds music PCM back from the car.
 * state() settles after every broadcast so the receivers run before the asserts. tearDown ends any
 * call, stops playback and resets the static music choice, so the next test starts with no call
 * and no player running.
 */
package com.ellaza.meldeza.launcher.manager.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.LauncherStart;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.pcm.PcmConfigs;
import com.ellaza.meldeza.launcher.pcm.audioMix.AudioStateManager;
import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.qq.QPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Bluetooth phone calls: ringing pauses what plays and the end of the call resumes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class BtPhoneManagerTest {

    private MainActivity activity;

    @After
    public void tearDown() {
        // Sending idle first clears the static call flag and the arbiter's call state before the
        // next test.
        state(TelephonyManager.EXTRA_STATE_IDLE);
        if (activity != null) {
            activity.exitPlay();
        }
        MusicConfigs.recordMusicPlay = 0;
    }

    private void state(String s) {
        // The null guard lets tearDown run even when a test failed before it started the activity.
        if (activity != null) {
            activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, s));
            LauncherStart.settle();
        }
    }

    private void waitForPlayState(int state) throws InterruptedException {
        // Polls up to 50 times with 100 ms between tries, about 5 s, settling each time. The
        // assert afterwards makes a timeout fail with the actual state.
        for (int i = 0; i < 50 && activity.getPlayState() != state; i++) {
            Thread.sleep(100);
            LauncherStart.settle();
        }
        assertEquals(state, activity.getPlayState());
    }

    @Test
    public void anIncomingCallPausesTheMusicAndItsEndResumesIt() throws Exception {
        activity = LauncherStart.start().get();
        MusicConfigs.recordMusicPlay = 1; // QQ music
        activity.play(0);
        waitForPlayState(QPlayer.STATE_PLAYING);

        state(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(Configs.isTelphoneState);
        assertEquals(QPlayer.STATE_PAUSED, activity.getPlayState());
        // no sound goes to the car during the call
        assertTrue(AudioStateManager.InstanceHolder.AUDIO_STATE_MANAGER.needInterruptPcmData(PcmConfigs.SOUND_MUSIC));

        // Off-hook, an answered call, keeps the music paused.
        state(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(QPlayer.STATE_PAUSED, activity.getPlayState());

        state(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(Configs.isTelphoneState);
        assertFalse(AudioStateManager.InstanceHolder.AUDIO_STATE_MANAGER.needInterruptPcmData(PcmConfigs.SOUND_MUSIC));
        // The resume after the call happens asynchronously, so the test waits for it instead of
        // asserting at once.
        waitForPlayState(QPlayer.STATE_PLAYING);
    }

    @Test
    public void musicPausedBeforeTheCallStaysPausedAfterIt() throws Exception {
        activity = LauncherStart.start().get();
        MusicConfigs.recordMusicPlay = 1;
        activity.play(0);
        waitForPlayState(QPlayer.STATE_PLAYING);
        // The user pauses before the call. The end of the call must not resume music that was not
        // playing when the call began.
        activity.pause();

        state(TelephonyManager.EXTRA_STATE_RINGING);
        state(TelephonyManager.EXTRA_STATE_IDLE);
        // A fixed 300 ms sleep followed by a settle gives any resume time to happen, so the paused
        // assertion is meaningful.
        Thread.sleep(300);
        LauncherStart.settle();
        assertEquals(QPlayer.STATE_PAUSED, activity.getPlayState());
    }
}
