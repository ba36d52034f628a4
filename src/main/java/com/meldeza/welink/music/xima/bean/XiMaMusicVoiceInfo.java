/*
 * Holds one entry with album title, small cover URL, creation time text, duration, numeric id,
 * nickname and play count through plain accessors.
 */
package com.meldeza.welink.music.xima.bean;

public class XiMaMusicVoiceInfo {
    private String albumTitle;
    private String coverUrlSmallURL;
    private String createdAt;
    private int duration;
    private int id;
    private String nickname;
    private String playCount;

    public String getAlbumTitle() {
        return this.albumTitle;
    }

    public String getCoverUrlSmallURL() {
        return this.coverUrlSmallURL;
    }

    /**
     * createdAt is stored as text and returned unparsed, in whatever format the setter received.
     */
    public String getCreatedAt() {
        return this.createdAt;
    }

    /**
     * Boxes the int field on each call, so the result is never null and reads 0 when no duration
     * was set; setDuration still takes a primitive.
     */
    public Integer getDuration() {
        return Integer.valueOf(this.duration);
    }

    public int getID() {
        return this.id;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getPlayCount() {
        return this.playCount;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setCoverUrlSmallURL(String coverUrlSmallURL) {
        this.coverUrlSmallURL = coverUrlSmallURL;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setID(int ID) {
        this.id = ID;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }
}
