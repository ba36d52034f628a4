package com.ellaza.meldeza.launcher;

import static com.ellaza.meldeza.launcher.CarLink.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.server.CampaignServer;
import com.ellaza.server.TmcServer;
import com.fgfda.android.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The start: home page, the disclaimer over it, the terms page, the tabs the car's channel keys open, the
 * campaigns and the traffic picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = LauncherStart.CAR_SCREEN)
public class StartTest {

    /**
     * Sends the down and the up of one back press, then settles, so the page change has finished
     * before the caller reads the current page.
     */
    private static void back(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        LauncherStart.settle();
    }

    @Test
    public void firstStartShowsTheDisclaimerOverHomeAndAgreeingHidesItForGood() throws Exception {
        // Page position 1 is home; on a first start the disclaimer layer covers it and the main
        // page stays gone.
        ActivityController<MainActivity> first = LauncherStart.start();
        MainActivity activity = first.get();
        assertEquals(1, activity.getCurrentPagePosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_disclaimer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_main_page).getVisibility());

        ((CheckBox) activity.findViewById(R.id.chkbx_nothint)).setChecked(true);
        // The checkbox is ticked before agreeing; the second start below shows that agreeing with
        // it ticked keeps the disclaimer away on later starts.
        activity.findViewById(R.id.btn_agree).performClick();
        LauncherStart.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_main_page).getVisibility());
        // MainActivity.onDestroy ends the process (System.exit), so the next start is a new activity.
        first.pause().stop();

        // A separate activity, started after the first was only paused and stopped, must open
        // straight on home with the disclaimer gone.
        MainActivity again = LauncherStart.start().get();
        assertEquals(1, again.getCurrentPagePosition());
        assertEquals(View.GONE, again.findViewById(R.id.lay_disclaimer).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.lay_main_page).getVisibility());
    }

    @Test
    public void theTermsPageOpensFromTheDisclaimerAndBackReturnsHome() throws Exception {
        MainActivity activity = LauncherStart.start().get();
        activity.findViewById(R.id.tv_clause).performClick();
        LauncherStart.settle();
        // The clause link on the disclaimer opens page 10022, whose header shows the service
        // clause title and whose pager text reads "1/" followed by the page count.
        assertEquals(10022, activity.getCurrentPagePosition());
        View terms = activity.getCurrentPageObj().getView();
        assertEquals(activity.getString(R.string.str_welink_service_clause),
                ((TextView) terms.findViewById(R.id.submitbacklayout)).getText().toString());
        assertTrue(((TextView) terms.findViewById(R.id.curr_page)).getText().toString().startsWith("1/"));

        back(activity);
        assertEquals(1, activity.getCurrentPagePosition());
    }

    @Test
    public void everyPageOfThePageFactoryOpensThroughShowPage() throws Exception {
        // Page ids that showPage is expected to open; adding a page to the app means adding its id
        // here.
        int[] ids = {1, 2, 3, 4, 5, 100, 101, 102, 10001, 10002, 10007, 10008, 10009, 10010, 10012, 10013,
                10014, 10015, 10016, 10017, 10018, 10019, 10020, 10022, 10100, 10101, 10102, 10103, 10104,
                10105, 10106, 10107, 10108, 10109, 10110, 10111, 10112, 10113, 10114, 10115, 10116, 10117,
                10119, 10120, 10121, 20001, 20005};
        for (int id : ids) {
            // Each id gets a new activity so that a page left open by the previous id cannot
            // change what the next one shows or where back goes.
            MainActivity activity = LauncherStart.start().get();
            activity.showPage(activity.getCurrentPagePosition(), id, new FilterObj());
            LauncherStart.settle();
            assertEquals(id, activity.getCurrentPagePosition());
        }
    }

    @Test
    public void eachChannelKeyOpensItsPageAndBackReturnsHome() throws Exception {
        MainActivity activity = LauncherStart.start().get();
        // Pairs of channel key and expected page; for example channel 2 opens page 20001 and
        // channel 3 opens page 3.
        int[][] channelToPage = {{2, 20001}, {3, 3}, {4, 10017}, {5, 4}, {6, 5}};
        for (int[] c : channelToPage) {
            activity.showPageByMuChannel(c[0]);
            LauncherStart.settle();
            assertEquals("channel " + c[0], c[1], activity.getCurrentPagePosition());
            back(activity);
            assertEquals("back from " + c[1], 1, activity.getCurrentPagePosition());
        }
        // Channel 1 from another channel's page, here page 4, must go home without a back press.
        activity.showPageByMuChannel(5);
        LauncherStart.settle();
        activity.showPageByMuChannel(1);
        LauncherStart.settle();
        assertEquals(1, activity.getCurrentPagePosition());
    }

    @Test
    public void thePhonesBatteryLevelShowsOnTheHomePage() throws Exception {
        MainActivity activity = LauncherStart.start().get();
        // Level 15 out of scale 100 is expected to read "15%" in the label.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 15).putExtra("scale", 100));
        LauncherStart.settle();
        assertEquals("15%", ((TextView) activity.findViewById(R.id.tv_home_state_electric)).getText().toString());
        LayerDrawable battery = (LayerDrawable) ((ImageView) activity.findViewById(R.id.iv_home_state_electric)).getDrawable();
        // A drawable level runs from 0 to 10000, so 15 % gives a clip level of 1500.
        assertEquals(1500, battery.findDrawableByLayerId(R.id.clip_home_state_battery).getLevel());
    }

    @Test
    public void aTapOnACampaignSlideOpensThatCampaignsPage() throws Exception {
        CampaignServer campaigns = new CampaignServer();
        campaigns.addCampaign("Spring", LauncherStart.png(0xFF2E7D32), 1);
        campaigns.addCampaign("Summer", LauncherStart.png(0xFF1565C0), 1);
        // The API server is a static field shared by every test in the run, so its value is kept
        // here and restored in finally.
        String oldServer = SearchProvider.API_SERVER;
        SearchProvider.API_SERVER = campaigns.url();
        try {
            MainActivity activity = LauncherStart.start().get();
            activity.findViewById(R.id.btn_agree).performClick();
            View icon = activity.findViewById(R.id.iv_action_icon);
            until("the campaign icon shows", icon::isShown);
            icon.performClick();
            // The slides are the first child of the carousel, and both campaigns must be laid out
            // before the second one is tapped.
            ViewGroup slides = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.action_lunbo)).getChildAt(0);
            until("the two campaigns show", () -> slides.isShown() && slides.getChildCount() == 2);
            slides.getChildAt(1).performClick();
            LauncherStart.settle();
            assertEquals(10015, activity.getCurrentPagePosition());
            WebView page = activity.getCurrentPageObj().getView().findViewById(R.id.action_webview);
            // The campaign page is a web view, and the check is the last URL Robolectric recorded
            // it loading.
            assertEquals(campaigns.url() + "activity/page/1", shadowOf(page).getLastLoadedUrl());
        } finally {
            SearchProvider.API_SERVER = oldServer;
            campaigns.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoFixesInDifferentPlacesGiveTwoTrafficPictures() throws Exception {
        TmcServer tmc = new TmcServer();
        // The traffic server is read from a system property, which is cleared in finally so later
        // tests fall back to the app's default.
        System.setProperty("launcher.tmc.server", tmc.url());
        try {
            MainActivity activity = LauncherStart.start().get();
            activity.findViewById(R.id.btn_agree).performClick();
            activity.sendToPage(1, 222, 1); // the second widget screen with the traffic picture on
            LauncherStart.settle();
            ImageView picture = (ImageView) activity.findViewById(R.id.iv_tmc_icon);
            LauncherStart.locate(activity, 39.908, 116.397, "北京市");
            // The first fix must produce a picture before the second fix, or the two could not be
            // told apart.
            until("the first picture", () -> picture.isShown() && picture.getDrawable() != null);
            Bitmap first = ((BitmapDrawable) picture.getDrawable()).getBitmap();
            // The phone's next network fix comes 15 s later; the drawer takes one picture each half second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            // Real time passes as well, because the picture is drawn off the main looper; 600 ms
            // covers more than one half-second drawing step.
            Thread.sleep(600);
            LauncherStart.locate(activity, 39.920, 116.4305, "北京市");
            // A new bitmap object only shows that a picture was redrawn; the sameAs check below
            // shows that its pixels differ for the second place.
            until("the second picture", () -> ((BitmapDrawable) picture.getDrawable()).getBitmap() != first);
            assertFalse(first.sameAs(((BitmapDrawable) picture.getDrawable()).getBitmap()));
        } finally {
            // Clean-up runs even when an assertion fails, so the property and the server never
            // carry over into other tests.
            System.clearProperty("launcher.tmc.server");
            tmc.stop();
        }
    }
}
