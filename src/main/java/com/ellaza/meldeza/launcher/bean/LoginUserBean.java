package com.ellaza.meldeza.launcher.bean;

import org.json.JSONObject;

/**
 * The signed-in user, read from the "data" object of the user service's answer.
 */
public class LoginUserBean {
    private String token;
    private String nickname;

    /** Takes "token" and "nickname"; a missing key leaves an empty string. */
    public void parse(JSONObject data) {
        token = data.optString("token");
        nickname = data.optString("nickname");
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }
}
