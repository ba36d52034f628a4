/*
 * Runs the dash-cam recorder pages end to end: setUp sets the ap31 channel, plugs in a head unit
 * whose serial the launcher allows the recorder for, starts the launcher and waits for the car
 * link. Each test then opens the recorder from the second widget page and drives the camera SDK's
 * device through clicks, checking both the views and the device's own state (files, settings,
 * wifi). Two ways of waiting are used: settle advances the main looper's clock, while waitUntil
 * also sleeps in real time, because the device and the downloads answer on other threads. Page
 * positions such as 10100, 10117 and 10119 identify the recorder's pages.
 */
package com.ellaza.meldeza.launcher.recorder;

import static com.ellaza.meldeza.launcher.LauncherStart.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ellaza.meldeza.launcher.CarLink;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.LauncherStart;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.widget.ViewPager;
import com.fgfda.android.launcher.R;
import com.galledor.ipcsdk.bean.VideoInfo;
import com.galledor.ipcsdk.device.IpcDevice;
import com.galledor.ipcsdk.main.GalledorIPCSdk;
import com.galledor.ipcsdk.utils.GalledorUtils;
import com.meldeza.android.welink.hu.HeadUnit;
import com.meldeza.welink.music.MusicConfigs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The dash-cam jobs from the start: an AP3.1 build (launcher.channel) linked to the head-unit
 * stand-in, whose serial allows the recorder, opens it from the home page's second widget page and
 * drives the simulated camera through its pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class RecorderTest {
    /**
     * The head unit presents this serial when it links; the last test sends a different serial to
     * see the recorder closed and hidden.
     */
    private static final String RECORDER_SN = "HPASIPLHLNCSRATLAS7080";
    private HeadUnit hu;
    private MainActivity a;

    @Before
    public void setUp() throws Exception {
        System.setProperty("launcher.channel", "ap31");
        MusicConfigs.recordMusicPlay = 0; // no music source playing, as a fresh start has it
        // the keyboard is a singleton bound to the first activity: one an earlier test started goes
        LauncherStart.freshKeyboard();
        // The head unit is plugged in before the activity starts; CarLink.until below then waits
        // for both sides to report the link.
        hu = CarLink.plugIn(RECORDER_SN, "0A:1B:2C:3D:4E:5F");
        a = LauncherStart.start().get();
        System.clearProperty("launcher.channel"); // the build's channel matters at the start (initGalledor) only
        // Waits for both sides: the head unit's own connected state and the launcher's
        // Configs.isConnectCar flag.
        CarLink.until("the car links", () -> hu.isConnected() && Configs.isConnectCar);
        settle();
    }

    @After
    public void tearDown() {
        // Stops the activity's input controller; the null check covers a setUp that failed before
        // the activity was created.
        if (a != null) a.mMainController.mInputController.stop();
        CarLink.unplug(hu);
    }

    private void pressTheCarsCaptureKey() throws Exception {
        // Sends onKeyStateInfo with keyState 3 as the car would; the capture tests use this as the
        // car's capture key.
        hu.sendCommand("onKeyStateInfo", new JSONObject().put("keyState", 3));
    }

    /** The capture state the app last told the car. */
    private int captureStateToldTheCar() throws Exception {
        // Waits first because the app answers the key on its own schedule; the last onCaptureState
        // in the list is the newest, so an earlier answer in the same test cannot mask it.
        CarLink.until("the car hears of the capture", () -> !hu.commands("onCaptureState").isEmpty());
        List<JSONObject> told = hu.commands("onCaptureState");
        return told.get(told.size() - 1).getInt("captureState");
    }

    private static void settle() {
        // Advances the main looper's clock by 500 ms and runs every task that falls due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper until the condition holds (device and download threads answer in real time). */
    private static void waitUntil(String what, BooleanSupplier done) throws Exception {
        // At most 100 rounds of 500 ms looper time plus a 20 ms real sleep, about 2 s of wall time
        // and 50 s of looper time, before the assertion fails with the given message.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            settle();
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private static IpcDevice camera() {
        // The SDK's device that the app also talks to, so the tests read the same state that the
        // pages change.
        return GalledorIPCSdk.getInstance().getDevice();
    }

    private static List<VideoInfo> files(int type) {
        // Every file query in this test uses the same fixed arguments, so a count taken before an
        // action compares like with like with a count taken after it.
        return camera().list(type, 300, 0, Integer.MAX_VALUE, "1", "");
    }

    private void click(int id) {
        View v = a.findViewById(id);
        // The resource entry name is the assertion message, so a missing view names itself in the
        // failure.
        assertNotNull(a.getResources().getResourceEntryName(id), v);
        v.performClick();
        settle();
    }

    /** A key of the app's keyboard. */
    private void press(int id) {
        View v = a.findViewById(id);
        assertNotNull(a.getResources().getResourceEntryName(id), v);
        v.performClick();
        // Runs only the tasks already due, without advancing the clock as click does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private boolean shows(String text) {
        return findText(a.getWindow().getDecorView(), text) != null;
    }

    /** Taps a dialog's button by its text. */
    private void tap(String text) {
        TextView t = findText(a.getWindow().getDecorView(), text);
        assertNotNull(text, t);
        t.performClick();
        settle();
    }

    private void touch(View v) {
        // A down and an up event 50 ms apart at (5, 5) make a tap that goes through the view's
        // touch handling, which performClick skips; the wifi fields are touched this way before
        // the app's keyboard keys are pressed.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
    }

    private void tapGridItem(int position) {
        GridView g = (GridView) a.findViewById(R.id.gv_video);
        // performItemClick needs a child view, so a fresh one is taken from the adapter; the
        // position also serves as the row id.
        g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
        settle();
    }

    /** Agrees to the disclaimer, swipes to the home page's second widget page and taps the recorder. */
    private void openRecorder() {
        View agree = a.findViewById(R.id.btn_agree);
        // The disclaimer shows only on a first start, so it is tapped only when present and on
        // screen; widget page index 1 is the second page, where the recorder icon is.
        if (agree != null && agree.isShown()) click(R.id.btn_agree);
        ((ViewPager) a.findViewById(R.id.widget_viewpager)).setCurrentItem(1);
        settle();
        click(R.id.page_two_more_icon_recorder);
        // 10100 is the position of the recorder's home page.
        assertEquals(10100, a.getCurrentPagePosition());
    }

    @Test
    public void homeShowsTheCameraState() {
        openRecorder();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lnlyt_link_layout).getVisibility());
        assertFalse(a.findViewById(R.id.tv_now_buy).isShown()); // nor "already bought", nor the calls
        assertEquals(camera().wifiName, text(R.id.tv_wifi_name));
        assertEquals(a.getString(R.string.recorder_picture_info_30), text(R.id.tv_capture_type));

        // Powering the camera off must swap the link layout for the no-buy layout and raise the
        // recorder-break popup.
        camera().setPowered(false);
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.lnlyt_link_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lnlyt_no_buy_layout).getVisibility());
        assertTrue(shows(a.getString(R.string.e_pop_recorder_break)));
    }

    @Test
    public void aSettingChangedOnItsPageReadsBackChanged() {
        openRecorder();
        click(R.id.imv_recorder_setting);
        click(R.id.rlyt_video_setting);
        assertEquals(a.getString(R.string.recorder_classical_mode_30), text(R.id.tv_good_capture_type));
        click(R.id.rlyt_good_capture_type);
        click(R.id.rlyt_good_shoot);
        assertEquals(View.VISIBLE, a.findViewById(R.id.imv_good_shoot_flag).getVisibility());
        click(R.id.iv_back);
        assertEquals(10111, a.getCurrentPagePosition());
        assertEquals(a.getString(R.string.recorder_good_capture_6), text(R.id.tv_good_capture_type));
        // The label is matched against the device itself: after good shoot is picked, the camera's
        // captureType reads 6.
        assertEquals(6, camera().captureType);
    }

    @Test
    public void theSdListPagesAndDeletes() throws Exception {
        openRecorder();
        click(R.id.lnlyt_sd_card_album);
        assertEquals(10117, a.getCurrentPagePosition());
        click(R.id.tv_cyclic_video);
        GridView g = (GridView) a.findViewById(R.id.gv_video);
        // The normal-video list holds 12 files at 6 per page: page 1 of 2 shows 6 tiles, and page
        // 2 shows the other 6.
        assertEquals("1/2", text(R.id.tv_page_index));
        assertEquals(6, g.getAdapter().getCount());
        click(R.id.btn_next_page);
        assertEquals("2/2", text(R.id.tv_page_index));
        // The first tile of page 2 is the one deleted; it is remembered by file name so the device
        // can be checked afterwards.
        String doomed = ((VideoInfo) g.getAdapter().getItem(0)).filename;

        click(R.id.tv_select_video);
        tapGridItem(0);
        click(R.id.tv_delete);
        tap(a.getString(R.string.e_pop_confirm));
        // After the delete the list is queried again and goes back to page 1/2; 11 files still
        // need two pages, and page 2 then holds 5.
        waitUntil("list requeried", () -> text(R.id.tv_page_index).equals("1/2"));
        assertEquals(11, files(IpcDevice.TYPE_NORMAL).size());
        for (VideoInfo v : files(IpcDevice.TYPE_NORMAL)) assertFalse(doomed.equals(v.filename));
        click(R.id.btn_next_page);
        assertEquals(5, g.getAdapter().getCount());
    }

    /** The captures on the camera's SD card (page 10117). */
    private GridView openSdCaptures() {
        openRecorder();
        click(R.id.lnlyt_sd_card_album);
        click(R.id.tv_good_capture);
        return (GridView) a.findViewById(R.id.gv_video);
    }

    @Test
    public void deletingEveryCaptureLeavesNoTilesBehindNoVideos() throws Exception {
        GridView g = openSdCaptures();
        assertTrue(g.isShown() && g.getHeight() > 200); // the grid takes the page's free height
        click(R.id.tv_select_video);
        click(R.id.tv_all_select);
        click(R.id.tv_delete);
        tap(a.getString(R.string.e_pop_confirm));
        waitUntil("no videos", () -> shows(a.getString(R.string.recorder_video_empty)));
        // With every capture deleted, the grid itself is hidden rather than left with empty tiles.
        assertFalse(g.isShown());
    }

    @Test
    public void aDownloadAppearsInTheLocalListAndPlays() throws Exception {
        GridView g = openSdCaptures();
        String name = ((VideoInfo) g.getAdapter().getItem(0)).filename;
        click(R.id.tv_select_video);
        tapGridItem(0);
        click(R.id.tv_download);
        String view = a.getString(R.string.e_pop_view);
        // Waits for the view button of the download-complete dialog, since the download runs off
        // the main thread.
        waitUntil("download done", () -> shows(view));
        tap(view);
        // Tapping view lands on the local list page, 10119.
        assertEquals(10119, a.getCurrentPagePosition());
        click(R.id.tv_good_capture);
        g = (GridView) a.findViewById(R.id.gv_video);
        int at = -1;
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            // Searches the whole local list by file name, because the download need not be at
            // position 0.
            if (name.equals(((VideoInfo) g.getAdapter().getItem(i)).filename)) at = i;
        }
        assertTrue(name + " in the local list", at >= 0);

        String path = ((VideoInfo) g.getAdapter().getItem(at)).videoPath;
        tapGridItem(at);
        assertEquals(10121, a.getCurrentPagePosition());
        VideoView video = (VideoView) a.findViewById(R.id.videoView);
        ShadowVideoView player = shadowOf(video);
        // The player must be given the downloaded file's own path, and that file must hold bytes.
        assertEquals(path, player.getVideoPath());
        assertTrue(new File(path).length() > 0);
        assertTrue(video.isPlaying());

        // Robolectric's VideoView does not decode: the platform's prepared call is made here with a
        // player told the clip's length, which its name carries (..._030.mp4: 30 s)
        int seconds = Integer.parseInt(name.replaceAll(".*_(\\d+)\\.mp4$", "$1"));
        // The clip length comes from the digits before .mp4: for ..._030.mp4 the regex gives 30,
        // registered here as 30000 ms so that the prepared player reports it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(path);
        mp.prepare();
        player.getOnPreparedListener().onPrepared(mp);
        // The count label shows mm:ss: 30 s gives 00:30, and 75 s would give 01:15.
        assertEquals(String.format("%02d:%02d", seconds / 60, seconds % 60), text(R.id.tv_count_time));
    }

    @Test
    public void theWifiNameAndPasswordChangeTypedOnTheAppsKeyboard() throws Exception {
        openRecorder();
        click(R.id.imv_recorder_setting);
        click(R.id.rlyt_general_setting);
        click(R.id.rlyt_wifi_manage);
        assertEquals(10108, a.getCurrentPagePosition());
        String old = camera().wifiName;

        click(R.id.rlyt_wifi_name);
        // Touch, not click, brings up the app's keyboard on the field.
        touch(a.findViewById(R.id.et_wifi_name));
        // change_word switches the keyboard to letters; the three keys then append car to the old
        // name.
        click(R.id.change_word);
        for (int key : new int[]{R.id.bt_keyboard_C, R.id.bt_keyboard_A, R.id.bt_keyboard_R}) press(key);
        assertEquals(old + "car", ((EditText) a.findViewById(R.id.et_wifi_name)).getText().toString());
        press(R.id.change_word); // back to pinyin, the keyboard's first mode
        click(R.id.tv_save);
        // Waits until the device itself reports the new name, because save is answered on a device
        // thread.
        waitUntil("name changed", () -> (old + "car").equals(camera().wifiName));
        click(R.id.iv_back);

        click(R.id.rlyt_wifi_password);
        int[] digits = {R.id.num_eight, R.id.num_seven, R.id.num_six, R.id.num_five,
                R.id.num_four, R.id.num_three, R.id.num_two, R.id.num_one};
        // The new and confirm fields both get the same eight digits, 8 down to 1, which gives
        // 87654321.
        for (int field : new int[]{R.id.et_wifi_new_password, R.id.et_wifi_affirm_password}) {
            touch(a.findViewById(field));
            // Switches to the digit pad only when num_eight is absent or hidden, so the toggle is
            // not pressed while the pad already shows.
            if (a.findViewById(R.id.num_eight) == null || !a.findViewById(R.id.num_eight).isShown()) click(R.id.num_change);
            for (int key : digits) press(key);
        }
        press(R.id.num_back);
        click(R.id.tv_save);
        waitUntil("password changed", () -> "87654321".equals(camera().wifiPwd));
        // The earlier name change must survive the password change.
        assertEquals(old + "car", camera().wifiName);
    }

    @Test
    public void theVersionPageOffersTheUpdate() throws Exception {
        openRecorder();
        click(R.id.imv_recorder_setting);
        click(R.id.rlyt_general_setting);
        click(R.id.rlyt_versions_info);
        // The firmware line joins the label string and the device's version V1.0.3.
        assertEquals(a.getString(R.string.recorder_firmware_version) + "V1.0.3", text(R.id.tv_firmware_version));
        click(R.id.tv_update_version);
        String offer = a.getString(R.string.recorder_dialog_recorder_update_version);
        waitUntil("update offered", () -> shows(offer));
    }

    @Test
    public void captureFromThePageAndFromTheCarsKeyAddsAFile() throws Exception {
        openRecorder();
        int before = files(IpcDevice.TYPE_CAPTURE).size();
        click(R.id.lnlyt_photograph);
        // The page's photo button must add exactly one capture file.
        waitUntil("captured from the page", () -> files(IpcDevice.TYPE_CAPTURE).size() == before + 1);

        pressTheCarsCaptureKey();
        // The car's key adds a second file, and the last capture state told to the car is 1,
        // against 0 when the capture is refused.
        waitUntil("captured from the key", () -> files(IpcDevice.TYPE_CAPTURE).size() == before + 2);
        assertEquals(1, captureStateToldTheCar());
    }

    @Test
    public void theCarsKeyWithTheCameraOffTellsTheCarItFailed() throws Exception {
        // This test never opens the recorder page: the car's key press alone must reach the
        // camera.
        int before = files(IpcDevice.TYPE_CAPTURE).size();
        camera().setPowered(false);
        settle();
        pressTheCarsCaptureKey();
        String fail = a.getString(R.string.recorder_dialog_recorder_capture_fail_txt);
        // With the camera off, the app shows the capture-failed dialog, tells the car 0 and adds
        // no file.
        waitUntil("capture refused", () -> shows(fail));
        assertEquals(0, captureStateToldTheCar());
        assertEquals(before, files(IpcDevice.TYPE_CAPTURE).size());
    }

    @Test
    public void aHeadUnitWhoseSerialIsNotAllowedClosesAndHidesTheRecorder() throws Exception {
        openRecorder();
        click(R.id.lnlyt_sd_card_album);
        assertEquals(10117, a.getCurrentPagePosition());
        // the car introduces itself again, now with a serial the recorder is not shown for
        hu.send(HeadUnit.CMD, 1, ("{\"huInfo\":" + HeadUnit.info("HPSBLLHLNINTEL070", "0A:1B:2C:3D:4E:5F", 5, true, "1")
                + "}").getBytes(StandardCharsets.UTF_8));
        // Leaving the recorder returns to page 1, the home page, and the recorder icon on the
        // widget page is hidden.
        waitUntil("recorder left", () -> a.getCurrentPagePosition() == 1);
        assertEquals(View.GONE, a.findViewById(R.id.page_two_more_icon_recorder).getVisibility());
    }

    @Test
    public void fatigueDrivingTappedTwiceIsOffAgain() {
        openRecorder();
        click(R.id.imv_recorder_setting);
        click(R.id.rlyt_intelligent_security_setting);
        click(R.id.imv_fatigue_driving);
        // Each tap toggles the device's driveFatigue flag, so a second tap returns it to false.
        assertTrue(camera().driveFatigue);
        click(R.id.imv_fatigue_driving);
        assertFalse(camera().driveFatigue);
    }

    @Test
    public void aStrayMp4BesideTheDownloadsStillLetsTheLocalListLoad() throws Exception {
        // Writes a one-byte local download under the name of the device's first capture, plus a
        // stray URG_clip.mp4 in the same folder that matches no device file.
        String name = files(IpcDevice.TYPE_CAPTURE).get(0).filename;
        File video = GalledorUtils.getLocalVideoFile(name);
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[]{1});
        // createNewFile returns false if the file already exists, so a leftover from an earlier
        // run fails here.
        assertTrue(new File(video.getParentFile(), "URG_clip.mp4").createNewFile());
        openRecorder();
        click(R.id.tv_download_video);
        click(R.id.tv_good_capture);
        GridView g = (GridView) a.findViewById(R.id.gv_video);
        // The local list must still load and show exactly the one matching download, leaving the
        // stray file out.
        waitUntil("the download listed", () -> g.getAdapter() != null && g.getAdapter().getCount() == 1
                && name.equals(((VideoInfo) g.getAdapter().getItem(0)).filename));
    }

    @Test
    public void aBackRefusedWhileTheVoicePageSlidesInLetsTheNextBackLeaveIt() {
        openRecorder();
        click(R.id.imv_recorder_setting);
        ViewGroup pages = (ViewGroup) a.findViewById(R.id.animator);
        // Every page added to the animator during the switch gets an immediate back click, which
        // the switch still in progress refuses.
        pages.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View page) {
                page.findViewById(R.id.iv_back).performClick(); // the page switch still runs: refused
            }

            @Override
            public void onChildViewRemoved(View parent, View page) {
            }
        });
        click(R.id.rlyt_voice_setting);
        // Removing the listener leaves later page changes alone.
        pages.setOnHierarchyChangeListener(null);
        // The refused back leaves the voice page at 10112, and the next back must still leave it,
        // returning to settings at 10101.
        assertEquals(10112, a.getCurrentPagePosition());
        click(R.id.iv_back);
        assertEquals(10101, a.getCurrentPagePosition());
    }
}
