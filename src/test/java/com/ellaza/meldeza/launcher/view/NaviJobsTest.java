/*
 * Drives the launcher's navigation pages end to end. setUp starts a local POI search server, sets
 * OnLineSearchFactory.SEARCH_SERVER to its address before the activity starts, and stops any
 * running navigation so each test begins without a route. The helpers build on one another:
 * openMap switches to the map through navi channel 2, openSearch taps the map's search bar, search
 * types a word and waits for results, and pickFirst taps the first result to land back on the map
 * with its POI card. The tests check both the views and NaviManager's state (route, end POI,
 * guidance, zoom), and waitFor covers work that finishes off the main thread.
 */
package com.ellaza.meldeza.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.model.FilterObj;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.mapdal.TTSManager;
import com.ellaza.meldeza.launcher.LauncherStart;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.navi.LeftDisplayBoardView;
import com.ellaza.meldeza.launcher.view.navi.controler.MapController;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.search.OnLineSearchFactory;
import com.ellaza.meldeza.launcher.view.navi.utils.Tools;
import com.ellaza.server.ManNaviServer;
import com.ellaza.server.PoiSearchServer;
import com.fgfda.android.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The navigation jobs from the start: the map from the navi channel, keyword search (online, on the
 * search service's stand-in) and its "did you mean" words, the POI card, route planning, simulated
 * guidance with spoken prompts, home and "go home", favourites in my trip, the traffic switch of the
 * settings, a destination sent by the service centre (remote navigation), zoom limits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class NaviJobsTest {
	private PoiSearchServer server;
	private MainActivity a;

	@Before
	public void setUp() throws Exception {
		server = new PoiSearchServer();
		OnLineSearchFactory.SEARCH_SERVER = server.url();
		a = LauncherStart.start().get();
		// Navigation is stopped at both ends, so a route left from one test does not reach the
		// next.
		OutCallNaviManager.stopNavi();
	}

	@After
	public void tearDown() {
		OutCallNaviManager.stopNavi();
		server.stop();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 300 rounds of running the main looper's due tasks plus a 10 ms real sleep, about
		// 3 s of wall time; idle does not advance the looper clock.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	private MapPage openMap() {
		// Channel 2 is the navi channel, and the map page sits at position 20001.
		a.showPageByMuChannel(2);
		LauncherStart.settle();
		assertEquals(20001, a.getCurrentPagePosition());
		return (MapPage) a.getCurrentPageObj().getPage();
	}

	/** The search page, opened from the map's search bar. */
	private SearchPage openSearch() {
		openMap().getTopView().findViewById(R.id.inputTV).performClick();
		LauncherStart.settle();
		assertEquals(100, a.getCurrentPagePosition());
		return (SearchPage) a.getCurrentPageObj().getPage();
	}

	/** Searches word from the map's search bar; returns the search page with its results. */
	private SearchPage search(String word) throws Exception {
		SearchPage page = openSearch();
		View view = a.getCurrentPageObj().getView();
		((EditText) view.findViewById(R.id.searchInput)).setText(word);
		view.findViewById(R.id.searchBtn).performClick();
		// The result view becomes visible once the server's answer has come back.
		waitFor(() -> page.getResultView().getVisibility() == View.VISIBLE);
		return page;
	}

	/** Searches word and picks the first result: the map with its POI card. */
	private MapPage pickFirst(String word) throws Exception {
		ListView list = (ListView) search(word).getResultView().findViewById(R.id.searchResultList);
		// performItemClick with a null view still fires the list's item listener for position 0.
		list.performItemClick(null, 0, 0);
		LauncherStart.settle();
		assertEquals(20001, a.getCurrentPagePosition());
		return (MapPage) a.getCurrentPageObj().getPage();
	}

	private static String poiName(MapPage map) {
		return ((TextView) map.getLeftDisplayBoardView().getPoiBoard().findViewById(R.id.poiName)).getText().toString();
	}

	@Test
	public void theNaviChannelOpensTheMapCentredOnTheCar() {
		MapPage map = openMap();
		NaviManager nm = NaviManager.getNaviManager();
		assertTrue(nm.isMapInitFinish());
		assertEquals(View.VISIBLE, map.getMapView().getVisibility());
		// The map's centre equals the car point, so opening the map centres it on the car.
		assertEquals(nm.getCarPoint(), map.getMapCenter());
	}

	@Test
	public void aKeywordSearchListsTheWorldsMatchesNearestFirst() throws Exception {
		SearchPage page = search("加油站");
		List<com.ellaza.meldeza.launcher.view.navi.bean.PoiObj> pois = page.getResultView().getPois();
		// The server returns five matches; each name contains the word, the first comes from the
		// online source, and the first is no farther from the car than the fifth.
		assertEquals(5, pois.size());
		for (com.ellaza.meldeza.launcher.view.navi.bean.PoiObj p : pois) {
			assertTrue(p.getName(), p.getName().contains("加油站"));
		}
		assertEquals("online", pois.get(0).getSource());
		NaviManager nm = NaviManager.getNaviManager();
		// Only the first and last distances are compared, not the whole order.
		assertTrue(nm.getDistance(nm.getCarPoint(), pois.get(0).getShowPoint())
				<= nm.getDistance(nm.getCarPoint(), pois.get(4).getShowPoint()));
		ListView list = (ListView) page.getResultView().findViewById(R.id.searchResultList);
		assertEquals(5, list.getAdapter().getCount());
	}

	@Test
	public void aMisspeltWordOffersTheWordMeantAndTappingItSearchesIt() throws Exception {
		// The misspelt word returns no POIs but offers a correction in btn_correct0, and tapping
		// it runs a second search for the corrected word.
		SearchPage page = search("雍合宫");
		assertTrue(page.getResultView().getPois().isEmpty());
		TextView word = (TextView) page.getResultView().findViewById(R.id.btn_correct0);
		assertTrue(word.isShown());
		assertEquals("雍和宫", word.getText().toString());
		word.performClick();
		waitFor(() -> !page.getResultView().getPois().isEmpty());
		assertEquals("雍和宫", page.getResultView().getPois().get(0).getName());
	}

	@Test
	public void pinyinTypedOnTheLaunchersKeyboardAndAPickedCandidateFillTheBoxAndEnterSearches() throws Exception {
		LauncherStart.freshKeyboard(); // the search page starts it
		SearchPage page = openSearch();
		EditText box = (EditText) a.getCurrentPageObj().getView().findViewById(R.id.searchInput);
		// A down and an up event, not a click, go through the box's touch handling, which opens
		// the launcher's own keyboard.
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		LauncherStart.settle();
		assertTrue(a.mMainController.mInputController.isKeyboardShow());
		View root = a.getWindow().getDecorView();
		// Ten letters spelling jiayouzhan, pressed one by one so the keyboard offers the matching
		// candidate.
		for (int key : new int[]{R.id.bt_keyboard_J, R.id.bt_keyboard_I, R.id.bt_keyboard_A, R.id.bt_keyboard_Y,
				R.id.bt_keyboard_O, R.id.bt_keyboard_U, R.id.bt_keyboard_Z, R.id.bt_keyboard_H, R.id.bt_keyboard_A,
				R.id.bt_keyboard_N}) {
			a.findViewById(key).performClick();
			Thread.sleep(100); // a person's pace: the candidates are looked up on the keyboard's own thread
			LauncherStart.settle();
		}
		waitFor(() -> LauncherStart.findText(root, "加油站") != null);
		((View) LauncherStart.findText(root, "加油站").getParent()).performClick();
		// The click went to the parent of the candidate's text view; the box must then hold the
		// candidate.
		LauncherStart.settle();
		assertEquals("加油站", box.getText().toString());
		// Enter must run the search and hide the keyboard.
		a.findViewById(R.id.bt_keyboard_enter).performClick();
		waitFor(() -> page.getResultView().getVisibility() == View.VISIBLE);
		assertEquals(5, page.getResultView().getPois().size());
		assertFalse(a.mMainController.mInputController.isKeyboardShow());
		// Stops the keyboard's input controller, which this test started through the search box.
		a.mMainController.mInputController.stop();
	}

	@Test
	public void aResultOpensItsPoiCardOnTheMap() throws Exception {
		MapPage map = pickFirst("国贸商城");
		// The left board shows the POI card, named after the chosen result.
		assertEquals(LeftDisplayBoardView.POI, map.getLeftDisplayBoardView().getShowing());
		assertEquals("国贸商城", poiName(map));
	}

	@Test
	public void goPlansARouteAndTheRouteBoardShowsIt() throws Exception {
		MapPage map = pickFirst("国贸商城");
		// goNaviLayout plans a route to the POI, and the left board switches to the route list.
		map.getLeftDisplayBoardView().getPoiBoard().findViewById(R.id.goNaviLayout).performClick();
		LauncherStart.settle();
		NaviManager nm = NaviManager.getNaviManager();
		assertTrue(nm.isRouteExist());
		assertEquals("国贸商城", nm.getRouteEndPoi().name);
		assertEquals(LeftDisplayBoardView.ROUTES, map.getLeftDisplayBoardView().getShowing());
		TextView dis = (TextView) map.getLeftDisplayBoardView().getRoutesBoard().findViewById(R.id.route_dis01);
		// The first route's distance label must equal Tools.formatKMen applied to that route's
		// length.
		assertEquals(Tools.formatKMen(nm.getRoutes().get(0).routeBase.getLength()), dis.getText().toString());
	}

	@Test
	public void simulatedGuidanceSpeaksItsPromptsReachesTheDestinationAndStops() throws Exception {
		final List<String> said = new CopyOnWriteArrayList<String>();
		// Every text sent to speech is collected; the list is thread-safe because the waits below
		// read it while it can still grow.
		TTSManager.setTTSTextChangeListener(said::add);
		// NaviTTSManager plays them: the TTS engine's PCM reaches the speaker
		final AtomicInteger played = new AtomicInteger();
		// Counts bytes written to any AudioTrack, to show the prompts reach the speaker and not
		// only the text listener.
		ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> played.addAndGet(data.length);
		ShadowAudioTrack.addAudioDataListener(speaker);
		MapPage map = pickFirst("国贸商城");
		map.getLeftDisplayBoardView().getPoiBoard().findViewById(R.id.goNaviLayout).performClick();
		LauncherStart.settle();
		NaviManager nm = NaviManager.getNaviManager();
		map.getBottomView().findViewById(R.id.startNaviTv).performClick();
		// startNaviTv starts simulated guidance.
		assertTrue(nm.isSimNavi());
		// Twenty minutes of looper time must carry the guidance to its end: afterwards it is no
		// longer navigating and the route is cleared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
		assertFalse(nm.isNaving());
		assertFalse(nm.isRouteExist());
		// More than two prompts must be spoken, the first starting with the start-of-guidance
		// phrase and the last with the arrival phrase.
		waitFor(() -> said.size() > 2 && said.get(said.size() - 1).startsWith("已到达目的地"));
		assertTrue(said.get(0), said.get(0).startsWith("开始导航"));
		waitFor(() -> played.get() > 0);
		// The audio listener is registered statically on ShadowAudioTrack, so it is removed here.
		ShadowAudioTrack.removeAudioDataListener(speaker);
	}

	@Test
	public void homeSetOnThePoiCardIsWhereGoHomeFromTheHomePageRoutes() throws Exception {
		MapPage map = pickFirst("雍和宫");
		map.getLeftDisplayBoardView().getPoiBoard().findViewById(R.id.setHomeLayout).performClick();
		LauncherStart.settle();
		// setHomeLayout stores the POI as home in UserMsg.
		assertEquals("雍和宫", UserMsg.getHomeAddress().name);
		// Channel 1 goes to the home page, position 1.
		a.showPageByMuChannel(1);
		LauncherStart.settle();
		assertEquals(1, a.getCurrentPagePosition());
		View disclaimer = a.findViewById(R.id.lay_disclaimer);
		if (disclaimer != null && disclaimer.getVisibility() == View.VISIBLE) {
			// the home page's buttons come once the first start's disclaimer is agreed to
			a.findViewById(R.id.btn_agree).performClick();
			LauncherStart.settle();
		}
		// Go home must leave the home page for the map and plan a route ending at the saved home's
		// position.
		a.findViewById(R.id.page_one_gohome).performClick();
		LauncherStart.settle();
		assertEquals(20001, a.getCurrentPagePosition());
		NaviManager nm = NaviManager.getNaviManager();
		assertTrue(nm.isRouteExist());
		assertEquals(UserMsg.getHomeAddress().pos, nm.getRouteEndPoi().pos);
	}

	@Test
	public void aFavouriteSavedOnThePoiCardIsListedInMyTrip() throws Exception {
		// Removes any earlier favourite of the same name, so the new one is the first in the list.
		for (PoiFavorite old : UserMsg.getFavs()) {
			if ("北海公园".equals(old.name)) {
				UserMsg.deleteFavByPoi(old);
			}
		}
		MapPage map = pickFirst("北海公园");
		assertEquals("北海公园", poiName(map));
		map.getLeftDisplayBoardView().getPoiBoard().findViewById(R.id.setFavLayout).performClick();
		assertEquals("北海公园", UserMsg.getFavs().get(0).name);
		// My trip's favourites open at page position 102.
		OutCallNaviManager.showFavoriteView(a);
		LauncherStart.settle();
		assertEquals(102, a.getCurrentPagePosition());
		View trip = a.getCurrentPageObj().getView();
		ListView list = (ListView) trip.findViewById(R.id.mytrip_favorite_view).findViewById(R.id.lv_mytrip_pois);
		boolean listed = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every row is checked for the saved name, not only the first.
			listed |= "北海公园".equals(((PoiFavorite) list.getAdapter().getItem(i)).name);
		}
		assertTrue(listed);
	}

	@Test
	public void theTrafficSwitchOfTheSettingsTurnsTrafficOnTheMap() {
		openMap();
		MapController mc = NaviManager.getNaviManager().getMapController();
		// Opens settings (10014) straight from the map; row 2 of its left list is the navigation
		// tab.
		a.showPage(a.getCurrentPagePosition(), 10014, new FilterObj());
		LauncherStart.settle();
		ListView tabs = (ListView) a.getCurrentPageObj().getView().findViewById(R.id.main_leftlist);
		tabs.performItemClick(tabs.getAdapter().getView(2, null, tabs), 2, 2); // the navigation tab
		LauncherStart.settle();
		CheckBox traffic = (CheckBox) a.getCurrentPageObj().getView().findViewById(R.id.setting_navi_tmc);
		boolean before = mc.isTmcEnabled();
		traffic.performClick();
		// The checkbox must flip the map controller's isTmcEnabled from whatever it was before.
		assertEquals(!before, mc.isTmcEnabled());
	}

	@Test
	public void aDestinationSentByTheServiceCentreIsShownAndGoRoutesToIt() throws Exception {
		ManNaviServer man = new ManNaviServer();
		// The property must point at the server before page 20005 opens; the finally block clears
		// it and stops the server whatever the outcome.
		System.setProperty("launcher.navi.man.server", man.url());
		// ANDROID_ID is the id of this car, and the destination pushed to the server is stored
		// under the same id.
		Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "car-1");
		man.push("car-1", "雍和宫", "北京市东城区雍和宫大街12号", 116.4170, 39.9470);
		try {
			a.showPage(a.getCurrentPagePosition(), 20005, new FilterObj());
			LauncherStart.settle();
			ManNaviPage page = (ManNaviPage) a.getCurrentPageObj().getPage();
			View view = a.getCurrentPageObj().getView();
			// Waits for both: the page has fetched the destination, and the launcher has reported
			// the car's location to the server.
			waitFor(() -> page.getDestination() != null && man.location("car-1") != null);
			assertEquals("雍和宫", ((TextView) view.findViewById(R.id.manNaviName)).getText().toString());
			NaviManager nm = NaviManager.getNaviManager();
			// The car point's x divided by 100000 must equal the first value the server holds: x =
			// 11640000 would give 116.4.
			assertEquals(nm.getCarPoint().x / 100000.0, man.location("car-1")[0], 1e-6);
			view.findViewById(R.id.manNaviGo).performClick();
			LauncherStart.settle();
			assertEquals(20001, a.getCurrentPagePosition());
			assertTrue(nm.isRouteExist());
			assertEquals("雍和宫", nm.getRouteEndPoi().name);
		} finally {
			System.clearProperty("launcher.navi.man.server");
			man.stop();
		}
	}

	@Test
	public void zoomStopsAtItsLimits() {
		openMap();
		NaviManager nm = NaviManager.getNaviManager();
		View in = a.findViewById(R.id.zoomIn), out = a.findViewById(R.id.zoomOut);
		// Forty clicks must reach the limit, and the level must stop exactly at the maximum, not
		// pass it.
		for (int i = 0; i < 40; i++) {
			in.performClick();
		}
		float max = nm.getMapController().getZoomLevel();
		assertTrue(nm.isZoomLevelMax());
		assertEquals(nm.getMapController().getMaxZoomLevel(), max, 0.01f);
		// Forty clicks the other way must likewise stop exactly at the minimum.
		for (int i = 0; i < 40; i++) {
			out.performClick();
		}
		assertTrue(nm.isZoomLevelMin());
		assertEquals(nm.getMapController().getMinZoomLevel(), nm.getMapController().getZoomLevel(), 0.01f);
	}
}
