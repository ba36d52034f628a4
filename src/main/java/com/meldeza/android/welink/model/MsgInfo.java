/*
 * Serializable record of one notification: a type code, a mode saying whether content is text or a
 * voice link, a timestamp, sender details and an attachment string. Setters store their arguments
 * without checks and getters return them as stored.
 */
package com.meldeza.android.welink.model;

import java.io.Serializable;

public class MsgInfo implements Serializable {

    /**
     * type
     * 1：信息
     * 2：来电
     * 3：车控
     */
    private int type;
    /**
     * mode
     * 0：文本
     * 1：语音链接
     */
    private int mode;
    /**
     * 如果是文本为文本内容，如果是语音为链接
     */
    private String content;
    /**
     * 消息时间
     */
    private long time;
    /**
     * 发送方Id
     */
    private String senderID;
    /**
     * 发送房姓名
     */
    private String senderName;
    /**
     * 关联信息
     */
    private String attachment;

    /**
     * 发信人的头像，有可能为空
     */
    private String avatarPath;
    /**
     * 发信人备注名称
     */
    private String friendName;

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is accepted; only 1, 2 and 3 have a documented meaning.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getMode() {
        return mode;
    }

    /**
     * content is read as text when this is 0 and as a link when it is 1; setting one field doesn't
     * change the other.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getContent() {
        return content;
    }

    /**
     * No length or format check; for voice mode the link string is stored exactly as given.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    /**
     * Lists every field; strings are wrapped in single quotes and a null string prints as 'null',
     * e.g. content='null'.
     */
    @Override
    public String toString() {
        return "NewsRemindObj{" +
                "type=" + type +
                ", mode=" + mode +
                ", content='" + content + '\'' +
                ", time=" + time +
                ", senderID='" + senderID + '\'' +
                ", senderName='" + senderName + '\'' +
                ", attachment='" + attachment + '\'' +
                ", avatarPath='" + avatarPath + '\'' +
                ", friendName='" + friendName + '\'' +
                '}';
    }
}
