package com.ellaza.meldeza.launcher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellaza.meldeza.launcher.pcm.pcmTransport.PCMManager;
import com.meldeza.android.welink.hu.HeadUnit;
import com.meldeza.android.welink.muapi.WLMuManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The car for the start and the tests: points the link's settings at localhost (free ports, no TLS),
 * drops the link of an earlier start and starts the head-unit stand-in, which links to the app once
 * it is started and announces itself.
 */
public final class CarLink {

    private static final String[] KEYS = {"welink.port.cmd", "welink.port.audio", "welink.port.video",
            "welink.port.touch", "welink.port.sensor", "welink.port.udp", "welink.encrypt", "welink.host", "welink.bind"};

    private CarLink() {
    }

    /** A head unit with this SN and Bluetooth address, asking 5 frames a second, taking update downloads, waiting for the app. */
    public static HeadUnit plugIn(String sn, String btMac) throws IOException {
        System.setProperty("welink.encrypt", "false");
        System.setProperty("welink.host", "127.0.0.1");
        System.setProperty("welink.bind", "127.0.0.1");
        for (int i = 0; i < 5; i++) {
            try (ServerSocket s = new ServerSocket(0)) {
                System.setProperty(KEYS[i], String.valueOf(s.getLocalPort()));
            }
        }
        try (DatagramSocket s = new DatagramSocket(0)) {
            System.setProperty("welink.port.udp", String.valueOf(s.getLocalPort()));
        }
        WLMuManager.getInstance(RuntimeEnvironment.getApplication()).destroy();
        HeadUnit hu = new HeadUnit(HeadUnit.info(sn, btMac, 5, true, "1"));
        hu.start();
        return hu;
    }

    /** The car goes; once the app has handled it, its link is closed and the settings are dropped. */
    public static void unplug(HeadUnit hu) {
        hu.close();
        until("the app handles the car's going", () -> !Configs.isConnectCar);
        // as MainActivity.cancelPcmTrabsport does where the release channel sends PCM (a later start can begin them again)
        PCMManager.getInstance(RuntimeEnvironment.getApplication()).cancelpcmThread();
        WLMuManager.getInstance(RuntimeEnvironment.getApplication()).destroy();
        for (String k : KEYS) {
            System.clearProperty(k);
        }
    }

    /** Runs the app's main thread (in steps of 20 ms) until the condition holds; fails after 45 s. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 45_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out: " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
