/*
 * Each test publishes a release one versionCode above the installed one on a local UpdateServer,
 * which UrlHelper.SERVER_IP points at. It starts the launcher, agrees to the disclaimer if one
 * appears, and waits for the update or install prompt. The first test takes the update and
 * compares the downloaded file byte for byte. The second test places the file beforehand, so
 * install is offered; it puts the prompt off, then checks again from the about page. freshProcess
 * clears both update singletons by reflection before each test, so neither keeps an activity from
 * an earlier test.
 */
package com.ellaza.meldeza.launcher.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ellaza.android.model.FilterObj;
import com.ellaza.android.provider.UrlHelper;
import com.ellaza.meldeza.launcher.LauncherStart;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.Until;
import com.ellaza.server.UpdateServer;
import com.fgfda.android.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

/** The update check at start: a newer release on the update server is offered, and taking it downloads it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class UpdateManagerTest {

    private UpdateServer server;

    /** The update singletons keep the first activity and context; a fresh process starts without them. */
    private static void freshProcess() throws Exception {
        // Both classes must declare a static field named sInstance. Otherwise getDeclaredField
        // throws NoSuchFieldException and setUp fails.
        for (Class<?> c : new Class<?>[] {UpdateManager.class, UpdateProcessManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            // The receiver is null because the field is static.
            f.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        freshProcess();
        server = new UpdateServer();
        UrlHelper.SERVER_IP = server.url();
    }

    @After
    public void tearDown() {
        UrlHelper.SERVER_IP = "";
        server.stop();
    }

    private static TextView findText(View v, String text) {
        // Matches visible views whose text contains the given string, so a prompt line such as
        // "最新版本：13" is found by its text.
        return LauncherStart.find(v, t -> t.isShown() && String.valueOf(t.getText()).contains(text));
    }

    /** Waits for a prompt with this text; prompts queued before it (the voice wake-up hint) are tapped away as a user would. */
    private static boolean shows(View root, String text) throws InterruptedException {
        String gotIt = root.getContext().getString(R.string.e_pop_got_it);
        // Each round taps any visible got-it button, then looks for the target. Until.met idles
        // the main looper between rounds and gives up after 30 s.
        return Until.met(() -> {
            TextView other = findText(root, gotIt);
            if (other != null) {
                other.performClick();
            }
            return findText(root, text) != null;
        });
    }

    private static MainActivity startAgreed() throws Exception {
        MainActivity a = LauncherStart.start().get();
        // findViewById returns null when no disclaimer is shown, so the click is skipped.
        View agree = a.findViewById(R.id.btn_agree); // the first start's disclaimer, if this run shows it
        if (agree != null) {
            agree.performClick();
        }
        return a;
    }

    @Test
    public void aNewerVersionIsOfferedAtStartAndDownloadedWhenTaken() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The published release is exactly one newer. For example, installed 12 means the server
        // offers 13 and the prompt is expected to read 最新版本：13.
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        byte[] apk = new byte[50000];
        // The fixed seed 7 gives the same 50000 bytes on every run, so the download can be checked
        // byte for byte.
        new java.util.Random(7).nextBytes(apk);
        server.publishApp(installed + 1, "faster maps", apk);

        MainActivity a = startAgreed();
        View root = a.getWindow().getDecorView();
        assertTrue(shows(root, "最新版本：" + (installed + 1)));
        assertNotNull(findText(root, "faster maps"));

        File dir = a.getExternalFilesDir("update");
        // Registers 100000 blocks with 50000 free and 50000 available for the update directory, so
        // any free-space check there finds room.
        ShadowStatFs.registerStats(dir, 100000, 50000, 50000); // the phone has room for it
        findText(root, a.getString(R.string.e_pop_update)).performClick();
        // The expected name is launcher_<version>.apk, for example launcher_13.apk.
        File file = new File(dir, "launcher_" + (installed + 1) + ".apk");
        assertTrue(Until.met(file::exists));
        // Comparing the whole content checks that the complete download arrived, not just that the
        // file exists.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aManualCheckShowsTheInstallPromptAgainAfterItWasPutOff() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        server.publishApp(installed + 1, "faster maps", new byte[1000]);
        File dir = app.getExternalFilesDir("update");
        // mkdirs makes sure the directory exists before the file is written into it.
        dir.mkdirs();
        // The file holds the same 1000 zero bytes the server serves for this version.
        Files.write(new File(dir, "launcher_" + (installed + 1) + ".apk").toPath(), new byte[1000]); // downloaded before

        MainActivity a = startAgreed();
        View root = a.getWindow().getDecorView();
        String install = a.getString(R.string.e_pop_install);
        assertTrue(shows(root, install));
        // Later dismisses the prompt; the assertNull after settling confirms it is gone.
        findText(root, a.getString(R.string.e_pop_later)).performClick();
        LauncherStart.settle();
        assertNull(findText(root, install));

        FilterObj about = new FilterObj();
        about.setTag(1);
        // Page 10020 with tag 1 opens the page that holds the check-update button clicked next.
        a.showPage(a.getCurrentPagePosition(), 10020, about);
        LauncherStart.settle();
        a.getCurrentPageObj().getView().findViewById(R.id.help_about_phone_check_update).performClick();
        // The install prompt must appear again even though it was put off earlier.
        assertTrue(shows(root, install));
    }
}
