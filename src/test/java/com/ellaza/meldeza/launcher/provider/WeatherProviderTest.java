/*
 * Starts a local weather server with two stations and their daily forecasts, points the launcher
 * at it through the launcher.weather.server system property, then starts the launcher, reports a
 * location fix and checks the home page's weather line. setUp sets the property before the
 * activity is started, so the launcher reads this server's address; tearDown clears the property
 * and stops the server, so the address does not outlive this test's server.
 */
package com.ellaza.meldeza.launcher.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.LauncherStart;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.Until;
import com.ellaza.server.WeatherServer;
import com.fgfda.android.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The weather of the place the phone is at, from the weather service's stand-in, on the home page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class WeatherProviderTest {

    private WeatherServer weather;

    @Before
    public void setUp() throws Exception {
        weather = new WeatherServer();
        weather.addStation("Beijing", 116.40, 39.90, 21);
        weather.addDay("Beijing", 1, 12, 24, "N", "3");
        weather.addDay("Beijing", 8, 10, 18, "NE", "4");
        weather.addStation("Shanghai", 121.47, 31.23, 26);
        weather.addDay("Shanghai", 10, 22, 27, "E", "2");
        System.setProperty("launcher.weather.server", weather.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("launcher.weather.server");
        weather.stop();
    }

    @Test
    public void theFirstFixBringsTheLocalWeatherToTheHomePage() throws Exception {
        MainActivity a = LauncherStart.start().get();
        View agree = a.findViewById(R.id.btn_agree); // the first start's disclaimer, if this run shows it
        if (agree != null) {
            agree.performClick();
        }
        LauncherStart.settle();
        // The fix at 39.95, 116.30 lies within about a tenth of a degree of Beijing's station
        // (116.40, 39.90) and several degrees from Shanghai's, so Beijing is the nearest station.
        LauncherStart.locate(a, 39.95, 116.30, "Beijing");

        TextView message = (TextView) a.findViewById(R.id.tv_weather_message);
        // Waits until the text ends in the degree-Celsius sign U+2103, which marks that the
        // weather answer has arrived; the exact text is only compared after that.
        assertTrue(Until.met(() -> message.getText().toString().endsWith("\u2103")));
        // Beijing is nearest: clear (code 1) and 21 degrees now.
        String clear = com.ellaza.meldeza.launcher.Configs.isZh ? "晴" : "Clearly";
        // The condition word and the temperature are joined by a non-breaking space (U+00A0), so
        // an ordinary space would not match.
        assertEquals(clear + "\u00a021\u2103", message.getText().toString());
        // With a result shown, the extra info line stays hidden and the current-weather icon is
        // visible.
        assertEquals(View.GONE, a.findViewById(R.id.tv_weather_info).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_weather_cur_icon).getVisibility());
    }
}
