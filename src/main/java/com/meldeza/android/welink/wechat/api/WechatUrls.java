/*
 * Builds the URL templates and fixed header values used to reach the web WeChat service and the
 * car service. Templates carry {name} placeholders, noted above each method, which callers replace
 * before use. Instance methods read the static baseUrl, so setBaseUrl changes all of them at once.
 * The login, QR code, login-check and car service URLs are fixed strings.
 */
package com.meldeza.android.welink.wechat.api;

public final class WechatUrls {

    /**
     * Holds no state of its own; all values are static, so every instance returns the same URLs.
     */
    private static WechatUrls instance;
    private static String baseUrl = "https://wx.qq.com";
    /**
     * getSyncCheckUrl overwrites this from baseUrl; when baseUrl matches none of the known hosts,
     * it keeps its last value.
     */
    private static String pushUrl = "https://webpush.weixin.qq.com";

    private WechatUrls() {
    }

    public static WechatUrls getInstance() {
        if (instance == null) {
            instance = new WechatUrls();
        }
        return instance;
    }

    /**
     * Affects every later call of the instance methods and of getHost; the value is not checked.
     */
    public static void setBaseUrl(String _baseUrl) {
        baseUrl = _baseUrl;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Returns baseUrl unchanged, scheme included.
     */
    public static String getHost() {
        return baseUrl;
    }

    // {@param pass_ticket}{@param time}{@param skey}
    public final String getContactListUrl() {
        return (baseUrl + "/cgi-bin/mmwebwx-bin/webwxgetcontact?lang=zh_CN&pass_ticket={pass_ticket}&r={time}&seq=0&skey={skey}");
    }

    //{@param time}{@param pass_ticket}
    public final String getBatchContactUrl() {
        return (baseUrl + "/cgi-bin/mmwebwx-bin/webwxbatchgetcontact?type=ex&" +
                "r={time}&lang=zh_CN&pass_ticket={pass_ticket}");
    }

    //{@param sid}{@param skey}{@param pass_ticket}
    public final String getSyncUrl() {
        return (baseUrl + "/cgi-bin/mmwebwx-bin/webwxsync?sid={sid}&skey={skey}&lang=zh_CN&pass_ticket={pass_ticket}");
    }

    //{@param time}
    public static String getLoginUrl() {
        // Does not depend on baseUrl; redirect_uri is percent-encoded, and {time} fills the _
        // parameter.
        return ("https://login.weixin.qq.com/jslogin?appid=YOUR_APP_ID&redirect_uri=" +
                "https%3A%2F%2Fwx2.qq.com%2Fcgi-bin%2Fmmwebwx-bin%2Fwebwxnewloginpage&fun=new&lang=zh_CN&_={time}");
    }

    //{@param time}{@param pass_ticket}
    public final String getInitUrl() {
        return (baseUrl + "/cgi-bin/mmwebwx-bin/webwxinit?r={time}&lang=zh_CN&pass_ticket={pass_ticket}");
    }

    //{@param uuid}
    public static String getQrCodeUrl() {
        return ("https://login.weixin.qq.com/qrcode/{uuid}?t=webwx");
    }

    //{@param uuid}{@param tip}{@param r}{@param time}
    public static String getLoginCheckUrl() {
        // The minus sign before {r} is part of the template, so substituting 123 gives r=-123.
        return ("https://login.weixin.qq.com/cgi-bin/mmwebwx-bin/login?loginicon=true&uuid={uuid}&tip={tip}&r=-{r}&_={time}");
    }

    public final String getLogoutUrl() {
        // Has no placeholder; the string as returned ends with an empty skey.
        return (baseUrl + "/cgi-bin/mmwebwx-bin/webwxlogout?redirect=1&type=0&skey=");
    }

    // {@param pass_ticket}
    public final String getStatusNotifyUrl() {
        return (baseUrl + "/cgi-bin/mmwebwx-bin/webwxstatusnotify?lang=zh_CN&pass_ticket={pass_ticket}");
    }

    public final String getSyncCheckUrl() {
        StringBuilder builder = new StringBuilder();
        if (baseUrl.contains("wx2.qq.com")) {
            pushUrl = "https://webpush.wx2.qq.com";
        } else if (baseUrl.contains("wx8.qq.com")) {
            pushUrl = "https://webpush.wx8.qq.com";
        } else if (baseUrl.contains("qq.com")) {
            pushUrl = "https://webpush.wx.qq.com";
        } else if (baseUrl.contains("web2.wechat.com")) {
            pushUrl = "https://webpush.web2.wechat.com";
        } else if (baseUrl.contains("wechat.com")) {
            pushUrl = "https://webpush.web.wechat.com";
        }

        // The result ends with the question mark and carries no query parameters.
        builder.append(pushUrl).append("/cgi-bin/mmwebwx-bin/synccheck?");
        return (builder.toString());
    }

    //{@param msgid}{@param skey}
    public final String getVoiceUrl() {
        return (baseUrl + "/cgi-bin/mmwebwx-bin/webwxgetvoice?msgid={msgid}&skey={skey}");
    }

    //{@param skey}
    public final String getSendMsgUrl() {
        return (baseUrl + "/cgi-bin/mmwebwx-bin/webwxsendmsg?skey={skey}");
    }

    //{@param pass_ticket}
    public final String getSendMsgTicketUrl() {
        return (baseUrl + "/cgi-bin/mmwebwx-bin/webwxsendmsg?pass_ticket={pass_ticket}");
    }

    /**
     * Fixed values for the User-Agent, Referer, Accept, Accept-Language and Connection headers;
     * none of them depend on baseUrl.
     */
    public static String getUserAgent() {
        return "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:42.0) Gecko/20100101 Firefox/42.0";
    }

    public static String getReferer() {
        return "https://wx.qq.com/?&lang=zh_CN";
    }

    public static String getAccept() {
        return "*/*";
    }

    public static String getAcceptLanguage() {
        return "zh-CN,zh;q=0.8,en-US;q=0.5,en;q=0.3";
    }

    public static String getConnection() {
        return "keep-alive";
    }

    public static String getVersion() {
        return "1";
    }

    /**
     * Car service endpoints: this one, getBindUrl and getMsgUrl take {link_id}, and getUserInfoUrl
     * takes {openid}.
     */
    public static String getQrCodeApiUrl() {
        return "http://service.example/welink/car/qrcode.do?link_id={link_id}";
    }

    public static String getBindUrl() {
        return "http://service.example/welink/car/bind.do?link_id={link_id}";
    }

    public static String getUserInfoUrl() {
        return "http://service.example/welink/car/userinfo.do?openid={openid}";
    }

    public static String getMsgUrl() {
        return "http://service.example/welink/car/get_msg.do?link_id={link_id}";
    }
}
