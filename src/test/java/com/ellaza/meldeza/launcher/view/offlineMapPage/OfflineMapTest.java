/*
 * Drives the offline map page against a local OfflineDataServer, whose URL reaches the launcher
 * through the launcher.datastore.server system property. setUp starts the launcher, clears the
 * agreement and first-start hint when they are shown, and registers the real free space of the
 * navi path with ShadowStatFs. Each test first calls openPage, which waits for the list and
 * removes any data or task of the city, base ("cn") and camera ("cn/cmr") items. It then clicks
 * adapter rows and polls DatastoreController's items with waitFor until they reach the expected
 * state. tearDown clears the same three items and removes the property, so that no data carries
 * over between tests.
 */
package com.ellaza.meldeza.launcher.view.offlineMapPage;

import static com.ellaza.meldeza.launcher.LauncherStart.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.model.FilterObj;
import com.ellaza.engine.OfflineDataServer;
import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.meldeza.launcher.LauncherStart;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.utils.NetInfoUtil;
import com.fgfda.android.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Job: the offline map page (101, from the user centre) lists provinces and cities; a city tapped
 * downloads from the data server with the base data and cameras, and is installed; delete removes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class OfflineMapTest {
	private static final String CITY = "cn/130600"; // 保定市, in 河北省
	private OfflineDataServer server;
	private MainActivity a;

	@Before
	public void setUp() throws Exception {
		server = new OfflineDataServer();
		// Set before LauncherStart.start(), so the launcher starts with the local server's address
		// already in place.
		System.setProperty("launcher.datastore.server", server.url());
		a = LauncherStart.start().get();
		View agree = a.findViewById(R.id.btn_agree);
		// The agreement button may be missing or hidden, so it is only clicked when it is shown.
		if (agree != null && agree.isShown()) {
			agree.performClick();
			LauncherStart.settle();
		}
		// Reports the host disk's real free space for the navi path.
		// withoutFreeSpaceForTheDataNothingIsQueued lowers this value through disk.
		disk(new File(Commons.naviPath).getUsableSpace()); // the phone's free space, as StatFs reads it
		if (findText(a.getWindow().getDecorView(), a.getString(R.string.e_pop_got_it)) != null) {
			tap(R.string.e_pop_got_it); // the voice wake-up hint of the first start
		}
	}

	@After
	public void tearDown() {
		clear(CITY, "cn", "cn/cmr"); // tens of MB each
		System.clearProperty("launcher.datastore.server");
		server.stop();
	}

	/**
	 * For each id, any running task is cancelled first and the item's data is deleted after that.
	 */
	private static void clear(String... ids) {
		for (String id : ids) {
			DatastoreManager.InstanceHolder.datastoreManager.cancleDataItem(id);
			DatastoreManager.InstanceHolder.datastoreManager.deleteDataItem(id);
		}
		LauncherStart.settle();
	}

	private static void disk(long free) {
		// Counts 4096-byte blocks, the block size ShadowStatFs reports, and caps the count at
		// Integer.MAX_VALUE because registerStats takes ints. For example, 30 MB is 31457280 /
		// 4096 = 7680 blocks. The total, free and available counts are all given this same value.
		int blocks = (int) Math.min(Integer.MAX_VALUE, free / 4096);
		ShadowStatFs.registerStats(new File(Commons.naviPath).getPath(), blocks, blocks, blocks);
	}

	/** Taps a city row; on a mobile network the "download without Wi-Fi?" prompt is accepted. */
	private void download(TreeRecyclerAdapter adapter, String id) {
		adapter.onRowClick(row(adapter, id));
		LauncherStart.settle();
		// The consent prompt only appears on a mobile link, so on any other network no tap is
		// made.
		if (NetInfoUtil.getInstance().isMobileLinked()) {
			tap(R.string.e_pop_continue);
		}
	}

	/** Taps the shown button or text with this text. */
	private void tap(int text) {
		TextView v = findText(a.getWindow().getDecorView(), a.getString(text));
		// findText returns null when nothing shows this text; the assertion then fails and names
		// the text.
		assertNotNull("shown: " + a.getString(text), v);
		v.performClick();
		LauncherStart.settle();
	}

	private TreeRecyclerAdapter downloadList() {
		a.findViewById(R.id.download_text).performClick(); // the download list tab
		LauncherStart.settle();
		return (TreeRecyclerAdapter) ((RecyclerView) a.findViewById(R.id.datastore_download_list)).getAdapter();
	}

	private static void waitFor(String what, Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!c.call()) {
			if (System.currentTimeMillis() > end) {
				// The CITY item's task is reported even when the wait was for a different item.
				DatastoreInfo i = info(CITY);
				throw new AssertionError("timed out waiting for " + what + "; " + CITY + ": " + (i == null ? null : i.getDataUpdateTask()));
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static DatastoreController controller() {
		return DatastoreController.InstanceHolder.DATASTORECONTROLLER;
	}

	/**
	 * Searches two levels, each province and then its cities, and returns null when no item has
	 * this id.
	 */
	static DatastoreInfo info(String id) {
		for (DatastoreInfo p : controller().getAllDatas()) {
			if (p.getItemId().equals(id)) {
				return p;
			}
			if (p.isHasChildren()) {
				for (DatastoreInfo c : p.getCityInfos()) {
					if (c.getItemId().equals(id)) {
						return c;
					}
				}
			}
		}
		return null;
	}

	/** Opens page 101 from the user centre and leaves no data or task of ids behind. */
	private TreeRecyclerAdapter openPage(final String... ids) throws Exception {
		// Page 2 is the user centre; the offline map icon on it leads to page 101.
		a.showPage(a.getCurrentPagePosition(), 2, new FilterObj());
		LauncherStart.settle();
		a.findViewById(R.id.img_offline_map).performClick();
		LauncherStart.settle();
		assertEquals(101, a.getCurrentPagePosition());
		// clear only runs after CITY has appeared in the controller's data.
		waitFor("the list", new Callable<Boolean>() {
			public Boolean call() {
				return info(CITY) != null;
			}
		});
		clear(ids);
		return (TreeRecyclerAdapter) ((RecyclerView) a.findViewById(R.id.city_list)).getAdapter();
	}

	/**
	 * Searches only the rows the adapter currently shows. It returns -1 when the id is not shown,
	 * for example a city whose province is still collapsed.
	 */
	private static int row(TreeRecyclerAdapter adapter, String id) {
		for (int i = 0; i < adapter.getItemCount(); i++) {
			if (id.equals(((DatastoreInfo) adapter.getItem(i).getData()).getItemId())) {
				return i;
			}
		}
		return -1;
	}

	private static Callable<Boolean> installed(final String id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				DatastoreInfo i = info(id);
				return i != null && i.isDownLoadedAndUpdate();
			}
		};
	}

	@Test
	public void aCityTappedDownloadsWithTheBaseDataInstallsAndDeletes() throws Exception {
		TreeRecyclerAdapter adapter = openPage(CITY, "cn", "cn/cmr");
		int province = row(adapter, "cn/130000");
		assertTrue("河北省 listed", province >= 0);
		// The city is not a row until its province has been expanded.
		assertEquals(-1, row(adapter, CITY));
		adapter.onRowClick(province); // expands the province
		download(adapter, CITY);
		waitFor("保定市 installed", installed(CITY));
		waitFor("base data installed", installed("cn"));
		waitFor("cameras installed", installed("cn/cmr"));
		DatastoreInfo city = info(CITY);
		assertEquals(2, city.getDataStoreState());
		assertNull(city.getDataUpdateTask());
		// There must be at least three requests: the city, the base data and the cameras.
		assertTrue(server.requests() >= 3);

		TreeRecyclerAdapter downloads = downloadList();
		// A long click opens the delete prompt and returns true when it is handled.
		assertTrue(downloads.onRowLongClick(row(downloads, CITY))); // delete, then confirm
		LauncherStart.settle();
		tap(R.string.e_pop_confirm);
		assertTrue(info(CITY).isNotDownLoaded());
		// Deleting the city leaves the base data installed.
		assertTrue(info("cn").isDownLoadedAndUpdate());
	}

	@Test
	public void onAMobileNetworkADownloadWaitsForTheUsersConsent() throws Exception {
		TreeRecyclerAdapter adapter = openPage(CITY, "cn", "cn/cmr");
		assertTrue(NetInfoUtil.getInstance().isMobileLinked()); // Robolectric's default network is mobile
		adapter.onRowClick(row(adapter, "cn/130000"));
		adapter.onRowClick(row(adapter, CITY));
		LauncherStart.settle();
		// Before the user agrees, no task is queued and the server has received no request.
		assertNull(info(CITY).getDataUpdateTask());
		assertEquals(0, server.requests());
		assertTrue(PopDialogManager.getInstance(a).isShowing());
		tap(R.string.e_pop_continue);
		waitFor("保定市 installed", installed(CITY));
	}

	@Test
	public void withoutFreeSpaceForTheDataNothingIsQueued() throws Exception {
		TreeRecyclerAdapter adapter = openPage(CITY, "cn", "cn/cmr");
		// This is 7680 blocks, less than the city together with the base data need.
		disk(30L * 1024 * 1024); // less than the base data and the city need
		adapter.onRowClick(row(adapter, "cn/130000"));
		download(adapter, CITY);
		assertNull(info(CITY).getDataUpdateTask());
		assertNull(info("cn").getDataUpdateTask());
		assertEquals(0, server.requests());
	}

	/** Opens the list, starts 保定市 on a slow network and pauses it with "pause all". */
	private TreeRecyclerAdapter pausedCityDownload() throws Exception {
		TreeRecyclerAdapter adapter = openPage(CITY, "cn", "cn/cmr");
		server.setRate(2 * 1024 * 1024); // a slow network: the base data takes seconds
		adapter.onRowClick(row(adapter, "cn/130000"));
		download(adapter, CITY);
		// The pause comes straight after queueing, while the throttled base data is still
		// downloading.
		controller().pauseDatas(); // the "pause all" button
		LauncherStart.settle();
		return adapter;
	}

	@Test
	public void pausingStopsTheDownloadAndResumingFinishesIt() throws Exception {
		pausedCityDownload();
		DatastoreInfo city = info(CITY);
		assertTrue(city.isPaused());
		assertFalse(city.isDownLoadedAndUpdate());
		assertEquals(DataUpdateTask.State.paused, city.getDataUpdateTaskState());
		assertTrue(info("cn").isPaused());
		assertFalse(info("cn").isDownLoadedAndUpdate());

		// The rate is changed back before resuming, so the download can finish within waitFor's 20
		// s.
		server.setRate(0);

		controller().onDownloadingItemClick(city); // a paused row resumes, after the network prompt
		LauncherStart.settle();
		if (NetInfoUtil.getInstance().isMobileLinked()) {
			tap(R.string.e_pop_continue);
		}
		waitFor("保定市 installed after resuming", installed(CITY));
	}

	@Test
	public void aPausedCityTappedAgainInTheCityListResumesAndInstalls() throws Exception {
		TreeRecyclerAdapter adapter = pausedCityDownload();
		assertTrue(info(CITY).isPaused());

		server.setRate(0);
		download(adapter, CITY); // the city's row in the list, tapped again
		waitFor("保定市 installed after tapping it again", installed(CITY));
	}

	@Test
	public void theBaseDataCannotBeDeletedWhileCityDataNeedsIt() throws Exception {
		TreeRecyclerAdapter adapter = openPage(CITY, "cn", "cn/cmr");
		adapter.onRowClick(row(adapter, "cn/130000"));
		download(adapter, CITY);
		waitFor("保定市 installed", installed(CITY));
		waitFor("base data installed", installed("cn"));

		TreeRecyclerAdapter downloads = downloadList();
		// The base data's row is long-clicked while the city still needs that data.
		assertTrue(downloads.onRowLongClick(row(downloads, "cn")));
		LauncherStart.settle();
		assertNotNull(findText(a.getWindow().getDecorView(), a.getString(R.string.datastore_tips_delete_base_not)));
		tap(R.string.e_pop_ok);
		assertTrue("base data kept", info("cn").isDownLoadedAndUpdate());
	}
}
