/*
 * Sends GET and POST requests through HttpURLConnection and returns the whole response body as
 * bytes or UTF-8 text. Each request passes its address through route, adds the fixed browser
 * headers, a Referer built from the base address and the shared HttpSession cookies, then stores
 * the response cookies before checking the status. Statuses outside 200–299 throw IOException, so
 * callers only ever receive bodies of successful answers.
 */
package com.meldeza.android.welink.wechat.http;

import android.content.Context;

import com.meldeza.android.welink.wechat.api.WechatUrls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain HTTP client of the web-WeChat session (HttpURLConnection, the session's cookies, the
 * browser headers WechatUrls names). All addresses go through {@link #route(String)}, so that
 * when the base address (WechatUrls.setBaseUrl) is not a WeChat host, every fixed address of the
 * protocol (login, QR code, push, car service) follows it.
 */
public class BaseHttpClient {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    protected final Context context;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    /**
     * Connect and read timeouts in milliseconds; setTimeouts affects only requests opened
     * afterwards.
     */
    private int connectTimeout = 15000;
    private int readTimeout = 30000;

    public BaseHttpClient(Context context) {
        // Holds the application context rather than the one passed in; a null context stays null.
        this.context = context == null ? null : context.getApplicationContext();
        headers.put("User-Agent", WechatUrls.getUserAgent());
        headers.put("Accept", WechatUrls.getAccept());
        headers.put("Accept-Language", WechatUrls.getAcceptLanguage());
        headers.put("Connection", WechatUrls.getConnection());
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setTimeouts(int connectMs, int readMs) {
        connectTimeout = connectMs;
        readTimeout = readMs;
    }

    /** True when the base address names a real WeChat host (the code's own default). */
    public static boolean isWechatHost(String base) {
        String host = hostOf(base);
        // Suffix match on the bare host, so any subdomain counts; hostOf has already dropped
        // scheme, port and path.
        return host.endsWith("qq.com") || host.endsWith("wechat.com");
    }

    /** Moves a fixed address onto the base address when the base is not a WeChat host. */
    public static String route(String url) {
        String base = WechatUrls.getBaseUrl();
        // A null address, no base address or a WeChat base leaves the address unchanged.
        if (url == null || base == null || isWechatHost(base)) {
            return url;
        }
        int s = url.indexOf("://");
        if (s < 0) {
            return url;
        }
        int p = url.indexOf('/', s + 3);
        String rest = p < 0 ? "" : url.substring(p);
        String b = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        return b + rest;
    }

    static String hostOf(String url) {
        if (url == null) {
            return "";
        }
        int s = url.indexOf("://");
        String h = s < 0 ? url : url.substring(s + 3);
        int e = h.indexOf('/');
        if (e >= 0) {
            h = h.substring(0, e);
        }
        int c = h.indexOf(':');
        return (c >= 0 ? h.substring(0, c) : h).toLowerCase();
    }

    public String get(String url) throws IOException {
        return new String(request("GET", url, null, null), UTF8);
    }

    public byte[] getBytes(String url) throws IOException {
        return request("GET", url, null, null);
    }

    public String postJson(String url, String json) throws IOException {
        return new String(request("POST", url, json.getBytes(UTF8), "application/json;charset=UTF-8"), UTF8);
    }

    public String postForm(String url, String form) throws IOException {
        return new String(request("POST", url, form.getBytes(UTF8), "application/x-www-form-urlencoded"), UTF8);
    }

    protected byte[] request(String method, String url, byte[] body, String contentType) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(route(url)).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setInstanceFollowRedirects(true);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            // Built from the base address on each call, so it follows setBaseUrl.
            conn.setRequestProperty("Referer", WechatUrls.getBaseUrl() + "/");
            HttpSession.attachCookies(conn);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            // Cookies are stored before the status check, so cookies from an error answer are kept
            // too.
            HttpSession.storeCookies(conn);
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Copies the body until the stream ends.
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            in.close();
            return bos.toByteArray();
        } finally {
            // Runs whether the request returned or threw.
            conn.disconnect();
        }
    }
}
