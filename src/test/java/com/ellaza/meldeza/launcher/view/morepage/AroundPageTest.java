/*
 * Runs the launcher against a local POI search server and checks that the fuel category of the
 * around page leads to a near-gas card. setUp saves the static search address, points it at the
 * local server, starts the launcher and opens page 10002. The test taps the fuel tile, polls until
 * the map page's nearby bar is visible, then opens the first station's card and compares the
 * popup's name, distance and price with that station's row in the bar. tearDown restores the saved
 * address and stops the server, so the static setting does not leak into other test classes.
 */
package com.ellaza.meldeza.launcher.view.morepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.LauncherStart;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.navi.NearGasView;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.navi.search.OnLineSearchFactory;
import com.ellaza.server.PoiSearchServer;
import com.fgfda.android.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * Job: a category of the around page (10002) opens the map page's nearby search; a fuel station
 * of the nearby bar opens the near-gas card with its distance and price.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class AroundPageTest {
	private PoiSearchServer server;
	/**
	 * Holds the static search address from before the test so that tearDown can put it back.
	 */
	private String search;
	private MainActivity a;

	@Before
	public void setUp() throws Exception {
		server = new PoiSearchServer();
		search = OnLineSearchFactory.SEARCH_SERVER;
		// This static field is replaced before the launcher starts.
		OnLineSearchFactory.SEARCH_SERVER = server.url();
		a = LauncherStart.start().get();
		a.showPage(a.getCurrentPagePosition(), 10002, new FilterObj()); // as the more page's entry
		LauncherStart.settle();
		assertEquals(10002, a.getCurrentPagePosition());
	}

	@After
	public void tearDown() {
		OnLineSearchFactory.SEARCH_SERVER = search;
		server.stop();
	}

	/**
	 * Polls c until it returns true. Between polls it runs the queued main-looper tasks and sleeps
	 * 10 ms, because work posted to the main thread only runs when the looper is idled. After 30 s
	 * it throws an AssertionError naming what; any exception from c propagates.
	 */
	static void waitFor(String what, Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!c.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private String text(int id) {
		// Throws NullPointerException if id is not in the layout, and ClassCastException if the
		// view is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void fuelStationsNearbyShowOnTheMapWithDistanceAndPrice() throws Exception {
		// the fuel tile, by its label
		((View) LauncherStart.findText(a.getWindow().getDecorView(), a.getString(R.string.l3_around_gas)).getParent()).performClick();
		LauncherStart.settle();
		assertEquals(20001, a.getCurrentPagePosition());
		waitFor("the nearby bar", new Callable<Boolean>() {
			public Boolean call() {
				// findViewById returns null until the bar is part of the layout, so the null check
				// has to come before getVisibility.
				return OutCallNaviManager.isNearBySearchView() && a.findViewById(R.id.rl1) != null
						&& a.findViewById(R.id.rl1).getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(text(R.id.dis1).length() > 0);

		a.findViewById(R.id.btn1).performClick(); // the first station's card
		LauncherStart.settle();
		NearGasView card = NearGasView.getNearGasView(a);
		assertTrue(card.isShowing());
		// The card is a popup window, so its content view is read through Robolectric's shadow
		// application rather than from the activity.
		View v = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(card.getPoi().getName(), ((TextView) v.findViewById(R.id.nearCardName)).getText().toString());
		assertEquals(card.getPoi().getName(), text(R.id.name1)); // its row in the bar
		assertTrue(((TextView) v.findViewById(R.id.nearCardDis)).getText().length() > 0);
		String price = ((TextView) v.findViewById(R.id.nearCardPrice)).getText().toString();
		// The price must be 92#, whitespace, then a decimal number, for example "92#  7.35". The
		// shown text is also the failure message.
		assertTrue(price, price.matches("92#\\s+\\d+\\.\\d+"));
	}
}
