/*
 * Drives the launcher's navigation under Robolectric against a local POI search server and checks
 * search fallbacks and route refusals through the views on screen. setUp points the static
 * OnLineSearchFactory.SEARCH_SERVER at a fresh server, starts the activity and calls
 * OutCallNaviManager.stopNavi; tearDown calls stopNavi again and shuts the server. The search
 * helper takes the UI path from the map page through the input field and the search page to the
 * search button, then waits on the progress view. The route tests hand a destination to the page
 * in view, or call OutCallNaviManager entry points, and read route state back from the static
 * NaviManager.
 */
package com.ellaza.meldeza.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.android.model.FilterObj;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.meldeza.launcher.LauncherStart;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.navi.NearBySearchView;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.search.OnLineSearchFactory;
import com.ellaza.server.PoiSearchServer;
import com.fgfda.android.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the navigation jobs rest on: search fallbacks, route refusals, going home unset. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class NaviRulesTest {
	/**
	 * A new server for each test; setUp assigns it before the activity starts, and tearDown stops
	 * it.
	 */
	private PoiSearchServer server;
	private MainActivity a;

	@Before
	public void setUp() throws Exception {
		server = new PoiSearchServer();
		// SEARCH_SERVER is static, so each test overwrites it; the failure test replaces it again
		// with a stopped server's URL.
		OnLineSearchFactory.SEARCH_SERVER = server.url();
		a = LauncherStart.start().get();
		// Clears navigation state that the NaviManager singleton can carry over from an earlier
		// test in the same run.
		OutCallNaviManager.stopNavi();
	}

	@After
	public void tearDown() {
		OutCallNaviManager.stopNavi();
		server.stop();
	}

	/** Opens the search page from the map and searches word (results or a toast). */
	private SearchPage search(String word) throws Exception {
		a.showPageByMuChannel(2);
		LauncherStart.settle();
		// The input field on the map page opens the search page; each settle lets the page switch
		// finish before the next lookup.
		a.findViewById(R.id.inputTV).performClick();
		LauncherStart.settle();
		// The page and its view are read only after the switch, because getCurrentPageObj returns
		// whichever page is in front.
		SearchPage page = (SearchPage) a.getCurrentPageObj().getPage();
		View view = a.getCurrentPageObj().getView();
		((EditText) view.findViewById(R.id.searchInput)).setText(word);
		view.findViewById(R.id.searchBtn).performClick();
		// The search ends either with results or with a toast, and in both cases the progress view
		// leaves VISIBLE, which is the only signal waited on.
		View progress = view.findViewById(R.id.searchProgress);
		NaviJobsTest.waitFor(() -> progress.getVisibility() != View.VISIBLE);
		return page;
	}

	// ---- search

	@Test
	public void whenTheSearchServiceFailsTheEnginesOwnDataIsSearched() throws Exception {
		// A server started and at once stopped gives a URL that nothing answers, so the online
		// search fails and the engine's own data has to supply the result.
		PoiSearchServer gone = new PoiSearchServer();
		gone.stop();
		OnLineSearchFactory.SEARCH_SERVER = gone.url();
		SearchPage page = search("国贸商城");
		PoiObj first = page.getResultView().getPois().get(0);
		assertEquals("国贸商城", first.getName());
		assertNull(first.getSource());
	}

	@Test
	public void aWordNothingMatchesGivesNoResultsAndTheEmptyWordIsNotSearched() throws Exception {
		// No data matches this word, so the result list is hidden and the toast shows the
		// no-result string.
		SearchPage page = search("zzqq");
		View view = a.getCurrentPageObj().getView();
		assertEquals(View.GONE, page.getResultView().getVisibility());
		assertEquals(a.getString(R.string.n1_no_result), ((TextView) view.findViewById(R.id.searchToast)).getText().toString());

		((EditText) view.findViewById(R.id.searchInput)).setText("  ");
		view.findViewById(R.id.searchBtn).performClick();
		assertEquals(a.getString(R.string.n1_input_keyword), ((TextView) view.findViewById(R.id.searchToast)).getText().toString());
		assertEquals(View.GONE, view.findViewById(R.id.searchProgress).getVisibility());
	}

	@Test
	public void nearbyFuelComesFromTheServiceWithPricesNearestFirst() throws Exception {
		OutCallNaviManager.nearBySerach(a, a.getCurrentPagePosition(), "加油站");
		LauncherStart.settle();
		NearBySearchView nearby = (NearBySearchView) a.findViewById(R.id.nearBySearchView);
		// The nearby view is filled asynchronously, so the test waits until OutCallNaviManager
		// reports it before counting rows.
		NaviJobsTest.waitFor(OutCallNaviManager::isNearBySearchView);
		assertEquals(3, nearby.getDataCount());
		// the nearest to the car (Tiananmen) is Sinopec's at Jianguomen: its 92 price
		assertEquals("7.72", ((TextView) nearby.findViewById(R.id.price1)).getText().toString());
		assertEquals(View.VISIBLE, nearby.findViewById(R.id.priceLayout1).getVisibility());
	}

	// ---- routes

	@Test
	public void aDestinationWithin50mOfTheCarIsNotRouted() {
		NaviManager nm = NaviManager.getNaviManager();
		// The destination is the car's own point, so the distance is zero, well inside the 50 m
		// the test name states.
		PoiFavorite here = new PoiFavorite(nm.getCarPoint());
		here.name = "here";
		FilterObj obj = new FilterObj();
		// A FilterObj with SET_GONAVI as its action and the favourite as its tag forms the
		// go-navigate request.
		obj.setAction(Commons.SET_GONAVI);
		obj.setTag(here);
		a.showPageByMuChannel(2);
		LauncherStart.settle();
		// as OutCallNaviManager hands a destination to the map shown
		a.getCurrentPageObj().getPage().setFilterObj(20001, obj);
		LauncherStart.settle();
		// No route plus the too-close toast on the map page shows that the request was refused,
		// not planned.
		assertFalse(nm.isRouteExist());
		assertEquals("起终点距离太近啦", ((TextView) a.findViewById(R.id.mapPageToast)).getText().toString());
	}

	@Test
	public void goHomeWithNoHomeOpensTheMapToPickOne() {
		// Saving null clears any home address that an earlier test stored.
		UserMsg.saveHomeAddress(null);
		OutCallNaviManager.goHome(a);
		LauncherStart.settle();
		// With no home set, goHome leaves the activity at position 20001 with no route instead of
		// planning one.
		assertEquals(20001, a.getCurrentPagePosition());
		assertFalse(NaviManager.getNaviManager().isRouteExist());
		// From there the input field opens page 100, titled with the search-home string rather
		// than a plain search.
		a.findViewById(R.id.inputTV).performClick();
		LauncherStart.settle();
		assertEquals(100, a.getCurrentPagePosition());
		assertEquals(a.getString(R.string.n1_search_home),
				((TextView) a.getCurrentPageObj().getView().findViewById(R.id.searchTitle)).getText().toString());
	}

	@Test
	public void theEnginesLicenceCheckRefusesAndTheMapStillWorks() {
		a.showPageByMuChannel(2);
		LauncherStart.settle();
		// A positive auth result is the refusal the test name describes, yet the map still reports
		// that its init has finished.
		assertTrue(MapPage.getAuthResult() > 0);
		assertTrue(NaviManager.getNaviManager().isMapInitFinish());
	}
}
