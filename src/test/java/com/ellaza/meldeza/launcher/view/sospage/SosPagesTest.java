/*
 * Exercises the SOS pages against a local RescueServer. setUp points SearchProvider.RESCUE_SERVER
 * at that server, sets the device id the app reports, and opens the SOS page at position 10007;
 * tearDown restores the address and stops the server. Tests move between pages by clicking and
 * settling, type the six car-detail fields, and then check both the page that follows and what the
 * server stored for the device.
 */
package com.ellaza.meldeza.launcher.view.sospage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.LauncherStart;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.server.RescueServer;
import com.fgfda.android.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * Jobs: the SOS page calls the rescue line through CommonUtil.makeCall; the car details typed on
 * the edit page (10010) are kept, saved to the rescue service and shown by the road rescue page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class SosPagesTest {
	/**
	 * The device id is set on the shadow TelephonyManager, and server.user looks up saved details
	 * by this id.
	 */
	private static final String DEVICE = "860000000000017";
	private RescueServer server;
	/**
	 * Holds the previous static address, which tearDown puts back so later tests do not reach a
	 * stopped server.
	 */
	private String rescue;
	private MainActivity a;

	@Before
	public void setUp() throws Exception {
		server = new RescueServer();
		rescue = SearchProvider.RESCUE_SERVER;
		SearchProvider.RESCUE_SERVER = server.url();
		a = LauncherStart.start().get();
		shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
		a.showPage(a.getCurrentPagePosition(), 10007, new FilterObj()); // as the home page's SOS entry
		LauncherStart.settle();
		assertEquals(10007, a.getCurrentPagePosition());
	}

	@After
	public void tearDown() {
		SearchProvider.RESCUE_SERVER = rescue;
		server.stop();
	}

	/**
	 * Clicks a view in the activity and settles the looper, so any page change is finished before
	 * the next assertion.
	 */
	private void click(int id) {
		a.findViewById(id).performClick();
		LauncherStart.settle();
	}

	@Test
	public void theQuickCallDialsTheRoadRescueLine() {
		click(R.id.sos_kuaijiecall);
		click(R.id.road_sos_resce);
		// The dial shows up as the next started activity intent on the shadow application, so no
		// real call is placed.
		Intent call = shadowOf(a.getApplication()).getNextStartedActivity();
		assertNotNull(call);
		assertEquals(Intent.ACTION_CALL, call.getAction()); // CALL_PHONE is granted
		assertEquals("tel:021-00000001", call.getDataString());
	}

	/**
	 * Fills the six edit fields in this order. values needs at least six entries, or the loop
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private void type(String... values) {
		int[] ids = {R.id.et_user_name, R.id.et_phone_number, R.id.et_car_number, R.id.et_car_color, R.id.et_emergency_name,
				R.id.et_emergency_phone};
		for (int i = 0; i < ids.length; i++) {
			((EditText) a.findViewById(ids[i])).setText(values[i]);
		}
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void carDetailsAreSavedToTheRescueServiceAndShownByTheRoadRescuePage() throws Exception {
		click(R.id.sos_road_rescue);
		assertEquals(10008, a.getCurrentPagePosition());
		click(R.id.edit_sos_road);
		assertEquals(10010, a.getCurrentPagePosition());
		type("张三", "13800000000", "京a12345", "白色", "李四", "13900000000");
		click(R.id.btn_edit_car_save);

		// Saving goes out to the server and back, so instead of a fixed sleep this loop has a 30
		// second wall-clock limit; each pass idles the main looper and then sleeps 10 ms.
		long end = System.currentTimeMillis() + 30000;
		// The plate was typed in lower case, "京a12345", and is expected back in upper case, both
		// on the page and on the server.
		while (a.getCurrentPagePosition() != 10008 || !"13800000000".equals(text(R.id.sos_call1))
				|| !"京A12345".equals(text(R.id.sos_carnum))) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("road rescue page shows " + text(R.id.sos_call1) + " " + text(R.id.sos_carnum));
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		Map<String, String> saved = server.user(DEVICE);
		assertNotNull(saved);
		assertEquals("京A12345", saved.get("carNumber"));
		assertEquals("李四", saved.get("emergencyName"));
		// The car colour is shown on the road rescue page as it was typed.
		assertEquals("白色", text(R.id.sos_carcolor));

		click(R.id.edit_sos_road); // the edit page opens with the kept details
		assertEquals("张三", ((EditText) a.findViewById(R.id.et_user_name)).getText().toString());
	}

	@Test
	public void aWrongPhoneNumberIsNeitherKeptNorSent() {
		click(R.id.sos_road_rescue);
		click(R.id.edit_sos_road);
		// Both emergency fields are left empty, so only the five-digit phone number can cause the
		// refusal.
		type("张三", "12345", "京A12345", "白色", "", "");
		click(R.id.btn_edit_car_save);
		// The page stays at 10010 and nothing reaches the server for this device.
		assertEquals(10010, a.getCurrentPagePosition());
		assertNull(server.user(DEVICE));
	}
}
