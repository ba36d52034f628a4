/*
 * Tests the sign-in page at position 10013 against a local SsoServer that holds one account. setUp
 * points SearchProvider.SSO_SERVER at it and clears Configs.isLogin; tearDown restores both and
 * stops the server. Tests type into the user and password fields and press commit, then use
 * Until.met to wait for the hint text or the login flag, since the answer arrives later. One test
 * instead types through the launcher's own on-screen keyboard.
 */
package com.ellaza.meldeza.launcher.view.userpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.LauncherStart;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.Until;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.PropertiesUtil;
import com.ellaza.server.SsoServer;
import com.fgfda.android.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sign-in (page 10013) against the user service's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class LoginPageTest {

    private SsoServer sso;
    private String oldServer;

    @Before
    public void setUp() throws Exception {
        sso = new SsoServer();
        // The arguments are user, password and display name; the display name is later read back
        // from stored properties and from the account view.
        sso.addAccount("driver", "s3cret", "Li Lei");
        oldServer = SearchProvider.SSO_SERVER;
        SearchProvider.SSO_SERVER = sso.url();
        // isLogin is static, so it is cleared here because another test may have left it true.
        Configs.isLogin = false;
    }

    @After
    public void tearDown() {
        SearchProvider.SSO_SERVER = oldServer;
        Configs.isLogin = false;
        sso.stop();
    }

    /**
     * Opens position 10013 from whichever page is current, settles, and returns the page's root
     * view. It is also called after sign-in to reopen the page.
     */
    private static View openLogin(MainActivity a) {
        a.showPage(a.getCurrentPagePosition(), 10013, new FilterObj());
        LauncherStart.settle();
        assertEquals(10013, a.getCurrentPagePosition());
        return a.getCurrentPageObj().getView();
    }

    /**
     * Fills both fields and presses commit. The result comes later, so callers wait for it.
     */
    private static void signIn(View page, String user, String password) {
        ((EditText) page.findViewById(R.id.login_user)).setText(user);
        ((EditText) page.findViewById(R.id.login_password)).setText(password);
        page.findViewById(R.id.login_commit).performClick();
    }

    @Test
    public void goodPasswordSignsInAndStoresTheTokenBadPasswordIsRefused() throws Exception {
        MainActivity a = LauncherStart.start().get();
        View page = openLogin(a);
        TextView hint = page.findViewById(R.id.login_hint);

        signIn(page, "driver", "wrong");
        assertTrue(Until.met(() -> hint.getText().toString().equals("wrong password")));
        // A refused password leaves the flag false and the page in place.
        assertFalse(Configs.isLogin);
        assertEquals(10013, a.getCurrentPagePosition());

        signIn(page, "driver", "s3cret");
        assertTrue(Until.met(() -> Configs.isLogin));
        LauncherStart.settle();
        // After a good sign-in, the launcher has moved on to position 1.
        assertEquals(1, a.getCurrentPagePosition());
        assertEquals("Li Lei", PropertiesUtil.getProperties(a, "MeldeZa_Login_Nice_Name"));
        // Only the token's length of 36 is checked, because its value comes from the server.
        assertEquals(36, PropertiesUtil.getProperties(a, "MeldeZa_Login_Token").length());
        // Signed in, the page shows the account instead of the form.
        page = openLogin(a);
        assertEquals(View.VISIBLE, page.findViewById(R.id.login_account).getVisibility());
        assertEquals("Li Lei", ((TextView) page.findViewById(R.id.login_account_name)).getText().toString());
    }

    @Test
    public void touchingTheAccountFieldShowsTheLaunchersKeyboardAndItTypesThere() throws Exception {
        LauncherStart.freshKeyboard(); // on a fresh start the sign-in page starts it
        MainActivity a = LauncherStart.start().get();
        EditText user = openLogin(a).findViewById(R.id.login_user);
        // A down and up pair at (5, 5) forms a tap inside the field, and the settle that follows
        // lets the keyboard appear.
        user.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        user.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        LauncherStart.settle();
        assertTrue(a.mMainController.mInputController.isKeyboardShow());
        a.findViewById(R.id.change_word).performClick(); // letters
        for (int key : new int[]{R.id.bt_keyboard_L, R.id.bt_keyboard_I}) {
            a.findViewById(key).performClick();
        }
        LauncherStart.settle();
        assertEquals("li", user.getText().toString());
        // Stops the keyboard controller before the test ends.
        a.mMainController.mInputController.stop();
    }

    @Test
    public void emptyFieldsAskForBothWithoutARequest() throws Exception {
        MainActivity a = LauncherStart.start().get();
        View page = openLogin(a);
        // No wait is used here: the empty-field hint appears at once, and the login flag stays
        // false.
        signIn(page, "driver", "");
        assertEquals(a.getString(R.string.l3_login_empty),
                ((TextView) page.findViewById(R.id.login_hint)).getText().toString());
        assertFalse(Configs.isLogin);
    }
}
