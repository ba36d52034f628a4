/*
 * Each test points the online POI search at a local PoiSearchServer, starts the launcher, and
 * feeds a low-battery command through onDataReceive. It then taps the prompt's search button and
 * idles the main looper until ChargingManager holds a result and the activity is on page 20001.
 * Last, it checks the points overlay for markers at the found piles' positions.
 * OnLineSearchFactory.SEARCH_SERVER is a static field shared with the production code, so setUp
 * saves it and tearDown restores it. The second test narrows the shared World's POI list and puts
 * it back in a finally block.
 */
package com.ellaza.meldeza.launcher.manager;

import static com.ellaza.meldeza.launcher.LauncherStart.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ellaza.engine.World;
import com.ellaza.meldeza.launcher.LauncherStart;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.overlay.MMarker;
import com.ellaza.meldeza.launcher.view.navi.search.OnLineSearchFactory;
import com.ellaza.server.PoiSearchServer;
import com.fgfda.android.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Job: the car's low-battery message (onHuClstrDspSOCSts) asks whether to look for charging piles;
 * "search" runs ChargingManager's online search, opens the map page with the results and marks
 * the first two piles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class ChargingManagerTest {
	private PoiSearchServer server;
	private String search;
	private MainActivity a;

	@Before
	public void setUp() throws Exception {
		server = new PoiSearchServer();
		// The previous value is kept so tearDown can put it back. Without that, later tests in the
		// same JVM would keep sending searches to this test's stopped server.
		search = OnLineSearchFactory.SEARCH_SERVER;
		OnLineSearchFactory.SEARCH_SERVER = server.url();
		// The URL is switched before the launcher starts, so any search made from the start
		// onwards already goes to the local server.
		a = LauncherStart.start().get();
	}

	@After
	public void tearDown() {
		OnLineSearchFactory.SEARCH_SERVER = search;
		server.stop();
	}

	/**
	 * Returns true when some marker in the navi manager's points overlay has a position equal to
	 * the POI's shown point. Before any overlay exists it returns false, so callers can poll it
	 * without a null check.
	 */
	private static boolean marked(PoiObj poi) {
		if (NaviManager.getNaviManager().getPointsOverLay() == null) {
			return false;
		}
		for (MMarker m : NaviManager.getNaviManager().getPointsOverLay().mOverlays) {
			if (m.mPoi.pos.equals(poi.getShowPoint())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aLowBatteryMessageLeadsToTheChargingPilesOnTheMap() throws Exception {
		// The command carries only the method name and an empty extData, so the prompt must come
		// from the command alone.
		a.onDataReceive("{\"command\":{\"method\":\"onHuClstrDspSOCSts\",\"extData\":{}}}");
		LauncherStart.settle();
		TextView ok = findText(a.getWindow().getDecorView(), a.getString(R.string.dialog_to_search));
		assertNotNull("the charging prompt", ok);
		ok.performClick();

		// Polls for up to 30 s, idling the main looper each round so that answers posted from the
		// HTTP thread are delivered. Both the result and page 20001 must hold, so neither one
		// alone ends the wait.
		long end = System.currentTimeMillis() + 30000;
		ChargingManager cm = ChargingManager.InstanceHolder.chargingManager;
		while (cm.getResult() == null || a.getCurrentPagePosition() != 20001) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no charging result on the map page");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more settle lets work queued by the page switch, such as placing the markers, run
		// before the checks.
		LauncherStart.settle();
		assertTrue(cm.getResult().getPois().size() >= 2);
		PoiObj first = cm.getResult().getPois().get(0);
		// A pile passes either by its charging flag or by a name containing 充电. The name is the
		// failure message, so a failing run shows what was found.
		assertTrue(first.getName(), first.isCharging || first.getName().contains("充电"));
		assertTrue("first pile marked", marked(first));
		assertTrue("second pile marked", marked(cm.getResult().getPois().get(1)));
		assertEquals(20001, a.getCurrentPagePosition());
	}

	@Test
	public void aSinglePileFoundIsMarkedOnTheMap() throws Exception {
		// The service knows one charging pile only.
		List<World.Poi> all = new ArrayList<>(World.get().pois);
		// The predicate removes only the charging piles whose brand is not 国家电网. The single-pile
		// expectation below therefore rests on World holding exactly one pile of that brand.
		World.get().pois.removeIf(p -> "充电桩".equals(p.type) && !"国家电网".equals(p.brand));
		try {
			a.onDataReceive("{\"command\":{\"method\":\"onHuClstrDspSOCSts\",\"extData\":{}}}");
			LauncherStart.settle();
			findText(a.getWindow().getDecorView(), a.getString(R.string.dialog_to_search)).performClick();
			ChargingManager cm = ChargingManager.InstanceHolder.chargingManager;
			long end = System.currentTimeMillis() + 30000;
			// Unlike the first test, the wait also requires exactly one result, so a stale larger
			// result cannot end it.
			while (cm.getResult() == null || cm.getResult().getPois().size() != 1 || a.getCurrentPagePosition() != 20001) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("no charging result on the map page");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			LauncherStart.settle();
			assertTrue("the pile marked", marked(cm.getResult().getPois().get(0)));
		} finally {
			// The list is refilled in place rather than replaced, so any code holding this same
			// list object sees the restored contents.
			World.get().pois.clear();
			World.get().pois.addAll(all);
		}
	}
}
