/*
 * Checks that the weather hint switch on the settings display page survives a launcher restart.
 * One activity flips the switch and is then paused and stopped; a second activity then reads both
 * the stored preference and its freshly built checkbox.
 */
package com.ellaza.meldeza.launcher.view.setting;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.LauncherStart;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.fgfda.android.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A switch on the settings page's display tab (10014) is stored and read back by the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class SettingPageShowViewTest {

    /**
     * Opens position 10014 and settles the looper so the page is built, then returns its weather
     * checkbox. The assertion fails early if a different page is shown.
     */
    private static CheckBox weatherSwitch(MainActivity a) {
        a.showPage(a.getCurrentPagePosition(), 10014, new FilterObj());
        LauncherStart.settle();
        assertEquals(10014, a.getCurrentPagePosition());
        return a.getCurrentPageObj().getView().findViewById(R.id.setting_show_weather);
    }

    @Test
    public void weatherHintSwitchedOnItsTabIsKeptAfterARestart() throws Exception {
        ActivityController<MainActivity> first = LauncherStart.start();
        CheckBox box = weatherSwitch(first.get());
        // The starting value is not assumed, so the test works whichever way an earlier run left
        // the stored value.
        boolean before = box.isChecked();
        box.performClick();
        assertEquals(!before, box.isChecked());
        // onDestroy ends the process (System.exit): the restart is a new activity after the first stops.
        first.pause().stop();

        MainActivity again = LauncherStart.start().get();
        // Checking both the preference manager and the page covers both the storing of the value
        // and the page's reading of it.
        assertEquals(!before, MyPreferenceManager.getInstance(again).getHintWeatherMode());
        assertEquals(!before, weatherSwitch(again).isChecked());
    }
}
