/*
 * Feeds runs of bytes into a PackagePlasticEngine with a packet size of 4. It checks which packets
 * come out, their ids, and the leftover tail. Input is carried over between calls, and the tail
 * can be taken only once.
 */
package com.ellaza.meldeza.launcher.pcm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.ellaza.meldeza.launcher.pcm.packagePlasticEngine.PackagePlasticEngine;
import com.ellaza.meldeza.launcher.pcm.packagePlasticEngine.PackagePlasticEngine.PackageELF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job: PCM audio to the car. The transports cut their PCM into packets of one size before sending. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PackagePlasticEngineTest {

    /**
     * Fills length bytes with from, from+1, and so on, each cast to byte, so a packet's content
     * shows which input bytes went into it.
     */
    private static byte[] bytes(int from, int length) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            b[i] = (byte) (from + i);
        }
        return b;
    }

    @Test
    public void cutsWholePacketsAcrossCallsAndKeepsTheRestAsTail() {
        PackagePlasticEngine engine = new PackagePlasticEngine(4);
        // Three bytes are less than one 4-byte packet, so nothing comes out and the bytes are
        // kept.
        assertNull("below one packet only buffers", engine.plastic(bytes(0, 3)));
        // The 3 kept bytes plus 6 new ones make bytes 0..8. That yields packets 0..3 and 4..7 with
        // ids 0 and 1, and byte 8 stays as a tail of length 1.
        List<PackageELF> packets = engine.plastic(bytes(3, 6));
        assertEquals(2, packets.size());
        assertArrayEquals(bytes(0, 4), packets.get(0).packageData);
        assertArrayEquals(bytes(4, 4), packets.get(1).packageData);
        assertEquals(0, packets.get(0).packageId);
        assertEquals(1, packets.get(1).packageId);
        assertEquals(1, engine.getTailLength());

        PackageELF tail = engine.getTailPackageELF();
        assertArrayEquals(bytes(8, 1), tail.packageData);
        // The tail takes the next id, 2, after the two packets already handed out.
        assertEquals(2, tail.packageId);
        assertNull("the tail is handed out once", engine.getTailPackageELF());
        // With nothing kept and empty input, there is nothing to cut, so the result is null.
        assertNull(engine.plastic(new byte[0]));
    }
}
