/*
 * Drives WeChat on the launcher's message page against a local web WeChat server (WebWxServer),
 * which a test can make scan, confirm, expire or deliver messages, and which records what was
 * sent. setUp first releases the platform, WeChat, voice-broadcast and sender-dialog singletons an
 * earlier test left, then builds the server with the user, two friends and a group, points
 * WechatUrls at it, starts the activity and turns mute off. Login follows the car's request: the
 * QR dialog shows a code, the server is scanned and confirmed, and the platform reports a login,
 * with waitFor polling each step while idling the main looper. Checks read the page's views, the
 * intercept manager's unread lists, the "tts" log for spoken text and the server's sent list.
 */
package com.ellaza.meldeza.launcher.view.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.LauncherStart;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.views.widget.SenderDialog;
import com.fgfda.android.launcher.R;
import com.meldeza.android.welink.wechat.api.WechatManager;
import com.meldeza.android.welink.wechat.api.WechatUrls;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.MsgInfo;
import com.tencent.webwx.WebWxServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** WeChat on the message page, against the web WeChat stand-in: QR login, contacts, messages read aloud, replies, mute, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class WeChatTest {

    /**
     * Fed to onDataReceive both by login() and directly by the QR tests.
     */
    private static final String CAR_ASKS_LOGIN = "{\"command\":{\"method\":\"onWeChatResponse\",\"extData\":{\"code\":5}}}";

    private WebWxServer server;
    /**
     * User names the server assigned to the two friends; incoming messages and replies address
     * them by these.
     */
    private String alice, bob;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The platform singletons of an earlier test hold its activity: start from none.
        Field f = PlatformManager.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        if (f.get(null) != null) {
            ((PlatformManager) f.get(null)).getInterceptManager().release();
            f.set(null, null);
        }
        WechatManager.destroy();
        VoiceBroadcast.getInstance(RuntimeEnvironment.getApplication()).release();
        SenderDialog.getInstance(RuntimeEnvironment.getApplication()).release();

        server = new WebWxServer("Driver");
        alice = server.addFriend("Alice", "");
        bob = server.addFriend("Bob", "Bobby");
        server.addGroup("Family", alice, bob);
        // Set before the activity starts, so the WeChat client talks to this server from its first
        // request.
        WechatUrls.setBaseUrl(server.url());
        activity = LauncherStart.start().get();
        // Mute is platform state that can outlive a test, so each test starts unmuted and tearDown
        // unmutes again.
        platform().getMessageListenerManager().onMute(false);
    }

    @After
    public void tearDown() {
        platform().getMessageListenerManager().onMute(false);
        WechatManager.destroy();
        server.stop();
        // Puts back the default base URL so that later code does not reach the stopped server.
        WechatUrls.setBaseUrl("https://wx.qq.com");
    }

    private PlatformManager platform() {
        return PlatformManager.getInstance(activity);
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Up to 200 tries 25 ms apart, about 5 s in all, idling the main looper between checks so
        // posted UI work runs; the message names the step that timed out.
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 200 && !ok; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            ok = done.getAsBoolean();
        }
        assertTrue(what, ok);
    }

    private View messagePage() {
        activity.showPageByMuChannel(5);
        LauncherStart.settle();
        // Channel 5 brings up the page at position 4, and the assertion fails at once if the
        // switch went elsewhere.
        assertEquals(4, activity.getCurrentPagePosition());
        return activity.getCurrentPageObj().getView();
    }

    /** The car asks for a login (onWeChatResponse code 5); the phone scans the code and confirms. */
    private void login() throws InterruptedException {
        activity.onDataReceive(CAR_ASKS_LOGIN);
        // scan() is retried until the server accepts a scan.
        waitFor("QR code shown", () -> server.scan());
        waitFor("scan reported", () -> WechatManager.getInstance(activity).isScanLogin());
        assertTrue(server.confirm());
        waitFor("logged in", () -> platform().isLogin(0));
    }

    private List<String> unread() {
        List<String> out = new ArrayList<>();
        // Flattens every unread message across all maps and senders into "source: content"
        // strings, in the manager's order.
        for (Map<String, List<WeMessage>> map : platform().getInterceptManager().getMessageList()) {
            for (List<WeMessage> l : map.values()) {
                for (WeMessage m : l) {
                    out.add(m.getSource() + ": " + m.getContent());
                }
            }
        }
        return out;
    }

    /** What the app handed the speech engine (its "tts" log of each text). */
    private static boolean spoken(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tts")) {
            // Matches with endsWith, so a log entry with text before the spoken words still
            // counts.
            if (item.msg.endsWith(text)) {
                return true;
            }
        }
        return false;
    }

    private static <T extends TextView> T find(View root, Class<T> type, String text) {
        // Returns the first view of the given type whose text equals text, or the first of that
        // type when text is null; the cast keeps the caller's type.
        return type.cast(LauncherStart.find(root, t -> type.isInstance(t) && (text == null || text.contentEquals(t.getText()))));
    }

    /** The contact list pops up over the page. */
    private ListView contactList(View page) {
        page.findViewById(R.id.action_contact).performClick();
        // Looked up from the window's decor view rather than from the page, because the list pops
        // up over the page.
        ListView list = activity.getWindow().getDecorView().findViewById(R.id.list_contact);
        assertNotNull(list);
        assertTrue(list.isShown());
        return list;
    }

    @Test
    public void qrLoginLeadsToTheContactList() throws Exception {
        View page = messagePage();
        activity.onDataReceive(CAR_ASKS_LOGIN);
        // The dialog must exist, hold qr_view and be showing before its image is checked for a
        // drawable.
        waitFor("QR code shown", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.qr_view) != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog qr = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) qr.findViewById(R.id.qr_view)).getDrawable());
        // No login until the phone has both scanned and confirmed.
        assertFalse(platform().isLogin(0));
        assertTrue(server.scan());
        waitFor("scan reported", () -> WechatManager.getInstance(activity).isScanLogin());
        assertTrue(server.confirm());
        waitFor("logged in", () -> platform().isLogin(0));
        // Three contacts in all: the two friends and the group.
        waitFor("contacts", () -> platform().getWebWXPlatform().getContacts().size() == 3);
        // Login closes the QR dialog, and the page then shows the user's name and the logout
        // label.
        assertFalse(qr.isShowing());
        assertEquals("Driver", ((TextView) page.findViewById(R.id.message_page_username)).getText().toString());
        assertEquals(activity.getString(R.string.login_logout), ((TextView) page.findViewById(R.id.action_sign)).getText().toString());

        ListView list = contactList(page);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The show name is the remark where one is set (Bobby for Bob), otherwise the
            // nickname.
            names.add(((ContactInfo) list.getAdapter().getItem(i)).getShowName());
        }
        // friends first, alphabetically, then groups
        assertEquals(List.of("Alice", "Bobby", "Family"), names);
    }

    @Test
    public void anExpiredQrCodeEndsTheLoginWithoutSigningIn() throws Exception {
        activity.onDataReceive(CAR_ASKS_LOGIN);
        // expire() is retried until the server has a code to expire; the dialog then closes with
        // neither side logged in.
        waitFor("QR code shown", () -> server.expire());
        waitFor("QR dialog closed", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(platform().isLogin(0));
        assertFalse(server.isLoggedIn());
    }

    @Test
    public void anIncomingMessageIsListedAndReadAloud() throws Exception {
        messagePage();
        login();
        List<List<String>> seen = new ArrayList<>();
        // Listener id 99 takes a snapshot of the unread list each time it is told of a change.
        platform().getMessageListenerManager().addMessageListener(99, () -> seen.add(unread()));
        server.receive(alice, null, "hello there");
        waitFor("listed", () -> !seen.isEmpty());
        assertEquals(List.of("Alice: hello there"), seen.get(0));
        // A friend's message is spoken as the sender's name, "说", a comma and the content.
        waitFor("read aloud", () -> spoken("Alice说,hello there"));
        // once read it is no longer unread
        waitFor("read", () -> unread().isEmpty());
    }

    @Test
    public void aGroupMessageNamesTheGroupAndTheSender() throws Exception {
        login();
        // The group's user name is known only once the group has loaded, so the nickname lookup is
        // awaited first.
        waitFor("groups", () -> platform().getWebWXPlatform().getUserInfoByNickName("Family") != null);
        String family = platform().getWebWXPlatform().getUserInfoByNickName("Family").getUserName();
        server.receive(family, bob, "dinner at 7");
        // A group message names the group, then the member by display name (Bobby), then the
        // content.
        waitFor("read aloud", () -> spoken("Family群里Bobby说,dinner at 7"));
    }

    @Test
    public void aReplyIsSentToTheServer() throws Exception {
        View page = messagePage();
        login();
        waitFor("contacts", () -> platform().getWebWXPlatform().getContacts().size() == 3);
        // Position 1 in the friends-first order asserted by the login test.
        contactList(page).performItemClick(null, 1, 1); // Bobby
        assertTrue(SenderDialog.getInstance(activity).isShowing());
        View draft = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first EditText in the draft dialog gets the text, then the button labelled with the
        // send string is clicked.
        find(draft, EditText.class, null).setText("on my way");
        find(draft, Button.class, activity.getString(R.string.l2_sender_send)).performClick();
        waitFor("sent", () -> !server.sent().isEmpty());
        assertEquals(bob, server.sent().get(0).to);
        assertEquals("on my way", server.sent().get(0).content);
        // The server records type 1 for this reply.
        assertEquals(1, server.sent().get(0).type);
        assertFalse(SenderDialog.getInstance(activity).isShowing());
    }

    @Test
    public void aReplyWhileSignedOutIsNotSent() throws Exception {
        login();
        platform().logout(0);
        waitFor("logged out", () -> !platform().isLogin(0));
        // result starts true, so the assertion passes only if the callback ran and reported
        // failure.
        boolean[] result = {true};
        WeMessage m = new WeMessage();
        m.setDestinationId(alice);
        m.setContent("late");
        // The callback is checked as soon as send returns, so the refusal has to be reported
        // synchronously.
        platform().getInterceptManager().send(m, (ok, msg) -> result[0] = ok);
        assertFalse(result[0]);
        assertTrue(server.sent().isEmpty());
    }

    @Test
    public void muteKeepsNewMessagesUnreadAndLogoutSignsOut() throws Exception {
        View page = messagePage();
        login();
        // The disturb frame toggles mute.
        page.findViewById(R.id.action_message_disturb_frame).performClick();
        assertTrue(platform().isMute());
        server.receive(alice, null, "are you there");
        waitFor("listed", () -> unread().size() == 1);
        // Sleeping 200 ms and idling gives a reading the chance to happen before the test checks
        // that none did.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Alice: are you there"), unread());
        assertFalse(spoken("Alice说,are you there"));

        // Toggling again turns mute off, and the next message is read aloud.
        page.findViewById(R.id.action_message_disturb_frame).performClick();
        assertFalse(platform().isMute());
        server.receive(alice, null, "hello again");
        waitFor("read after unmute", () -> spoken("Alice说,hello again"));

        // The sign button logs out: the client and server sessions end, the contacts empty and the
        // label returns to login.
        page.findViewById(R.id.action_sign).performClick();
        waitFor("logged out", () -> !platform().isLogin(0));
        waitFor("server session ended", () -> !server.isLoggedIn());
        assertEquals(activity.getString(R.string.login_login), ((TextView) page.findViewById(R.id.action_sign)).getText().toString());
        assertTrue(platform().getWebWXPlatform().getContacts().isEmpty());
    }

    @Test
    public void aLocationWhoseAddressHoldsAQuoteKeepsItsWholeAddress() throws Exception {
        // The &quot; entities inside the label attribute have to come through as plain quotes.
        String xml = "<?xml version=\"1.0\"?><msg><location x=\"39.9\" y=\"116.4\" scale=\"16\""
                + " label=\"Gate &quot;A&quot; of Jianguo Road\" maptype=\"0\" poiname=\"Guomao\" /></msg>";
        MsgInfo msg = MsgInfo.fromJson(new JSONObject().put("MsgId", "7").put("FromUserName", alice)
                .put("MsgType", MsgInfo.TYPE_LOCATION).put("Content", "").put("OriContent", xml));
        WeMessage m = platform().getWebWXPlatform().toWeMessage(msg);
        assertEquals("Gate \"A\" of Jianguo Road", m.getLocationAddress());
        // The content is the poiname, a space, then the whole address.
        assertEquals("Guomao Gate \"A\" of Jianguo Road", m.getContent());
    }
}
