/*
 * One group member, read from JSON that uses either the web-protocol keys or the snake_case
 * alternatives, plus a shared position with its update time.
 */
package com.meldeza.android.welink.wechat.model;

import org.json.JSONObject;

import java.io.Serializable;

/** A member of a group, with the last position it shared in a group location share. */
public class MemberBean implements Serializable {

    private String userName;
    private String nickName;
    private String displayName;
    private String headImgUrl;
    private double latitude;
    private double longitude;
    private long updateTime;

    /**
     * o must not be null, unlike ContactInfo.fromJson.
     */
    public static MemberBean fromJson(JSONObject o) {
        MemberBean m = new MemberBean();
        // The second key is read only when the first is absent. If both are missing, the value is
        // "".
        m.userName = o.optString("UserName", o.optString("open_id"));
        m.nickName = o.optString("NickName", o.optString("nick_name"));
        m.displayName = o.optString("DisplayName");
        m.headImgUrl = o.optString("HeadImgUrl", o.optString("head_img"));
        // A missing lat, lng or time leaves 0.
        m.latitude = o.optDouble("lat", 0);
        m.longitude = o.optDouble("lng", 0);
        m.updateTime = o.optLong("time", 0);
        return m;
    }

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getDisplayName() { return displayName; }
    public String getHeadImgUrl() { return headImgUrl; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public long getUpdateTime() { return updateTime; }

    /**
     * Stamps the update with the device clock in milliseconds, not with a server time.
     */
    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.updateTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "MemberBean{userName=" + userName + ", nickName=" + nickName + ", lat=" + latitude + ", lng=" + longitude + "}";
    }
}
