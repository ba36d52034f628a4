// Stand-in for the two rescue services (road rescue at rescue-api.example, health rescue at
// api.example) on 127.0.0.1. Each keeps the car details saved per user in memory:
//   GET <url>rescue/save.json?userId=ID&userName=..&phoneNumber=..&carNumber=..&carColor=..
//       &emergencyName=..&emergencyPhone=..   -> {"status":200} (400 without userId, userName or phoneNumber)
//   GET <url>rescue/query.json?userId=ID     -> {"status":200,"user":{...}} or {"status":404}
package com.ellaza.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class RescueServer extends LocalHttpServer {
	static final String[] KEYS = {"userName", "phoneNumber", "carNumber", "carColor", "emergencyName", "emergencyPhone"};
	private final Map<String, Map<String, String>> mUsers = new HashMap<String, Map<String, String>>();

	/** url() is the service address (SearchProvider.RESCUE_SERVER or HEALTH_SERVER). */
	public RescueServer() throws IOException {
		super("/welink/");
	}

	/** The details saved for a user, null if none. */
	public synchronized Map<String, String> user(String userId) {
		Map<String, String> u = mUsers.get(userId);
		return u == null ? null : new HashMap<String, String>(u);
	}

	@Override
	protected void handle(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws IOException {
		String id = q.get("userId");
		try {
			if (path.equals("rescue/save.json")) {
				if (id == null || isEmpty(q.get("userName")) || isEmpty(q.get("phoneNumber"))) {
					send(ex, 200, "application/json", new JSONObject().put("status", 400).toString());
					return;
				}
				Map<String, String> u = new HashMap<String, String>();
				for (String k : KEYS) {
					u.put(k, q.get(k) == null ? "" : q.get(k));
				}
				synchronized (this) {
					mUsers.put(id, u);
				}
				send(ex, 200, "application/json", new JSONObject().put("status", 200).toString());
			} else if (path.equals("rescue/query.json")) {
				Map<String, String> u = id == null ? null : user(id);
				JSONObject o = new JSONObject().put("status", u == null ? 404 : 200);
				if (u != null) {
					o.put("user", new JSONObject(u));
				}
				send(ex, 200, "application/json", o.toString());
			} else {
				send(ex, 404, "text/plain", "");
			}
		} catch (org.json.JSONException e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
