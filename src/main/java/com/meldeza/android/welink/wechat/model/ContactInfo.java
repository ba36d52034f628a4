package com.meldeza.android.welink.wechat.model;

import com.meldeza.android.welink.wechat.api.WechatUrls;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One web-WeChat contact (a friend, a group or the logged-in user), read from a MemberList/User
 * entry of the web protocol.
 */
public class ContactInfo implements Serializable {

    private String userName;
    private String nickName;
    private String remarkName;
    private String headImgUrl;
    private String pyInitial;
    private String signature;
    private int sex;
    private int memberCount;
    private int contactFlag;

    public static ContactInfo fromJson(JSONObject o) {
        if (o == null) {
            return null;
        }
        ContactInfo c = new ContactInfo();
        c.userName = o.optString("UserName");
        c.nickName = o.optString("NickName");
        c.remarkName = o.optString("RemarkName");
        c.setHeadImgUrl(o.optString("HeadImgUrl"));
        c.pyInitial = o.optString("PYInitial");
        c.signature = o.optString("Signature");
        c.sex = o.optInt("Sex");
        c.memberCount = o.optInt("MemberCount");
        c.contactFlag = o.optInt("ContactFlag");
        return c;
    }

    /** True for a group chat, whose user name starts with "@@". */
    public boolean isGroup() {
        return userName != null && userName.startsWith("@@");
    }

    /** Name to show: the remark name if set, else the nickname. */
    public String getShowName() {
        return remarkName == null || remarkName.length() == 0 ? nickName : remarkName;
    }

    /**
     * Sort key for the alphabetical contact list: 1..26 for a name starting with A..Z (pinyin
     * initial when the server gave one), 27 for anything else.
     */
    public int getSortNum() {
        String key = pyInitial != null && pyInitial.length() > 0 ? pyInitial : getShowName();
        if (key != null && key.length() > 0) {
            char ch = Character.toUpperCase(key.charAt(0));
            if (ch >= 'A' && ch <= 'Z') {
                return ch - 'A' + 1;
            }
        }
        return 27;
    }

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getRemarkName() { return remarkName; }
    public void setRemarkName(String remarkName) { this.remarkName = remarkName; }
    public String getHeadImgUrl() { return headImgUrl; }

    /** A relative icon path ("/cgi-bin/...") is made absolute on the current base address. */
    public void setHeadImgUrl(String url) {
        if (url != null && url.startsWith("/")) {
            url = WechatUrls.getBaseUrl() + url;
        }
        this.headImgUrl = url;
    }

    public String getPyInitial() { return pyInitial; }
    public void setPyInitial(String pyInitial) { this.pyInitial = pyInitial; }
    public String getSignature() { return signature; }
    public int getSex() { return sex; }
    public int getMemberCount() { return memberCount; }
    public int getContactFlag() { return contactFlag; }

    @Override
    public String toString() {
        return "ContactInfo{userName=" + userName + ", nickName=" + nickName + ", remarkName=" + remarkName + "}";
    }
}
