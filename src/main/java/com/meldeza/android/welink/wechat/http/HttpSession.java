package com.meldeza.android.welink.wechat.http;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * State shared by every web-WeChat request: the cookie jar of the session (the login cookies
 * wxuin/wxsid/webwx_data_ticket) and the worker threads the requests run on.
 */
public final class HttpSession {

    private static CookieManager cookieManager;
    private static ExecutorService executor;

    private HttpSession() {
    }

    public static synchronized CookieManager cookies() {
        if (cookieManager == null) {
            cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        }
        return cookieManager;
    }

    public static synchronized ExecutorService executor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    /** Adds the session's cookies for the address to a request. */
    static void attachCookies(HttpURLConnection conn) {
        try {
            Map<String, List<String>> m = cookies().get(URI.create(conn.getURL().toString()),
                    conn.getRequestProperties());
            for (Map.Entry<String, List<String>> e : m.entrySet()) {
                for (String v : e.getValue()) {
                    conn.addRequestProperty(e.getKey(), v);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Stores the Set-Cookie headers of a response. */
    static void storeCookies(HttpURLConnection conn) {
        try {
            cookies().put(URI.create(conn.getURL().toString()), conn.getHeaderFields());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Value of a stored cookie, or null. */
    public static String getCookie(String name) {
        for (java.net.HttpCookie c : cookies().getCookieStore().getCookies()) {
            if (c.getName().equals(name)) {
                return c.getValue();
            }
        }
        return null;
    }

    public static synchronized void clearCookies() {
        if (cookieManager != null) {
            cookieManager.getCookieStore().removeAll();
        }
    }

    /** Ends the session: stops the workers and forgets the cookies. */
    public static synchronized void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        clearCookies();
    }
}
