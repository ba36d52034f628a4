/*
 * Runs one web-WeChat session on HttpSession's worker threads: start() logs in by QR code, follows
 * the login redirect, calls webwxinit, loads the contacts and then loops on synccheck and
 * webwxsync until stop or a failure. A generation counter, raised by start and stop, is captured
 * by each run; the run compares it in every loop condition and before its main reports, so a
 * superseded run winds down. The tickets skey, sid, uin and passTicket, with syncKey and deviceId,
 * are shared by every request through baseBody, fill and the address builders. Contacts and
 * details are guarded by the contacts monitor, and results reach the listener through post.
 */
package com.meldeza.android.welink.wechat.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.meldeza.android.welink.wechat.http.HttpSession;
import com.meldeza.android.welink.wechat.http.ImageCacheManager;
import com.meldeza.android.welink.wechat.model.ContactDetail;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.LocMsgBean;
import com.meldeza.android.welink.wechat.model.MemberBean;
import com.meldeza.android.welink.wechat.model.MsgInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One web-WeChat session: QR login (jslogin, qrcode, login check), webwxinit, the contact list,
 * the synccheck/webwxsync loop that brings new messages, sending, voice download and logout.
 * Every request runs on HttpSession's workers; results go to the OnWechatLifeListener.
 */
public final class WechatSession {

    private static final String TAG = "WechatSession";
    /**
     * Group 1 is the status code and group 2 the uuid in jslogin's script answer; login goes on
     * only when group 1 is "200".
     */
    private static final Pattern UUID = Pattern.compile("window.QRLogin.code\\s*=\\s*(\\d+);\\s*window.QRLogin.uuid\\s*=\\s*\"([^\"]+)\"");
    /**
     * Reads the status number out of each login-check answer; login() branches on it.
     */
    private static final Pattern CODE = Pattern.compile("window.code\\s*=\\s*(\\d+);");
    /**
     * Takes the redirect address that accompanies check code 200.
     */
    private static final Pattern REDIRECT = Pattern.compile("window.redirect_uri\\s*=\\s*\"([^\"]+)\"");
    /**
     * Group 1 is retcode and group 2 selector; a non-zero retcode ends the session and a non-zero
     * selector triggers webwxsync.
     */
    private static final Pattern SYNCCHECK = Pattern.compile("retcode\\s*:\\s*\"(\\d+)\"\\s*,\\s*selector\\s*:\\s*\"(\\d+)\"");

    /**
     * Static, so getCurrentUserInfo works without an instance and every instance shares it; set by
     * init and cleared by forceLogout.
     */
    private static volatile ContactInfo currentUser;

    private final Context context;
    private final ApiHttpClient client;
    private GroupManager groupManager;
    /**
     * Volatile because post reads it from worker threads; each start replaces it.
     */
    private volatile OnWechatLifeListener listener;

    /** Raised on every start and stop, so the loop of an earlier start ends by itself. */
    private volatile int generation;
    /**
     * Set true only by init, after webwxinit succeeded for the current generation; send refuses to
     * post while it is false and syncLoop runs only while it holds.
     */
    private volatile boolean loggedIn;
    /**
     * True once the check answers 201 (scanned but not yet confirmed); reset at each login attempt
     * and by stop.
     */
    private volatile boolean scanLogin;
    /**
     * Filled by redirect from the login answer and empty before it; enc turns empty values into
     * empty query parameters, and init may replace skey.
     */
    private String skey = "", sid = "", uin = "", passTicket = "";
    /**
     * "e" followed by 15 random digits, 16 characters in all; fixed for the instance and sent in
     * every BaseRequest and synccheck.
     */
    private final String deviceId;
    /**
     * Latest SyncKey object from init or sync; synccheck gets it as a string, webwxsync as JSON.
     */
    private JSONObject syncKey;
    /**
     * Keyed by UserName in insertion order; its monitor also guards details.
     */
    private final Map<String, ContactInfo> contacts = new LinkedHashMap<String, ContactInfo>();
    /**
     * Filled lazily by getContactDetail and replaced by getGroupMember once members are loaded.
     */
    private final Map<String, ContactDetail> details = new LinkedHashMap<String, ContactDetail>();

    public WechatSession(Context context) {
        this.context = context;
        this.client = new ApiHttpClient(context);
        StringBuilder sb = new StringBuilder("e");
        Random r = new Random();
        for (int i = 0; i < 15; i++) {
            sb.append(r.nextInt(10));
        }
        deviceId = sb.toString();
    }

    public void setGroupManager(GroupManager groupManager) {
        this.groupManager = groupManager;
    }

    public static ContactInfo getCurrentUserInfo() {
        return currentUser;
    }

    public ContactInfo getLoginUser() {
        return currentUser;
    }

    public boolean isLogin() {
        return loggedIn;
    }

    public boolean isScanLogin() {
        return scanLogin;
    }

    /** Starts a QR login and, once logged in, the message loop. */
    public void start(OnWechatLifeListener l) {
        this.listener = l;
        // Any later start or stop raises generation, so this run's comparisons fail and its loops
        // end without further reports.
        final int gen = ++generation;
        HttpSession.executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Short-circuit order: init only after a successful login, contacts and the
                    // sync loop only after a successful init.
                    if (login(gen) && init(gen)) {
                        loadContacts(gen);
                        syncLoop(gen);
                    }
                } catch (Exception e) {
                    Logger2.logError(TAG, "session ended: " + e);
                    if (gen == generation) {
                        loggedIn = false;
                        post(WechatCode.STATUS_LOGIN_ENV_ERROR, e.getMessage());
                    }
                }
            }
        });
    }

    /** Ends the loops of this session; the login is gone with them. */
    public void stop() {
        // Running loops notice this on their next check; a request already in progress is not
        // interrupted and finishes first.
        generation++;
        loggedIn = false;
        scanLogin = false;
    }

    public void logout(final OnWechatLifeListener l) {
        // Address and form are built before forceLogout wipes the tickets; afterwards they would
        // be empty.
        final String url = WechatUrls.getInstance().getLogoutUrl() + enc(skey);
        final String form = "sid=" + enc(sid) + "&uin=" + enc(uin);
        // Captured before forceLogout clears loggedIn; the server is told only when a login was
        // active, otherwise success is reported without a request.
        final boolean wasLoggedIn = loggedIn;
        forceLogout();
        HttpSession.executor().execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                if (wasLoggedIn) {
                    try {
                        client.postForm(url, form);
                    } catch (IOException e) {
                        ok = false;
                    }
                }
                l.onWeChatData(ok ? WechatCode.STATUS_LOGINOUT_SUCCESS : WechatCode.STATUS_LOGINOUT_FAILED, null);
            }
        });
    }

    /** Drops the login locally, without telling the server. */
    public void forceLogout() {
        // Stops the loops first, then clears the state they read.
        stop();
        currentUser = null;
        syncKey = null;
        skey = sid = uin = passTicket = "";
        synchronized (contacts) {
            contacts.clear();
            details.clear();
        }
        // The cookie jar is static, so this drops the login cookies for every client using
        // HttpSession.
        HttpSession.clearCookies();
    }

    public void sendMsg(final OnWechatLifeListener l, final String toUid, final String msg) {
        // Text goes out as message type 1.
        send(l, toUid, 1, msg);
    }

    public void sendLocation(final OnWechatLifeListener l, final String toUid, final LocMsgBean bean) {
        // Location goes out as type 48 with the bean's XML as content.
        send(l, toUid, 48, bean.toXml());
    }

    private void send(final OnWechatLifeListener l, final String toUid, final int type, final String content) {
        HttpSession.executor().execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    // Without a login no request is made and the listener gets the failure status.
                    if (loggedIn) {
                        // Current millis followed by a random 0–9999, e.g. 1000 and 42 give
                        // "100042"; used as both LocalID and ClientMsgId.
                        String id = System.currentTimeMillis() + "" + new Random().nextInt(10000);
                        JSONObject m = new JSONObject();
                        m.put("Type", type);
                        m.put("Content", content);
                        m.put("FromUserName", currentUser == null ? "" : currentUser.getUserName());
                        m.put("ToUserName", toUid);
                        m.put("LocalID", id);
                        m.put("ClientMsgId", id);
                        JSONObject body = baseBody();
                        body.put("Msg", m);
                        body.put("Scene", 0);
                        String url = fill(WechatUrls.getInstance().getSendMsgTicketUrl());
                        // Success only when BaseResponse.Ret is 0; any exception leaves ok false,
                        // and the listener is called exactly once with toUid either way.
                        ok = retOk(new JSONObject(client.postJson(url, body.toString())));
                    }
                } catch (Exception e) {
                    Logger2.logError(TAG, "send failed: " + e);
                }
                l.onWeChatData(ok ? WechatCode.STATUS_SEND_MSG_SUCCESS : WechatCode.STATUS_SEND_MSG_FAILED, toUid);
            }
        });
    }

    /** Downloads a voice message into the cache folder and reports it with its file path. */
    public void loadVoice(final OnWechatLifeListener l, final MsgInfo msgInfo) {
        HttpSession.executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fills the {msgid} and {skey} placeholders with URL-encoded values.
                    String url = WechatUrls.getInstance().getVoiceUrl().replace("{msgid}", enc(msgInfo.getMsgId()))
                            .replace("{skey}", enc(skey));
                    byte[] data = client.getBytes(url);
                    File dir = new File(context.getCacheDir(), "wxvoice");
                    dir.mkdirs();
                    // Named by message id, so downloading the same message again overwrites the
                    // same file.
                    File f = new File(dir, msgInfo.getMsgId() + ".mp3");
                    FileOutputStream out = new FileOutputStream(f);
                    try {
                        out.write(data);
                    } finally {
                        // Closing in finally releases the stream even when write fails; that
                        // IOException still reaches the catch and reports failure.
                        out.close();
                    }
                    msgInfo.setVoicePath(f.getAbsolutePath());
                    l.onWeChatData(WechatCode.STATUS_GET_VOICE_SUCCESS, msgInfo);
                } catch (IOException e) {
                    l.onWeChatData(WechatCode.STATUS_GET_VOICE_FAILED, msgInfo);
                }
            }
        });
    }

    /**
     * Returns the cached detail, otherwise builds one from the known contact and caches it; an
     * unknown user name gives null.
     */
    public ContactDetail getContactDetail(String userName) {
        synchronized (contacts) {
            ContactDetail d = details.get(userName);
            if (d == null && contacts.containsKey(userName)) {
                d = new ContactDetail(contacts.get(userName));
                details.put(userName, d);
            }
            return d;
        }
    }

    /** Loads the members of a group (webwxbatchgetcontact) and reports them as group info. */
    public void getGroupMember(final String userName) {
        HttpSession.executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = baseBody();
                    JSONArray list = new JSONArray();
                    // Asks for a single entry: this group with an empty EncryChatRoomId.
                    list.put(new JSONObject().put("UserName", userName).put("EncryChatRoomId", ""));
                    body.put("Count", 1);
                    body.put("List", list);
                    String url = fill(WechatUrls.getInstance().getBatchContactUrl());
                    JSONObject res = new JSONObject(client.postJson(url, body.toString()));
                    JSONArray cl = res.optJSONArray("ContactList");
                    // A missing or empty ContactList stores and reports nothing.
                    if (cl != null && cl.length() > 0) {
                        JSONObject g = cl.getJSONObject(0);
                        ContactDetail d = new ContactDetail(ContactInfo.fromJson(g));
                        JSONArray ml = g.optJSONArray("MemberList");
                        for (int i = 0; ml != null && i < ml.length(); i++) {
                            d.getMembers().add(MemberBean.fromJson(ml.getJSONObject(i)));
                        }
                        synchronized (contacts) {
                            // Overwrites any member-less detail from getContactDetail, so later
                            // lookups return this one.
                            details.put(userName, d);
                        }
                        // The listener is read once into a local because start may replace it
                        // meanwhile.
                        OnWechatLifeListener l = listener;
                        if (l != null) {
                            l.onGroupResponse(WechatCode.STATUS_GROUP_UPDATE_GROUP_INFO, d, "");
                        }
                    }
                } catch (Exception e) {
                    Logger2.logError(TAG, "getGroupMember failed: " + e);
                }
            }
        });
    }

    public void getImageByUrl(final String url, final OnWechatImageListener l) {
        // A cache hit is answered at once on the caller's thread; a miss is answered later on a
        // worker thread.
        Bitmap cached = ImageCacheManager.get(url);
        if (cached != null) {
            l.onWeChatData(WechatCode.STATUS_IMAGE_SUCCESS, cached);
            return;
        }
        HttpSession.executor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                try {
                    // Whatever the cache returns for the downloaded bytes is reported; null counts
                    // as failure.
                    bmp = ImageCacheManager.put(url, client.getBytes(url));
                } catch (IOException e) {
                    Logger2.logError(TAG, "image failed: " + e);
                }
                l.onWeChatData(bmp != null ? WechatCode.STATUS_IMAGE_SUCCESS : WechatCode.STATUS_IAMGE_FAILURE, bmp);
            }
        });
    }

    // ---------------------------------------------------------------- protocol steps

    private boolean login(int gen) throws IOException {
        scanLogin = false;
        // {time} becomes the current millis.
        String js = client.get(WechatUrls.getLoginUrl().replace("{time}", String.valueOf(System.currentTimeMillis())));
        Matcher m = UUID.matcher(js);
        // No match or a code other than "200" reports an environment error with the raw answer,
        // and no QR code is fetched.
        if (!m.find() || !"200".equals(m.group(1))) {
            post(WechatCode.STATUS_LOGIN_ENV_ERROR, js);
            return false;
        }
        String uuid = m.group(2);
        byte[] qr = client.getBytes(WechatUrls.getQrCodeUrl().replace("{uuid}", uuid));
        // Checked after the QR download so a stopped session never shows the code.
        if (gen != generation) {
            return false;
        }
        post(WechatCode.STATUS_SHOW_QRCODE, qr);
        // Sent as {tip}: 1 until the first scan is reported, then 0.
        int tip = 1;
        while (gen == generation) {
            long now = System.currentTimeMillis();
            // {r} gets seconds and {time} milliseconds from the same clock reading.
            String check = client.get(WechatUrls.getLoginCheckUrl().replace("{uuid}", uuid)
                    .replace("{tip}", String.valueOf(tip)).replace("{r}", String.valueOf(now / 1000))
                    .replace("{time}", String.valueOf(now)));
            if (gen != generation) {
                return false;
            }
            Matcher c = CODE.matcher(check);
            // An answer without a code yields 0, which falls into the last branch and ends the
            // login as invalid.
            int code = c.find() ? Integer.parseInt(c.group(1)) : 0;
            if (code == 408) {
                // 408 goes straight to the next check without reporting anything.
                continue;
            } else if (code == 201) {
                tip = 0;
                scanLogin = true;
                post(WechatCode.STATUS_SCAN_NOT_LOGIN, null);
            } else if (code == 200) {
                Matcher r = REDIRECT.matcher(check);
                if (!r.find()) {
                    post(WechatCode.STATUS_LOGIN_INVALID, check);
                    return false;
                }
                // Code 200: login succeeds only if the redirect succeeds.
                return redirect(r.group(1));
            } else if (code == 400) {
                post(WechatCode.STATUS_QRCODE_INVALID, null);
                return false;
            } else {
                post(WechatCode.STATUS_LOGIN_INVALID, check);
                return false;
            }
        }
        return false;
    }

    /** Follows the login redirect: reads the tickets and takes its host as the base address. */
    private boolean redirect(String uri) throws IOException {
        String xml = client.get(uri + "&fun=new&version=v2");
        // tag gives "" for a missing element, so an answer without ret fails here too.
        if (!"0".equals(tag(xml, "ret"))) {
            post(WechatCode.STATUS_LOGIN_INVALID, xml);
            return false;
        }
        skey = tag(xml, "skey");
        sid = tag(xml, "wxsid");
        uin = tag(xml, "wxuin");
        passTicket = tag(xml, "pass_ticket");
        int p = uri.indexOf('/', uri.indexOf("://") + 3);
        // Changes where route() sends every fixed address and the Referer of every request.
        WechatUrls.setBaseUrl(p < 0 ? uri : uri.substring(0, p));
        return true;
    }

    private boolean init(int gen) throws IOException, JSONException {
        String url = fill(WechatUrls.getInstance().getInitUrl());
        JSONObject res = new JSONObject(client.postJson(url, baseBody().toString()));
        if (!retOk(res)) {
            post(WechatCode.STATUS_INIT_FAILED, null);
            return false;
        }
        // Keeps the redirect's skey when the answer has no SKey.
        skey = res.optString("SKey", skey);
        syncKey = res.optJSONObject("SyncKey");
        currentUser = ContactInfo.fromJson(res.optJSONObject("User"));
        // State is stored, but a stopped run leaves loggedIn false and announces no login.
        if (gen != generation) {
            return false;
        }
        loggedIn = true;
        post(WechatCode.STATUS_LOGIN_SUCCESS, currentUser);
        // A failed statusnotify request is only logged and the login still counts; a JSONException
        // here still propagates to start.
        try {
            JSONObject body = baseBody();
            body.put("Code", 3);
            body.put("FromUserName", currentUser.getUserName());
            body.put("ToUserName", currentUser.getUserName());
            body.put("ClientMsgId", System.currentTimeMillis());
            client.postJson(fill(WechatUrls.getInstance().getStatusNotifyUrl()), body.toString());
        } catch (IOException e) {
            Logger2.logError(TAG, "statusnotify failed: " + e);
        }
        return true;
    }

    private void loadContacts(int gen) {
        try {
            String json = client.get(fill(WechatUrls.getInstance().getContactListUrl()));
            // A missing MemberList posts an empty list.
            JSONArray list = new JSONObject(json).optJSONArray("MemberList");
            List<ContactInfo> result = new ArrayList<ContactInfo>();
            synchronized (contacts) {
                // Cleared and refilled under the lock, so readers, who also lock, see either the
                // old or the complete new list.
                contacts.clear();
                for (int i = 0; list != null && i < list.length(); i++) {
                    ContactInfo c = ContactInfo.fromJson(list.getJSONObject(i));
                    contacts.put(c.getUserName(), c);
                    result.add(c);
                }
            }
            if (gen == generation) {
                post(WechatCode.STATUS_GET_CONTACTS_SUCCESS, result);
            }
        } catch (Exception e) {
            post(WechatCode.STATUS_GET_CONTACTS_FAILED, null);
        }
    }

    private void syncLoop(int gen) throws InterruptedException {
        // Counts consecutive network failures; any answer resets it.
        int failures = 0;
        while (gen == generation && loggedIn) {
            try {
                // synckey comes from syncKeyString, e.g. "1_100|2_200".
                String url = WechatUrls.getInstance().getSyncCheckUrl() + "r=" + System.currentTimeMillis() + "&skey=" + enc(skey)
                        + "&sid=" + enc(sid) + "&uin=" + enc(uin) + "&deviceid=" + deviceId + "&synckey=" + enc(syncKeyString())
                        + "&_=" + System.currentTimeMillis();
                String res = client.get(url);
                failures = 0;
                Matcher m = SYNCCHECK.matcher(res);
                // An answer the pattern does not match is ignored and the next check starts at
                // once.
                if (!m.find()) {
                    continue;
                }
                // A non-zero retcode ends the session; only the current generation clears loggedIn
                // and reports.
                if (!"0".equals(m.group(1))) {
                    if (gen == generation) {
                        loggedIn = false;
                        post(WechatCode.STATUS_LOGIN_INVALID, m.group(1));
                    }
                    return;
                }
                if (!"0".equals(m.group(2))) {
                    sync(gen);
                }
            } catch (IOException e) {
                // The fifth consecutive failure, after four 2 s pauses, ends the session with an
                // environment error.
                if (++failures >= 5) {
                    loggedIn = false;
                    post(WechatCode.STATUS_LOGIN_ENV_ERROR, e.getMessage());
                    return;
                }
                Thread.sleep(2000);
            } catch (JSONException e) {
                Logger2.logError(TAG, "bad sync answer: " + e);
            }
        }
    }

    private void sync(int gen) throws IOException, JSONException {
        JSONObject body = baseBody();
        body.put("SyncKey", syncKey);
        // Bitwise NOT of the seconds, e.g. 1000 gives -1001.
        body.put("rr", ~(System.currentTimeMillis() / 1000));
        String url = WechatUrls.getInstance().getSyncUrl().replace("{sid}", enc(sid)).replace("{skey}", enc(skey))
                .replace("{pass_ticket}", enc(passTicket));
        JSONObject res = new JSONObject(client.postJson(url, body.toString()));
        // On a non-zero Ret the key is not advanced and nothing in this answer is reported.
        if (!retOk(res)) {
            return;
        }
        // The key changes only when the answer carries a new one.
        if (res.has("SyncKey")) {
            syncKey = res.getJSONObject("SyncKey");
        }
        JSONArray mods = res.optJSONArray("ModContactList");
        if (mods != null && mods.length() > 0) {
            List<ContactInfo> all;
            // Merged and copied under the lock; the copy is posted outside it, so the listener
            // never runs while holding the lock.
            synchronized (contacts) {
                for (int i = 0; i < mods.length(); i++) {
                    ContactInfo c = ContactInfo.fromJson(mods.getJSONObject(i));
                    contacts.put(c.getUserName(), c);
                }
                all = new ArrayList<ContactInfo>(contacts.values());
            }
            post(WechatCode.STATUS_USERINFO_UPDATED, all);
        }
        JSONArray add = res.optJSONArray("AddMsgList");
        List<MsgInfo> msgs = new ArrayList<MsgInfo>();
        String me = currentUser == null ? "" : currentUser.getUserName();
        for (int i = 0; add != null && i < add.length(); i++) {
            MsgInfo m = MsgInfo.fromJson(add.getJSONObject(i));
            // Own messages (sent from another device) and status notices (51) are not news.
            if (m.getMsgType() != 51 && !me.equals(m.getFromUserName())) {
                msgs.add(m);
            }
        }
        // Messages are reported only to the current generation and only when any remain after
        // filtering.
        if (!msgs.isEmpty() && gen == generation) {
            post(WechatCode.STATUS_HAVE_NEW_MSG, msgs);
        }
    }

    // ---------------------------------------------------------------- helpers

    private void post(int status, Object data) {
        // Reads the volatile listener once so the null check and call use the same object.
        OnWechatLifeListener l = listener;
        if (l != null) {
            l.onWeChatData(status, data);
        }
    }

    /**
     * Every POST body starts from this BaseRequest with the current tickets and deviceId.
     */
    private JSONObject baseBody() throws JSONException {
        JSONObject base = new JSONObject();
        base.put("Uin", uin);
        base.put("Sid", sid);
        base.put("Skey", skey);
        base.put("DeviceID", deviceId);
        JSONObject body = new JSONObject();
        body.put("BaseRequest", base);
        return body;
    }

    /**
     * Replaces whichever placeholders the address has; {time} becomes the current millis, and
     * absent placeholders change nothing.
     */
    private String fill(String url) {
        return url.replace("{pass_ticket}", enc(passTicket)).replace("{skey}", enc(skey))
                .replace("{time}", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Joins Key_Val pairs with '|', e.g. [{Key:1,Val:100},{Key:2,Val:200}] gives "1_100|2_200";
     * without a syncKey or List it returns "".
     */
    private String syncKeyString() {
        StringBuilder sb = new StringBuilder();
        JSONArray list = syncKey == null ? null : syncKey.optJSONArray("List");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject k = list.optJSONObject(i);
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(k.optInt("Key")).append('_').append(k.optLong("Val"));
        }
        return sb.toString();
    }

    /**
     * A missing BaseResponse or Ret counts as failure, since Ret defaults to -1.
     */
    private static boolean retOk(JSONObject res) {
        JSONObject br = res.optJSONObject("BaseResponse");
        return br != null && br.optInt("Ret", -1) == 0;
    }

    /**
     * Text between the first opening and first closing tag, e.g. "<ret>0</ret>" with "ret": s=0,
     * start 0+3+2=5, e=6, giving "0"; a missing tag or a close before the open gives "".
     */
    private static String tag(String xml, String name) {
        int s = xml.indexOf("<" + name + ">");
        int e = xml.indexOf("</" + name + ">");
        return s < 0 || e < s ? "" : xml.substring(s + name.length() + 2, e);
    }

    /**
     * Null becomes "" and the rest is UTF-8 form-encoded, e.g. "a b" gives "a+b".
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
