/*
 * Runs PopDialogManager on a plain Activity. Dialog IDs are queued while the static
 * Configs.isHideDisclaimer is false; the flag is then flipped and refreshDialog is called to let
 * the queue run. Dialogs are found by their visible strings and moved along by clicking their
 * buttons. A listener attached to the navigation dialog records which callback fires. Configs
 * flags are static and outlive the test, so tearDown resets the disclaimer flag.
 */
package com.ellaza.meldeza.launcher.manager;

import static com.ellaza.meldeza.launcher.LauncherStart.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.model.OnDialogListener;
import com.ellaza.meldeza.launcher.Configs;
import com.fgfda.android.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Job: the home page's prompts (no network, continue navigation, ...). Queued dialogs wait while the
 * disclaimer covers the home page, then show one at a time in order; a button reports to the
 * dialog's own listener and brings the next one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopDialogManagerTest {

    @After
    public void tearDown() {
        Configs.isHideDisclaimer = false;
    }

    @Test
    public void queuedDialogsWaitForTheDisclaimerThenShowInTurn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        final List<String> calls = new ArrayList<String>();
        // With the guide off and the disclaimer still showing, nothing may appear yet; the
        // assertFalse below checks that.
        Configs.isShowGuide = false;
        Configs.isHideDisclaimer = false;

        PopDialogManager manager = PopDialogManager.getInstance(activity);
        manager.addDialogID(2);
        // The listener is set between the two additions of ID 2, with null as the second argument.
        // The test expects it to fire only for the dialog shown second.
        manager.setNavDialogDialogListener(new OnDialogListener() {
            @Override
            public void onOk() {
                calls.add("ok");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        }, null);
        manager.addDialogID(45);
        // The queue now holds 2, 45 and 2. Yet only two dialogs appear before isShowing turns
        // false, so the repeated ID brings no third dialog here.
        manager.addDialogID(2);
        assertFalse(manager.isShowing());

        // Hiding the disclaimer and refreshing starts the queue. Idling the looper runs the show
        // that refreshDialog posts.
        Configs.isHideDisclaimer = true;
        manager.refreshDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.DialogIsShowing());
        assertNotNull(findText(root, activity.getString(R.string.e_pop_no_network)));
        assertNull(findText(root, activity.getString(R.string.e_pop_continue_navi)));

        // OK on the no-network dialog only brings up the next prompt; the navigation listener
        // stays silent, as the empty calls list shows.
        findText(root, activity.getString(R.string.e_pop_ok)).performClick();
        assertNotNull(findText(root, activity.getString(R.string.e_pop_continue_navi)));
        assertTrue(calls.isEmpty());

        // Continue reaches the listener's onOk, which gives "[ok]". After that the queue is spent
        // and nothing shows.
        findText(root, activity.getString(R.string.e_pop_continue)).performClick();
        assertEquals("[ok]", calls.toString());
        assertFalse(manager.isShowing());
        assertNull(findText(root, activity.getString(R.string.e_pop_no_network)));
    }
}
