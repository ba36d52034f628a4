/*
 * Reads the page events MapbarMobStat records while the "more" page (page 5) is opened and left,
 * once before and once after InitManager.initMobstat sets the SDK up with a serial number. Only
 * after that setup do page visits show up as records. The static isInitMobstat flag and the
 * recorded events are reset in tearDown, so each test starts from an SDK that is not set up.
 */
package com.ellaza.meldeza.launcher.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.model.FilterObj;
import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.meldeza.launcher.LauncherStart;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Usage statistics reach the statistics SDK once it is set up for the linked car (the head unit's SN). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class StatisticsManagerTest {

    @After
    public void tearDown() {
        MainApplication.isInitMobstat = false;
        MapbarMobStat.reset();
    }

    /**
     * Keeps only records whose event id is PAGE_EVENT, in record order, and returns their labels.
     */
    private static List<String> pages() {
        List<String> pages = new ArrayList<String>();
        for (MapbarMobStat.Record r : MapbarMobStat.getRecords()) {
            if (MapbarMobStat.PAGE_EVENT.equals(r.eventId)) {
                pages.add(r.label);
            }
        }
        return pages;
    }

    /**
     * Opens page 5 from the current page, then goes back. It settles after each step, so any page
     * events are recorded before the caller looks.
     */
    private static void visitMorePage(MainActivity a) {
        a.showPage(a.getCurrentPagePosition(), 5, new FilterObj());
        LauncherStart.settle();
        a.showPrevious(null);
        LauncherStart.settle();
    }

    @Test
    public void pagesAreCountedOnlyOnceTheCarsSerialNumberSetTheSdkUp() throws Exception {
        // Clears records left by earlier code, so only this test's visits can appear.
        MapbarMobStat.reset();
        MainActivity a = LauncherStart.start().get();
        visitMorePage(a);
        assertTrue(pages().isEmpty());

        // What MainActivity does when the head unit sends its serial number (link state 38).
        InitManager.getInstance(a).initMobstat("SN42");
        assertTrue(MainApplication.isInitMobstat);
        // The channel ends with the serial number passed in, which ties the statistics to that
        // head unit.
        assertTrue(MapbarMobStat.getChannel().endsWith("SN42"));
        visitMorePage(a);
        assertEquals("[Launcher_MorePage]", pages().toString());
    }
}
