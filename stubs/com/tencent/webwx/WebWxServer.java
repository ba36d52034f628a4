// Stand-in for the web WeChat servers (login.weixin.qq.com, wx.qq.com and its webpush hosts): an
// HTTP server on 127.0.0.1 holding one account (the user, friends and groups), its QR logins
// (jslogin, qrcode, login check; a phone scans and confirms through scan()/confirm(), or at once
// with setAutoConfirm), the session tickets and cookies, the messages friends send (receive(...),
// handed out by synccheck/webwxsync), what the client sends (webwxsendmsg, kept in sent()),
// voice messages, group members, head images and logout. Requests with a wrong session are
// refused as the server does (Ret 1101, retcode 1101). Point the client at it with
// WechatUrls.setBaseUrl(server.url()).
package com.tencent.webwx;

import com.ellaza.server.LocalHttpServer;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Holds one account and one session at a time in memory, with every handler guarded by the
 * server's own monitor, and drives the login through a fake phone: scan(), confirm() and expire()
 * act only on the newest QR uuid, moving it from WAITING to SCANNED to CONFIRMED, or to EXPIRED.
 * The login check and synccheck long polls wait at most one second (HOLD_MS), and notifyAll()
 * wakes them early when a login state, the inbox or the session changes. Confirming yields a
 * one-use ticket, which webwxnewloginpage swaps for a new sid, skey, uin and pass_ticket while it
 * resets the sync key and drops any waiting messages; later requests are checked against the sid,
 * uin or skey. Each webwxsync empties the inbox, and it raises the sync key only when it returned
 * messages.
 */
public class WebWxServer extends LocalHttpServer {

    /** A message the client sent. */
    public static class Sent {
        public final String to, content;
        public final int type;

        Sent(String to, int type, String content) {
            this.to = to;
            this.type = type;
            this.content = content;
        }
    }

    private static final String P = "/cgi-bin/mmwebwx-bin/";
    private static final long HOLD_MS = 1000;
    private static final int WAITING = 0, SCANNED = 1, CONFIRMED = 2, EXPIRED = 3;

    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() % 100_000_000L * 1000);
    private final JSONObject user = new JSONObject();
    private final Map<String, JSONObject> contacts = new LinkedHashMap<>();
    private final Map<String, List<String>> groupMembers = new HashMap<>();
    private final Map<String, int[]> logins = new LinkedHashMap<>(); // uuid -> {state, reported 201}
    private final Map<String, String> tickets = new HashMap<>();
    private final List<JSONObject> inbox = new ArrayList<>();
    private final Map<String, byte[]> voices = new HashMap<>();
    private final List<Sent> sent = Collections.synchronizedList(new ArrayList<>());
    private boolean autoConfirm;
    private String sid, skey, uin, passTicket;
    private int syncKey = 1;

    public WebWxServer(String nickName) throws IOException {
        super("/");
        try {
            user.put("UserName", "@" + hex(nickName + System.nanoTime())).put("NickName", nickName).put("Uin", 100000 + ids.incrementAndGet());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The base address for WechatUrls.setBaseUrl (no trailing "/"). */
    @Override
    public String url() {
        String url = super.url();
        return url.substring(0, url.length() - 1);
    }

    // ---------------------------------------------------------------- the account

    public synchronized String getUserName() {
        return user.optString("UserName");
    }

    /** Adds a friend; returns its user name (the "@..." id of this login). */
    public synchronized String addFriend(String nickName, String remarkName) {
        return put("@" + hex(nickName + ids.incrementAndGet()), nickName, remarkName);
    }

    /** Adds a group chat of these friends (user names). */
    public synchronized String addGroup(String nickName, String... members) {
        String name = put("@@" + hex(nickName + ids.incrementAndGet()), nickName, "");
        List<String> l = new ArrayList<>();
        Collections.addAll(l, members);
        groupMembers.put(name, l);
        return name;
    }

    private String put(String userName, String nickName, String remarkName) {
        try {
            contacts.put(userName, new JSONObject().put("UserName", userName).put("NickName", nickName)
                    .put("RemarkName", remarkName == null ? "" : remarkName).put("ContactFlag", 3)
                    .put("HeadImgUrl", P + "webwxgeticon?username=" + userName));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return userName;
    }

    // ---------------------------------------------------------------- the phone that scans

    /** Scanning and confirming happen at once (for a start without a phone in hand). */
    public synchronized void setAutoConfirm(boolean on) {
        autoConfirm = on;
        notifyAll();
    }

    /** The QR code shown last is scanned by the phone; false when none waits. */
    public synchronized boolean scan() {
        return advance(WAITING, SCANNED);
    }

    /** The phone confirms the login on the scanned code. */
    public synchronized boolean confirm() {
        return advance(SCANNED, CONFIRMED);
    }

    /** The QR code shown last expires. */
    public synchronized boolean expire() {
        return advance(WAITING, EXPIRED);
    }

    private boolean advance(int from, int to) {
        String uuid = null;
        for (Map.Entry<String, int[]> e : logins.entrySet()) {
            uuid = e.getKey();
        }
        if (uuid == null || logins.get(uuid)[0] != from) {
            return false;
        }
        logins.get(uuid)[0] = to;
        notifyAll();
        return true;
    }

    public synchronized boolean isLoggedIn() {
        return sid != null;
    }

    // ---------------------------------------------------------------- messages

    /** A friend (or, with a sender, a group member) sends a text to the user; returns its MsgId. */
    public String receive(String from, String sender, String text) {
        return add(from, 1, sender == null ? text : sender + ":<br/>" + text, null);
    }

    /** A friend sends a voice message (its audio bytes); returns its MsgId. */
    public synchronized String receiveVoice(String from, byte[] audio, int millis) {
        String id = add(from, 34, "", millis);
        synchronized (this) {
            voices.put(id, audio);
        }
        return id;
    }

    private synchronized String add(String from, int type, String content, Integer voiceLength) {
        String id = String.valueOf(ids.incrementAndGet());
        try {
            inbox.add(new JSONObject().put("MsgId", id).put("FromUserName", from).put("ToUserName", getUserName())
                    .put("MsgType", type).put("Content", content).put("CreateTime", System.currentTimeMillis() / 1000)
                    .put("VoiceLength", voiceLength == null ? 0 : voiceLength));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        notifyAll();
        return id;
    }

    public List<Sent> sent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    // ---------------------------------------------------------------- protocol

    @Override
    protected void handle(HttpExchange ex, String stripped, Map<String, String> q, byte[] request) throws Exception {
        String path = "/" + stripped;
        String body = new String(request, StandardCharsets.UTF_8);
        if (path.equals("/jslogin")) {
            text(ex, jslogin(q));
        } else if (path.startsWith("/qrcode/")) {
            byte[] png = qrcode(path.substring(8));
            send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
        } else if (path.equals(P + "login")) {
            text(ex, check(q.get("uuid")));
        } else if (path.equals(P + "webwxnewloginpage")) {
            newLoginPage(ex, q);
        } else if (path.equals(P + "webwxinit")) {
            json(ex, init(new JSONObject(body)));
        } else if (path.equals(P + "webwxstatusnotify")) {
            json(ex, ok(new JSONObject(body)) ? ret(0).put("MsgID", String.valueOf(ids.incrementAndGet())) : ret(1101));
        } else if (path.equals(P + "webwxgetcontact")) {
            json(ex, contactList(q));
        } else if (path.equals(P + "synccheck")) {
            text(ex, syncCheck(q));
        } else if (path.equals(P + "webwxsync")) {
            json(ex, sync(new JSONObject(body)));
        } else if (path.equals(P + "webwxsendmsg")) {
            json(ex, sendMsg(new JSONObject(body)));
        } else if (path.equals(P + "webwxbatchgetcontact")) {
            json(ex, batch(new JSONObject(body)));
        } else if (path.equals(P + "webwxlogout")) {
            logout(q);
            send(ex, 200, "text/html", new byte[0]);
        } else if (path.equals(P + "webwxgetvoice")) {
            byte[] v = voice(q);
            // The stored bytes go back exactly as receiveVoice was given them, labelled audio/mp3
            // whatever they hold, and an unknown msgid or a wrong skey gives an empty 404.
            send(ex, v == null ? 404 : 200, "audio/mp3", v == null ? new byte[0] : v);
        } else if (path.equals(P + "webwxgeticon") || path.equals(P + "webwxgetheadimg")) {
            // Every head image is a generated pattern 8 modules square (128 px) taken from the
            // digest of the user name, not a picture of the contact as the real servers return.
            // Any name, or none, gets such an image with status 200.
            send(ex, 200, "image/png", png(hexBits(q.get("username")), 8, 16));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private synchronized String jslogin(Map<String, String> q) {
        if (isEmpty(q.get("appid")) || isEmpty(q.get("redirect_uri"))) {
            return "window.QRLogin.code = 400; window.QRLogin.uuid = \"\";";
        }
        String uuid = hex(UUID.randomUUID().toString()).substring(0, 10) + "==";
        logins.put(uuid, new int[]{autoConfirm ? CONFIRMED : WAITING, 0});
        return "window.QRLogin.code = 200; window.QRLogin.uuid = \"" + uuid + "\";";
    }

    /** The code to scan: the login address as a square of modules drawn from its digest. */
    private byte[] qrcode(String uuid) throws IOException {
        synchronized (this) {
            if (!logins.containsKey(uuid)) {
                return null;
            }
        }
        // The image is a grid of modules read from the SHA-256 bits of the login address, not an
        // encoded QR code, so no phone can read it, unlike the real login server's code; here the
        // login moves on only through scan(), confirm(), expire() or auto-confirm.
        return png(hexBits("https://login.weixin.qq.com/l/" + uuid), 16, 12);
    }

    /** Long poll of the login: 408 while nothing happens, 201 once scanned, 200 with the redirect. */
    private synchronized String check(String uuid) throws InterruptedException {
        int[] l = logins.get(uuid);
        if (l == null) {
            return "window.code=400;";
        }
        long end = System.currentTimeMillis() + HOLD_MS;
        while (true) {
            // With auto-confirm the poll answers 200 at once and never 201, so the client never
            // sees the scanned step.
            if (autoConfirm && l[0] != EXPIRED) {
                l[0] = CONFIRMED;
            }
            if (l[0] == EXPIRED) {
                logins.remove(uuid);
                return "window.code=400;";
            }
            if (l[0] == SCANNED && l[1] == 0) {
                l[1] = 1;
                return "window.code=201;window.userAvatar = '';";
            }
            if (l[0] == CONFIRMED) {
                logins.remove(uuid);
                String ticket = hex(uuid + System.nanoTime());
                tickets.put(ticket, uuid);
                return "window.code=200;\nwindow.redirect_uri=\"" + url() + P + "webwxnewloginpage?ticket=" + ticket
                        + "&uuid=" + uuid + "&lang=zh_CN&scan=" + System.currentTimeMillis() / 1000 + "\";";
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return "window.code=408;";
            }
            wait(left);
        }
    }

    private void newLoginPage(HttpExchange ex, Map<String, String> q) throws IOException {
        String xml;
        synchronized (this) {
            String uuid = tickets.remove(q.get("ticket"));
            if (uuid == null || !uuid.equals(q.get("uuid"))) {
                xml = "<error><ret>1203</ret><message>invalid ticket</message></error>";
            } else {
                sid = hex("sid" + System.nanoTime()).substring(0, 16);
                skey = "@crypt_" + hex("skey" + System.nanoTime()).substring(0, 16);
                passTicket = hex("pt" + System.nanoTime()).substring(0, 24);
                uin = user.optString("Uin");
                syncKey = 1;
                inbox.clear();
                xml = "<error><ret>0</ret><message></message><skey>" + skey + "</skey><wxsid>" + sid + "</wxsid><wxuin>"
                        + uin + "</wxuin><pass_ticket>" + passTicket + "</pass_ticket><isgrayscale>1</isgrayscale></error>";
                ex.getResponseHeaders().add("Set-Cookie", "wxuin=" + uin + "; Path=/");
                ex.getResponseHeaders().add("Set-Cookie", "wxsid=" + sid + "; Path=/");
            }
        }
        send(ex, 200, "text/plain", xml);
    }

    /** True when the BaseRequest names this session. */
    private synchronized boolean ok(JSONObject body) {
        JSONObject b = body.optJSONObject("BaseRequest");
        return sid != null && b != null && sid.equals(b.optString("Sid")) && uin.equals(b.optString("Uin"))
                && skey.equals(b.optString("Skey"));
    }

    private synchronized JSONObject init(JSONObject body) throws JSONException {
        if (!ok(body)) {
            return ret(1101);
        }
        JSONArray recent = new JSONArray();
        for (JSONObject c : contacts.values()) {
            if (c.optString("UserName").startsWith("@@")) {
                recent.put(c);
            }
        }
        return ret(0).put("User", user).put("SKey", skey).put("SyncKey", syncKeyJson()).put("Count", recent.length())
                .put("ContactList", recent);
    }

    private synchronized JSONObject contactList(Map<String, String> q) throws JSONException {
        if (sid == null || !skey.equals(q.get("skey"))) {
            return ret(1101);
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : contacts.values()) {
            list.put(c);
        }
        return ret(0).put("MemberCount", list.length()).put("MemberList", list);
    }

    /** Long poll: selector 2 as soon as a message waits, 0 when none came; 1101 without the session. */
    private synchronized String syncCheck(Map<String, String> q) throws InterruptedException {
        long end = System.currentTimeMillis() + HOLD_MS;
        while (true) {
            if (sid == null || !sid.equals(q.get("sid")) || !uin.equals(q.get("uin"))) {
                return "window.synccheck={retcode:\"1101\",selector:\"0\"}";
            }
            if (!inbox.isEmpty()) {
                return "window.synccheck={retcode:\"0\",selector:\"2\"}";
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return "window.synccheck={retcode:\"0\",selector:\"0\"}";
            }
            wait(left);
        }
    }

    private synchronized JSONObject sync(JSONObject body) throws JSONException {
        if (!ok(body)) {
            return ret(1101);
        }
        JSONArray add = new JSONArray();
        for (JSONObject m : inbox) {
            add.put(m);
        }
        inbox.clear();
        if (add.length() > 0) {
            syncKey++;
        }
        return ret(0).put("AddMsgCount", add.length()).put("AddMsgList", add).put("ModContactCount", 0)
                .put("ModContactList", new JSONArray()).put("SyncKey", syncKeyJson()).put("SyncCheckKey", syncKeyJson());
    }

    private synchronized JSONObject sendMsg(JSONObject body) throws JSONException {
        if (!ok(body)) {
            return ret(1101);
        }
        JSONObject m = body.optJSONObject("Msg");
        if (m == null || !getUserName().equals(m.optString("FromUserName")) || !contacts.containsKey(m.optString("ToUserName"))) {
            return ret(1204);
        }
        sent.add(new Sent(m.optString("ToUserName"), m.optInt("Type"), m.optString("Content")));
        return ret(0).put("MsgID", String.valueOf(ids.incrementAndGet())).put("LocalID", m.optString("LocalID"));
    }

    private synchronized JSONObject batch(JSONObject body) throws JSONException {
        if (!ok(body)) {
            return ret(1101);
        }
        JSONArray out = new JSONArray();
        JSONArray list = body.optJSONArray("List");
        for (int i = 0; list != null && i < list.length(); i++) {
            String name = list.getJSONObject(i).optString("UserName");
            JSONObject c = contacts.get(name);
            if (c == null) {
                continue;
            }
            JSONObject copy = new JSONObject(c.toString());
            JSONArray members = new JSONArray();
            for (String m : groupMembers.containsKey(name) ? groupMembers.get(name) : Collections.<String>emptyList()) {
                JSONObject f = contacts.get(m);
                members.put(new JSONObject().put("UserName", m).put("NickName", f == null ? "" : f.optString("NickName"))
                        .put("DisplayName", ""));
            }
            copy.put("MemberList", members).put("MemberCount", members.length());
            out.put(copy);
        }
        return ret(0).put("Count", out.length()).put("ContactList", out);
    }

    private synchronized void logout(Map<String, String> form) {
        if (sid != null && sid.equals(form.get("sid")) && uin.equals(form.get("uin"))) {
            sid = skey = uin = passTicket = null;
            inbox.clear();
            notifyAll();
        }
    }

    private synchronized byte[] voice(Map<String, String> q) {
        return sid == null || !skey.equals(q.get("skey")) ? null : voices.get(q.get("msgid"));
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject syncKeyJson() throws JSONException {
        JSONArray l = new JSONArray();
        l.put(new JSONObject().put("Key", 1).put("Val", syncKey));
        l.put(new JSONObject().put("Key", 2).put("Val", syncKey + 100));
        return new JSONObject().put("Count", 2).put("List", l);
    }

    private static JSONObject ret(int code) throws JSONException {
        return new JSONObject().put("BaseResponse", new JSONObject().put("Ret", code).put("ErrMsg", ""));
    }

    /** A square grey PNG of side modules, each black or white by the bits given. */
    private static byte[] png(boolean[] bits, int side, int scale) throws IOException {
        int n = side * scale;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < n; y++) {
            raw.write(0); // no filter
            for (int x = 0; x < n; x++) {
                raw.write(bits[((y / scale) * side + x / scale) % bits.length] ? 0 : 255);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(n).putInt(n).put((byte) 8).put((byte) 0).put((byte) 0)
                .put((byte) 0).put((byte) 0).array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            raw.writeTo(d);
        }
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static boolean[] hexBits(String s) {
        byte[] d = digest(s == null ? "" : s);
        boolean[] bits = new boolean[d.length * 8];
        for (int i = 0; i < bits.length; i++) {
            bits[i] = (d[i / 8] >> (i % 8) & 1) == 1;
        }
        return bits;
    }

    private static byte[] digest(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest(s)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void text(HttpExchange ex, String s) throws IOException {
        send(ex, 200, "text/javascript", s);
    }

    private static void json(HttpExchange ex, JSONObject o) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", o.toString());
    }
}
