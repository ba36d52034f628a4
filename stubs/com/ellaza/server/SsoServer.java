// Stand-in for the launcher's user (sign-in) service, SearchProvider.SSO_SERVER (setting
// "launcher.sso.server"): accounts with passwords, sign-in and registration that hand out tokens,
// token refresh and user detail (the cars of an account). JSON in, JSON out, on 127.0.0.1.
package com.ellaza.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SsoServer extends LocalHttpServer {

    private static class Account {
        String userId, password, nickname;
        final List<String> plates = new ArrayList<>();
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(); // token -> username

    public SsoServer() throws IOException {
        super("/ssoapi/");
    }

    /** Adds an account (as signing up on the web would). */
    public synchronized void addAccount(String username, String password, String nickname, String... plates) {
        Account a = new Account();
        a.userId = "u" + (accounts.size() + 1);
        a.password = password;
        a.nickname = nickname;
        for (String p : plates) {
            a.plates.add(p);
        }
        accounts.put(username, a);
    }

    @Override
    protected synchronized void handle(HttpExchange exchange, String path, Map<String, String> params, byte[] body)
            throws Exception {
        JSONObject in = new JSONObject();
        try {
            if (body.length > 0 && body[0] == '{') {
                in = new JSONObject(new String(body, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            sendJson(exchange, error(400, "bad request"));
            return;
        }
        String user = in.optString("username", params.get("username"));
        String password = in.optString("password", params.get("password"));
        switch (path) {
            case "user/login": {
                Account a = accounts.get(user);
                if (a == null || !a.password.equals(password)) {
                    sendJson(exchange, error(401, a == null ? "no such account" : "wrong password"));
                } else {
                    sendJson(exchange, signedIn(user, a));
                }
                break;
            }
            case "user/register": {
                if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
                    sendJson(exchange, error(400, "account and password are needed"));
                } else if (accounts.containsKey(user)) {
                    sendJson(exchange, error(409, "account exists"));
                } else {
                    addAccount(user, password, in.optString("nickname", user));
                    sendJson(exchange, signedIn(user, accounts.get(user)));
                }
                break;
            }
            case "user/refreshToken": {
                String name = tokens.remove(params.get("token"));
                Account a = name == null ? null : accounts.get(name);
                if (a == null || !a.userId.equals(params.get("userId"))) {
                    sendJson(exchange, error(401, "token expired"));
                } else {
                    sendJson(exchange, signedIn(name, a));
                }
                break;
            }
            case "user/detail": {
                String name = tokens.get(params.get("token"));
                if (name == null) {
                    sendJson(exchange, error(401, "token expired"));
                    break;
                }
                JSONArray cars = new JSONArray();
                for (String plate : accounts.get(name).plates) {
                    cars.put(new JSONObject(Map.of("lisenceNo", plate)));
                }
                JSONObject data = new JSONObject();
                data.put("carInfo", cars);
                sendJson(exchange, new JSONObject().put("code", 200).put("data", data).toString());
                break;
            }
            default:
                send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private String signedIn(String username, Account a) throws Exception {
        String token = UUID.randomUUID().toString();
        tokens.put(token, username);
        JSONObject data = new JSONObject();
        data.put("userId", a.userId);
        data.put("token", token);
        data.put("nickname", a.nickname);
        return new JSONObject().put("code", 200).put("data", data).toString();
    }

    private static String error(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message).toString();
    }
}
