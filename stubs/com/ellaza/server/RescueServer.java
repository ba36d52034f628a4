// Stand-in for the two rescue services (road rescue at rescue-api.example, health rescue at
// api.example) on 127.0.0.1. Each keeps the car details saved per user in memory:
//   GET <url>rescue/save.json?userId=ID&userName=..&phoneNumber=..&carNumber=..&carColor=..
//       &emergencyName=..&emergencyPhone=..   -> {"status":200} (400 without userId, userName or phoneNumber)
//   GET <url>rescue/query.json?userId=ID     -> {"status":200,"user":{...}} or {"status":404}
package com.ellaza.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public final class RescueServer implements HttpHandler {
	static final String[] KEYS = {"userName", "phoneNumber", "carNumber", "carColor", "emergencyName", "emergencyPhone"};
	private final Map<String, Map<String, String>> mUsers = new HashMap<String, Map<String, String>>();
	private final HttpServer mServer;

	public RescueServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 8);
		mServer.createContext("/welink/", this);
		mServer.start();
	}

	/** The service address (SearchProvider.RESCUE_SERVER or HEALTH_SERVER); ends with "/". */
	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/welink/";
	}

	/** The details saved for a user, null if none. */
	public synchronized Map<String, String> user(String userId) {
		Map<String, String> u = mUsers.get(userId);
		return u == null ? null : new HashMap<String, String>(u);
	}

	public void stop() {
		mServer.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = LimitServer.query(ex.getRequestURI().getRawQuery());
		String id = q.get("userId");
		try {
			if (path.equals("/welink/rescue/save.json")) {
				if (id == null || isEmpty(q.get("userName")) || isEmpty(q.get("phoneNumber"))) {
					LimitServer.reply(ex, 200, "application/json", new JSONObject().put("status", 400).toString());
					return;
				}
				Map<String, String> u = new HashMap<String, String>();
				for (String k : KEYS) {
					u.put(k, q.get(k) == null ? "" : q.get(k));
				}
				synchronized (this) {
					mUsers.put(id, u);
				}
				LimitServer.reply(ex, 200, "application/json", new JSONObject().put("status", 200).toString());
			} else if (path.equals("/welink/rescue/query.json")) {
				Map<String, String> u = id == null ? null : user(id);
				JSONObject o = new JSONObject().put("status", u == null ? 404 : 200);
				if (u != null) {
					o.put("user", new JSONObject(u));
				}
				LimitServer.reply(ex, 200, "application/json", o.toString());
			} else {
				LimitServer.reply(ex, 404, "text/plain", "");
			}
		} catch (org.json.JSONException e) {
			LimitServer.reply(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
