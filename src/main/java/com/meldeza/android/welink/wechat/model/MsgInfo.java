/*
 * Parses one sync message from JSON. For group chats it splits off the writing member, parses the
 * XML of location messages into a LocMsgBean, and turns line-break tags into newlines.
 */
package com.meldeza.android.welink.wechat.model;

import org.json.JSONObject;

import java.io.Serializable;

/** One message of an AddMsgList entry of webwxsync. */
public class MsgInfo implements Serializable {

    /** Web-protocol message types. */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_VOICE = 34;
    public static final int TYPE_LOCATION = 48;

    private String msgId;
    private String fromUserName;
    private String toUserName;
    /** For a group message: the member who wrote it (the content's "@id:<br/>" prefix). */
    private String senderUserName;
    private String content;
    private int msgType;
    private long createTime;
    private int voiceLength;
    private String voicePath;
    private LocMsgBean location;

    public static MsgInfo fromJson(JSONObject o) {
        MsgInfo m = new MsgInfo();
        m.msgId = o.optString("MsgId");
        m.fromUserName = o.optString("FromUserName");
        m.toUserName = o.optString("ToUserName");
        m.msgType = o.optInt("MsgType");
        // Seconds become milliseconds: 1500000000 turns into 1500000000000.
        m.createTime = o.optLong("CreateTime") * 1000L;
        m.voiceLength = o.optInt("VoiceLength");
        String content = o.optString("Content");
        // optString returns "" for a missing key, so fromUserName is never null here.
        if (m.fromUserName.startsWith("@@")) {
            // "@abc:<br/>hi" yields sender "@abc" and content "hi", with 6 being the length of
            // ":<br/>". br > 0 requires a non-empty prefix, so content starting with the marker is
            // left whole.
            int br = content.indexOf(":<br/>");
            if (br > 0) {
                m.senderUserName = content.substring(0, br);
                content = content.substring(br + 6);
            }
        }
        if (m.msgType == TYPE_LOCATION) {
            // OriContent is used when present, and the stripped content only when that key is
            // absent. An empty OriContent value gives no location.
            m.location = LocMsgBean.fromXml(o.optString("OriContent", content));
            String url = o.optString("Url");
            // getLabel() cannot be null here because fromXml fills a missing label with "". The
            // Url value stands in for an empty label.
            if (m.location != null && url.length() > 0 && m.location.getLabel().length() == 0) {
                m.location.setLabel(url);
            }
        }
        // For a location message this still holds the XML text; only the parsed location carries
        // its fields.
        m.content = content.replace("<br/>", "\n");
        return m;
    }

    public boolean isGroupMsg() {
        return fromUserName != null && fromUserName.startsWith("@@");
    }

    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public String getFromUserName() { return fromUserName; }
    public void setFromUserName(String fromUserName) { this.fromUserName = fromUserName; }
    public String getToUserName() { return toUserName; }
    public void setToUserName(String toUserName) { this.toUserName = toUserName; }
    public String getSenderUserName() { return senderUserName; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getMsgType() { return msgType; }
    public void setMsgType(int msgType) { this.msgType = msgType; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public int getVoiceLength() { return voiceLength; }
    public String getVoicePath() { return voicePath; }
    public void setVoicePath(String voicePath) { this.voicePath = voicePath; }
    public LocMsgBean getLocation() { return location; }

    @Override
    public String toString() {
        return "MsgInfo{msgId=" + msgId + ", from=" + fromUserName + ", to=" + toUserName + ", type=" + msgType + ", content=" + content + "}";
    }
}
