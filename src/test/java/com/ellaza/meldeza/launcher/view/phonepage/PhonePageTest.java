/*
 * Tests the phone page against a real contacts and call-log provider, registered in setUp under
 * both authorities and seeded with two calls and two contacts. Each test opens channel 3 and
 * checks two things: the name and number pairs CustomView shows, and the ACTION_CALL intent that
 * the page starts, read from the shadow application. The tests switch between the call log, the
 * contacts list and the dial pad, and send broadcasts or page messages that change what can be
 * dialled. Configs.isTelphoneState is set back to false after each test.
 */
package com.ellaza.meldeza.launcher.view.phonepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.providers.contacts.PhoneProvider;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.LauncherStart;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.CallRecord;
import com.fgfda.android.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The phone page: call log and contacts from the phone's providers, dialling from a list or the dial pad. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class PhonePageTest {

    private ContentResolver resolver;

    @Before
    public void providers() {
        ProviderInfo info = new ProviderInfo();
        // A semicolon-separated authority list makes the single provider serve both call_log and
        // com.android.contacts.
        info.authority = "call_log;com.android.contacts";
        Robolectric.buildContentProvider(PhoneProvider.class).create(info);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        call("10086", "China Mobile", CallLog.Calls.INCOMING_TYPE, 1_700_000_000_000L);
        // This call is 600000 ms later than the first one, so it sorts first in the newest-first
        // call log.
        call("13800000000", null, CallLog.Calls.MISSED_TYPE, 1_700_000_600_000L);
        // Zoe is inserted before Alice, so the alphabetical order checked later must come from the
        // page, not from insertion order.
        contact("Zoe", "555-0199");
        contact("Alice", "555-0100");
    }

    @After
    public void idle() {
        Configs.isTelphoneState = false;
    }

    private void call(String number, String name, int type, long date) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.CACHED_NAME, name);
        v.put(CallLog.Calls.TYPE, type);
        v.put(CallLog.Calls.DATE, date);
        resolver.insert(CallLog.Calls.CONTENT_URI, v);
    }

    private void contact(String name, String number) {
        Uri raw = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        // The new raw contact's id is the last segment of the returned URI; both the name row and
        // the phone row attach to it.
        long id = Long.parseLong(raw.getLastPathSegment());
        ContentValues n = new ContentValues();
        n.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        n.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        n.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, n);
        ContentValues p = new ContentValues();
        p.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        p.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        p.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        resolver.insert(ContactsContract.Data.CONTENT_URI, p);
    }

    private static List<String> names(CustomView view) {
        List<String> out = new ArrayList<>();
        // Each shown record is turned into "name number", in the order the view shows them.
        for (CallRecord r : view.getShownRecords()) {
            out.add(r.getName() + " " + r.getNumber());
        }
        return out;
    }

    private static Button key(View root, String text) {
        // Returns the first Button whose text equals text.
        return (Button) LauncherStart.find(root, t -> t instanceof Button && text.contentEquals(t.getText()));
    }

    private static ListView list(CustomView view) {
        // The list is taken to be the view's first child; the cast fails if it is not a ListView.
        return (ListView) view.getChildAt(0);
    }

    private static MainActivity openPhonePage() throws Exception {
        MainActivity a = LauncherStart.start().get();
        a.showPageByMuChannel(3);
        LauncherStart.settle();
        assertEquals(3, a.getCurrentPagePosition());
        return a;
    }

    private static String dialled() {
        // Each call takes the next started activity, so an intent is only seen once; it returns
        // null when nothing has been started.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getAction() + " " + i.getData();
    }

    @Test
    public void thePhoneChannelListsCallsAndContactsAndDials() throws Exception {
        MainActivity a = openPhonePage();
        View page = a.getCurrentPageObj().getView();
        CustomView view = page.findViewById(R.id.custom_view);
        // call log, newest first; a call without a cached name shows its number
        assertEquals(List.of("13800000000 13800000000", "China Mobile 10086"), names(view));

        page.findViewById(R.id.iv_people).performClick();
        assertEquals(List.of("Alice 555-0100", "Zoe 555-0199"), names(view));
        // Position 1 of the alphabetical list is Zoe.
        list(view).performItemClick(null, 1, 1);
        assertEquals(Intent.ACTION_CALL + " tel:555-0199", dialled());

        page.findViewById(R.id.iv_play).performClick();
        // The digits typed are 100866; the delete key then removes the last 6, which leaves 10086
        // to call.
        for (String k : new String[]{"1", "0", "0", "8", "6", "6"}) {
            key(view, k).performClick();
        }
        key(view, a.getString(R.string.l2_phone_delete)).performClick();
        key(view, a.getString(R.string.l2_phone_call)).performClick();
        assertEquals(Intent.ACTION_CALL + " tel:10086", dialled());
    }

    @Test
    public void theCarsMissedCallKeyShowsOnlyMissedCalls() throws Exception {
        MainActivity a = openPhonePage();
        a.sendToPage(3, 401, null);
        LauncherStart.settle();
        CustomView view = a.getCurrentPageObj().getView().findViewById(R.id.custom_view);
        assertEquals(List.of("13800000000 13800000000"), names(view));
    }

    @Test
    public void duringACallNothingIsDialledAndALimitedDialPadTakesNoInput() throws Exception {
        MainActivity a = openPhonePage();
        CustomView view = a.getCurrentPageObj().getView().findViewById(R.id.custom_view);
        // A ringing state is broadcast, so the item click below must start no call.
        a.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        LauncherStart.settle();
        list(view).performItemClick(null, 1, 1);
        assertNull(dialled());
        // The state is set back to idle before the dial pad is opened.
        a.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        LauncherStart.settle();

        a.getCurrentPageObj().getView().findViewById(R.id.iv_play).performClick();
        a.sendToPage(3, 56, true);
        LauncherStart.settle();
        // The grandparent of key "1" is the pad's container, which is hidden while the pad is
        // limited.
        assertEquals(View.GONE, ((View) key(view, "1").getParent().getParent()).getVisibility());
        assertEquals(false, key(view, "1").isEnabled());
    }
}
