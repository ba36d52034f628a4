/*
 * Runs the started app linked over localhost to a HeadUnit from CarLink, which is plugged in
 * before each test and unplugged after it. Each test starts the app with LauncherStart, waits
 * through startLinked until both sides report the link, then acts as the car or the user: it sends
 * commands, touches and screen sizes, produces PCM, plays music, or triggers pairing and a car
 * update. It then checks what the head unit recorded (commands, texts, packets, frames, car data)
 * or the app's state. CarLink.until keeps the main looper running while every wait lasts.
 */
package com.ellaza.meldeza.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ellaza.meldeza.launcher.CarLink.until;
import static com.meldeza.welink.music.MusicFixtures.mediaStore;
import static com.meldeza.welink.music.MusicFixtures.mp3;
import static com.meldeza.welink.music.MusicFixtures.song;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.ellaza.android.model.FilterObj;
import com.ellaza.android.provider.UrlHelper;
import com.ellaza.meldeza.launcher.manager.LocalMusicPlayer;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.PCMManager;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.PcmTransportFactory;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.impl.BasePcmTransportImpl;
import com.ellaza.meldeza.launcher.util.ByteUtil;
import com.ellaza.meldeza.launcher.view.userpage.help.SettingPageAboutView;
import com.ellaza.server.UpdateServer;
import com.fgfda.android.launcher.R;
import com.meldeza.android.welink.hu.HeadUnit;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** The app driven from the car: the head-unit stand-in links to the started app on localhost. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = LauncherStart.CAR_SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarLinkTest {

    /**
     * The Bluetooth address given to the head unit in plugIn and looked up again in the pairing
     * test.
     */
    private static final String BT_MAC = "0A:1B:2C:3D:4E:5F";

    private HeadUnit hu;

    @Before
    public void plugInTheCar() throws IOException {
        // Every test begins with a fresh head unit and fresh link settings. unplug waits until the
        // app has seen the car go before clearing them, so tests do not share a link.
        hu = CarLink.plugIn("SN-0042", BT_MAC);
    }

    @After
    public void unplug() {
        CarLink.unplug(hu);
    }

    private MainActivity startLinked() throws Exception {
        MainActivity a = LauncherStart.start().get();
        // Both sides must report the link: the head unit's connection and the app's
        // Configs.isConnectCar flag.
        until("the car links", () -> hu.isConnected() && Configs.isConnectCar);
        return a;
    }

    private static String last(List<JSONObject> list, String key) {
        // Returns null when the car has received no such command yet, which conditions built on it
        // treat as "not yet".
        return list.isEmpty() ? null : list.get(list.size() - 1).optString(key);
    }

    @Test
    public void theLinkComesUpAndTheAppReportsTheConnectedStateToTheCar() throws Exception {
        MainActivity a = startLinked();
        until("the app tells the car its channel", () -> !hu.commands("onMuChannel").isEmpty());
        // The pressDownKey of the latest onMuChannel is "1" right after linking.
        assertEquals("1", last(hu.commands("onMuChannel"), "pressDownKey"));
        JSONObject mu = null;
        for (JSONObject t : hu.texts()) {
            // Keeps the muInfo of the last text that has one, so a later report overrides earlier
            // ones.
            mu = t.has("muInfo") ? t.getJSONObject("muInfo") : mu;
        }
        assertEquals("android", mu.getString("platform"));
        assertEquals(1280, mu.getInt("phoneWidth"));
        assertTrue(hu.announcements().get(0).startsWith("WLServer_"));
        // The SN comes from plugIn, which shows the app read the head unit's info.
        assertEquals("SN-0042", WLMuManager.getInstance(a).getHuSnCode());
        assertTrue(WLMuManager.getInstance(a).isHuSupportRecording());
    }

    @Test
    public void aKeyCommandFromTheCarOpensItsPage() throws Exception {
        MainActivity a = startLinked();
        hu.sendCommand("onKeyDown", new JSONObject().put("onKeyDown", 30));
        // Key code 30 from the car leads to page position 20001, after which the app reports
        // pressDownKey "2" on onMuChannel.
        until("the map page opens", () -> a.getCurrentPagePosition() == 20001);
        until("the car hears of the navigation channel", () -> "2".equals(last(hu.commands("onMuChannel"), "pressDownKey")));
    }

    @Test
    public void onTheFirstLinkThreeTapsPassTheGuideAndTheNextTabKeyOpensItsPage() throws Exception {
        MainActivity a = startLinked();
        a.findViewById(R.id.btn_agree).performClick();
        until("the guide shows", () -> Configs.isShowGuide);
        for (int i = 0; i < 3; i++) {
            // taps is the count the app's reply must reach, so each tap waits for its own
            // onMuChannel reply before the next one is sent.
            int taps = hu.commands("onMuChannel").size() + 1;
            hu.sendCommand("onHuChannel", new JSONObject().put("pressDownKey", "3"));
            until("the tap is taken", () -> hu.commands("onMuChannel").size() >= taps);
        }
        until("the guide ends", () -> !Configs.isShowGuide);
        LauncherStart.settle();
        // the voice tip, held back while the guide showed, is tapped away as a user would
        LauncherStart.findText(a.getWindow().getDecorView(), a.getString(R.string.e_pop_got_it)).performClick();
        // A fourth press of key 3 now opens page position 3 instead of advancing the guide.
        hu.sendCommand("onHuChannel", new JSONObject().put("pressDownKey", "3"));
        until("the phone page opens", () -> a.getCurrentPagePosition() == 3);
    }

    @Test
    public void aHeadUnitThatTakesDownloadsGetsTheCarUpdateButtonOnTheAboutView() throws Exception {
        MainActivity a = startLinked();
        FilterObj about = new FilterObj();
        // Tag 1 on the filter is passed along when page 10020 is shown from the current page.
        about.setTag(1);
        a.showPage(a.getCurrentPagePosition(), 10020, about);
        LauncherStart.settle();
        assertTrue(a.getCurrentPageObj().getView().findViewById(R.id.help_about_car_check_update).isShown());
    }

    @Test
    public void aPcmPacketFromATransportArrivesWholeAtTheHeadUnit() throws Exception {
        MainActivity a = startLinked();
        // what MainActivity.startPcmTrabsport does on connecting where the release channel sends PCM
        PCMManager.getInstance(a).startPcmThread();
        BasePcmTransportImpl navi = PcmTransportFactory.cratePcmTransport(PcmTransportFactory.NAVI_PCM_TRABSPORT, a);
        navi.setVoiceHeadInfo(16000, 16, 1, 0);
        // A 20000-byte pattern that is not a plain counter, so shuffled or dropped bytes change
        // the reassembled body.
        byte[] pcm = new byte[20000];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) (i * 7 + i / 256);
        }
        // Positions 1, 0 and 2 mark the start, data and end of one announcement; the empty start
        // and end packets frame the data.
        navi.producePcm(new byte[0], 1, 0);
        navi.producePcm(pcm, 0, 0);
        navi.producePcm(new byte[0], 2, 0);
        until("the announcement's end packet arrives", () -> {
            for (HeadUnit.Packet p : hu.packets()) {
                if (p.type == 0 && p.position == 2) {
                    return true;
                }
            }
            return false;
        });
        assertEquals(Collections.emptyList(), hu.broken());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        List<HeadUnit.Packet> packets = hu.packets();
        assertEquals(1, packets.get(0).position);
        for (HeadUnit.Packet p : packets) {
            assertEquals(10, p.cmd);
            assertEquals(16000, p.rate);
            assertEquals(16, p.bits);
            if (p.position == 0) {
                // With payloads of at most 8192 bytes, the 20000 bytes arrive in at least three
                // data packets (8192 + 8192 + 3616 if full-sized). Their concatenation in arrival
                // order must equal pcm.
                assertTrue(p.payload.length <= 8192);
                body.write(p.payload);
            }
        }
        assertArrayEquals(pcm, body.toByteArray());
    }

    @Test
    public void thePcmTransportsStopWhenTheLinkGoesDown() throws Exception {
        MainActivity a = startLinked();
        // The transports are started on the first link; the link then drops and comes back without
        // their being started again.
        PCMManager.getInstance(a).startPcmThread();
        hu.disconnect();
        until("the app handles the car's going", () -> !Configs.isConnectCar);
        hu.start();
        until("the car links again", () -> hu.isConnected() && Configs.isConnectCar);
        BasePcmTransportImpl navi = PcmTransportFactory.cratePcmTransport(PcmTransportFactory.NAVI_PCM_TRABSPORT, a);
        navi.producePcm(new byte[0], 1, 0);
        navi.producePcm(new byte[100], 0, 0);
        navi.producePcm(new byte[0], 2, 0);
        long end = System.currentTimeMillis() + 1000;
        // until serves here as a one-second wait that keeps the main looper running.
        until("a second", () -> System.currentTimeMillis() > end);
        assertEquals("nothing sends until the transports start again", 0, hu.packets().size());
        PCMManager.getInstance(a).startPcmThread();
        // After startPcmThread the held start, data and end packets all go out. 100 bytes fit in
        // one packet, so three packets in all.
        until("the held announcement goes out", () -> hu.packets().size() == 3);
    }

    @Test
    public void aFrameOfTheScreenArrivesAtTheCarsScreenSize() throws Exception {
        startLinked();
        until("a frame arrives", () -> !hu.frames().isEmpty());
        // The first frame has the app's own 1280 by 720 size.
        Bitmap first = BitmapFactory.decodeByteArray(hu.frames().get(0), 0, hu.frames().get(0).length);
        assertEquals(1280, first.getWidth());
        assertEquals(720, first.getHeight());
        hu.sendScreen(800, 480);
        until("a frame of the car's size arrives", () -> {
            // Only the newest frame is decoded at each step, so older frames of the old size
            // cannot end the wait early.
            byte[] f = hu.frames().get(hu.frames().size() - 1);
            Bitmap b = BitmapFactory.decodeByteArray(f, 0, f.length);
            return b.getWidth() == 800 && b.getHeight() == 480;
        });
    }

    @Test
    public void aTouchFromTheCarReachesTheScreen() throws Exception {
        MainActivity a = startLinked();
        hu.sendScreen(800, 480);
        long end = System.currentTimeMillis() + 300;
        // Waits 300 ms so the app has taken the 800 by 480 screen size before the touches, which
        // are in the car's coordinates.
        until("the screen size is taken", () -> System.currentTimeMillis() > end);
        View agree = a.findViewById(R.id.btn_agree);
        int[] at = new int[2];
        agree.getLocationInWindow(at);
        // Window coordinates are scaled from 1280x720 to 800x480. For example, a button centred at
        // (640, 360) is touched at (400, 240).
        int x = (at[0] + agree.getWidth() / 2) * 800 / 1280;
        int y = (at[1] + agree.getHeight() / 2) * 480 / 720;
        for (String action : new String[]{"down", "up"}) {
            hu.touch("motionevent3 " + x + " " + y + " 0 " + action);
            // Each down or up event line is followed by a "comm" line.
            hu.touch("motionevent3 comm");
        }
        until("the tap on agree hides the disclaimer",
                () -> a.findViewById(R.id.lay_disclaimer).getVisibility() == View.GONE);
    }

    @Test
    public void bluetoothPairingWithTheCarReportsItsState() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice car = adapter.getRemoteDevice(BT_MAC);
        // setCreatedBond(true) lets the phone's bond request succeed, after which getBondState
        // reports bonded.
        shadowOf(car).setCreatedBond(true);
        // the car's audio profiles: it accepts the phone once they are bonded
        BluetoothProfile profile = new CarProfile(car);
        // Both profile proxies share one CarProfile, so A2DP and headset both report the car
        // connected as soon as it is bonded.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, profile);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, profile);

        MainActivity a = startLinked();
        // Nothing in the test asks for bonding, so the app starts it with the car's address on its
        // own after linking.
        until("the phone asks to bond with the car", () -> car.getBondState() == BluetoothDevice.BOND_BONDED);
        // The broadcast is sent by hand so that the app's receiver runs with the bonded state.
        a.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, car)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        until("the car hears the pairing state", () -> !hu.commands("onBluetoothState").isEmpty());
        // The first onBluetoothState the car gets carries btState 2.
        assertEquals(2, hu.commands("onBluetoothState").get(0).getInt("btState"));
    }

    @Test
    public void aCarUnpluggedWhileItsPackageDownloadsGetsTheWholeKeptPackageOnTheNextTap() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        // Requests for files/ block on the latch, so the package download stays in progress until
        // the test releases it after the car has gone.
        UpdateServer server = new UpdateServer() {
            @Override
            protected void handle(HttpExchange exchange, String path, Map<String, String> params, byte[] body) throws Exception {
                if (path.startsWith("files/")) {
                    hold.await(); // the package comes once the car has gone
                }
                super.handle(exchange, path, params, body);
            }
        };
        // 70000 bytes of varying content, so a truncated or reordered transfer fails the byte
        // comparison.
        byte[] image = new byte[70000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 31 + i / 97);
        }
        server.publishCar("2.0", image);
        // Points the app's requests at the local update server; finally clears it again for later
        // tests.
        UrlHelper.SERVER_IP = server.url();
        try {
            MainActivity a = startLinked();
            FilterObj about = new FilterObj();
            about.setTag(1);
            a.showPage(a.getCurrentPagePosition(), 10020, about);
            LauncherStart.settle();
            a.getCurrentPageObj().getView().findViewById(R.id.help_about_car_check_update).performClick();
            until("the package downloads", () -> Configs.UPDATE_STATUS == SettingPageAboutView.CarUpdateStatus.DOWNLOADING);
            hu.disconnect();
            until("the app handles the car's going", () -> !Configs.isConnectCar);
            // The download is released only once the app has handled the car's going.
            hold.countDown();
            until("the download ends", () -> Configs.UPDATE_STATUS != SettingPageAboutView.CarUpdateStatus.DOWNLOADING);
            hu.start();
            until("the car links again", () -> hu.isConnected() && Configs.isConnectCar);
            LauncherStart.settle();
            View row = a.getCurrentPageObj().getView();
            View button = row.findViewById(R.id.help_about_car_check_update);
            // After relinking, the row shows its button and no hint, and the car has received no
            // data yet.
            assertTrue("the about row is idle with its button", button.isShown() && !row.findViewById(R.id.help_about_car_hint).isShown());
            assertTrue(hu.carData().isEmpty());
            button.performClick();
            // The wait ends once at least the package's size has arrived. The comparison then
            // requires the pieces, in order, to equal the image exactly.
            until("the whole package reaches the car", () -> hu.carData().stream().mapToInt(d -> d.length).sum() >= image.length);
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            for (byte[] d : hu.carData()) {
                got.write(d);
            }
            assertArrayEquals(image, got.toByteArray());
        } finally {
            UrlHelper.SERVER_IP = "";
            server.stop();
        }
    }

    @Test
    public void twoSongsPlayedInTurnGiveTheCarTheirID3Info() throws Exception {
        // Set before the start so the app runs as that channel; it is cleared in finally.
        System.setProperty("launcher.channel", "21m"); // the channel whose car shows what plays
        MainActivity a = startLinked();
        File dir = a.getFilesDir();
        mediaStore(a, song(1, mp3(dir, "a.mp3", 120), "Song A", "Singer A", 3000),
                song(2, mp3(dir, "b.mp3", 120), "Song B", "Singer B", 3000));
        LocalMusicPlayer player = LocalMusicPlayer.getInstance(a);
        try {
            player.start(0);
            until("song A plays", player::isPlaying);
            player.next(0);
            // The wait ends at two type 11 packets, one for each song played, and their titles
            // must come in play order.
            until("the car has two ID3 packets", () -> hu.packets().stream().filter(p -> p.cmd == 11).count() == 2);
            assertEquals(Arrays.asList("Song A", "Song B"), id3Titles());
        } finally {
            player.play(1);
            System.clearProperty("launcher.channel");
        }
    }

    /** The titles of the ID3 packets (type 11) the car received: the JSON follows the 8 bytes of lengths. */
    private List<String> id3Titles() throws Exception {
        List<String> titles = new ArrayList<>();
        for (HeadUnit.Packet p : hu.packets()) {
            if (p.cmd == 11) {
                // The first 4 bytes, read by ByteUtil.byteArrayToInt, give the JSON's length, and
                // the JSON starts at offset 8.
                String json = new String(p.payload, 8, ByteUtil.byteArrayToInt(Arrays.copyOf(p.payload, 4)), StandardCharsets.UTF_8);
                titles.add(new JSONObject(json).getJSONObject("command").getJSONObject("extData").getString("title"));
            }
        }
        return titles;
    }

    /** The car's A2DP/HFP side: connected to the phone once bonded. */
    private static final class CarProfile implements BluetoothProfile {
        private final BluetoothDevice car;

        CarProfile(BluetoothDevice car) {
            this.car = car;
        }

        @Override
        public List<BluetoothDevice> getConnectedDevices() {
            // The car counts as connected only while it is bonded, so the phone sees it on these
            // profiles only after bonding.
            return car.getBondState() == BluetoothDevice.BOND_BONDED ? Collections.singletonList(car) : Collections.emptyList();
        }

        @Override
        public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
            // The requested states are ignored, so at most the connected car is returned.
            return getConnectedDevices();
        }

        @Override
        public int getConnectionState(BluetoothDevice device) {
            return getConnectedDevices().contains(device) ? STATE_CONNECTED : STATE_DISCONNECTED;
        }

        public BluetoothAdapter getAdapter() {
            return BluetoothAdapter.getDefaultAdapter();
        }

        public void onServiceConnected(android.os.IBinder service) {
        }

        public void onServiceDisconnected() {
        }
    }
}
