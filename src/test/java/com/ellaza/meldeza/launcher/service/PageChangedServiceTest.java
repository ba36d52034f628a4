/*
 * Checks two ways into page switching: a command broadcast that the launcher turns into a start of
 * PageChangedService, and an intent built here with PAGE_POSITION and index. Robolectric records
 * started services and activities instead of running them, so deliver plays the system's part: it
 * runs the service, takes the activity intent the service started and hands it to the running
 * activity through newIntent.
 */
package com.ellaza.meldeza.launcher.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ellaza.meldeza.Action;
import com.ellaza.meldeza.Extra;
import com.ellaza.meldeza.launcher.LauncherStart;
import com.ellaza.meldeza.launcher.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Outside commands: a command broadcast and a PAGE_POSITION/index intent open their pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class PageChangedServiceTest {

    /** What the system does with a start request: runs the service, then hands its activity intent on. */
    private static void deliver(ActivityController<MainActivity> c, Intent service) {
        Application app = RuntimeEnvironment.getApplication();
        // Flags 0 and start id 1 run onStartCommand once for this intent.
        Robolectric.buildService(PageChangedService.class, service).create().startCommand(0, 1);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertNotNull(launch);
        // The service must hand its request on to MainActivity and not to some other component.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        c.newIntent(launch);
        LauncherStart.settle();
    }

    @Test
    public void aVoiceCommandBroadcastOpensThePhonePage() throws Exception {
        ActivityController<MainActivity> c = LauncherStart.start();
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService removes one recorded start per call, so looping until null drains
        // them all and the next start read is the broadcast's.
        while (shadowOf(app).getNextStartedService() != null) {
            // forget the services the start itself started
        }
        // The command nests method and extData.index inside command; index 72 is the value under
        // test.
        Intent command = new Intent(Action.COMMAND_SEND);
        command.putExtra(Extra.COMMAND_DATA, "{\"command\":{\"method\":\"onDiscernResult\",\"extData\":{\"index\":72}}}");
        app.sendBroadcast(command);
        LauncherStart.settle();
        // Index 72 ("phone") goes through PageChangedService with PAGE_POSITION 3.
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(3, service.getIntExtra("PAGE_POSITION", -1));
        deliver(c, service);
        assertEquals(3, c.get().getCurrentPagePosition());
    }

    @Test
    public void anIndexIntentOpensTheSettingsAndHelpPages() throws Exception {
        ActivityController<MainActivity> c = LauncherStart.start();
        Intent service = new Intent(RuntimeEnvironment.getApplication(), PageChangedService.class);
        // PAGE_POSITION 14 with index 190 must open page 10014.
        service.putExtra("PAGE_POSITION", 14);
        service.putExtra("index", 190);
        deliver(c, service);
        assertEquals(10014, c.get().getCurrentPagePosition());

        // Only the index changes between the two deliveries, and the page goes from 10014 to
        // 10020, so the index decides the page here.
        service.putExtra("index", 191);
        deliver(c, service);
        assertEquals(10020, c.get().getCurrentPagePosition());
    }
}
