/*
 * Points both static server URLs of TodayLimtNumProvider at a local LimitServer and starts the
 * launcher. Each test fixes the server's day, feeds a weather answer naming a city through
 * resolveWeatherData, and polls the main looper until the home page's restriction container is
 * visible with non-empty text. The URLs are statics shared with the production code, so tearDown
 * puts the saved values back.
 */
package com.ellaza.meldeza.launcher.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.LauncherStart;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.server.LimitServer;
import com.fgfda.android.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * Job: today's plate restriction. When the weather of the car's city arrives, TodayLimtNumProvider
 * asks the restriction server for that city and the home page shows the restricted tails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class TodayLimtNumProviderTest {
	private LimitServer server;
	private String limit, limitLine;
	private MainActivity a;

	@Before
	public void setUp() throws Exception {
		server = new LimitServer();
		// Both previous values are kept so tearDown can restore them.
		limit = TodayLimtNumProvider.LIMIT_SERVER;
		limitLine = TodayLimtNumProvider.LIMITLINE_SERVER;
		TodayLimtNumProvider.LIMIT_SERVER = server.limitUrl();
		TodayLimtNumProvider.LIMITLINE_SERVER = server.limitLineUrl();
		a = LauncherStart.start().get();
	}

	@After
	public void tearDown() {
		TodayLimtNumProvider.LIMIT_SERVER = limit;
		TodayLimtNumProvider.LIMITLINE_SERVER = limitLine;
		server.stop();
	}

	/**
	 * Takes a 1-based month. For example, day(2026, 12, 14) sets month index 11. clear() zeroes
	 * every other field, so only the date is set.
	 */
	private static Calendar day(int year, int month, int date) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, date);
		return c;
	}

	/** The weather service's answer for a city, as MainActivity reads it. */
	private static String weather(String city) {
		// The city name is the only value that changes between calls.
		return "{\"currentWeather\":{\"temperature\":\"3\",\"weather\":\"0\",\"time\":\"08:00\",\"windDirection\":\"1\","
				+ "\"windPower\":\"3\"},\"forecast\":[{\"temperature\":\"-2~6\",\"weather\":\"0\",\"time\":\"2026-12-14\","
				+ "\"windDirection\":\"1\",\"windPower\":\"3\",\"indices\":[{\"type\":1,\"level\":2}]}],"
				+ "\"location\":{\"adminname\":\"" + city + "\"},\"publishDate\":\"2026-12-14 08:00\"}";
	}

	/** The home page's restriction text once the answer has arrived. */
	private String shownFor(String city) throws Exception {
		a.resolveWeatherData(weather(city));
		TextView num = (TextView) a.findViewById(R.id.tv_limt_num);
		long end = System.currentTimeMillis() + 30000;
		// Both conditions must hold, so a visible container that is still empty does not end the
		// wait early.
		while (a.findViewById(R.id.tv_limt_num_container).getVisibility() != View.VISIBLE || num.getText().length() == 0) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no restriction shown for " + city);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return num.getText().toString();
	}

	@Test
	public void theHomePageShowsTodaysRestrictedTailsOfTheCity() throws Exception {
		server.setToday(day(2026, 12, 14)); // a Monday: tails 1 and 6 in Beijing
		// The expected text joins the restricted tails with a slash.
		assertEquals("1/6", shownFor("北京市"));
	}

	@Test
	public void anOddEvenCityShowsWhichPlatesAreRestricted() throws Exception {
		server.setToday(day(2026, 12, 15)); // odd date
		// The expected text for an odd-even city is 单号, not a list of tails.
		assertEquals("单号", shownFor("贵阳市"));
	}
}
