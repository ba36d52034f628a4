/*
 * Holds one track: title, duration, id, list index, nickname and avatar URL, three cover sizes and
 * four play URLs. Every field is a plain value set and read through accessors with no validation
 * or derivation, so a missing URL stays null until a setter fills it.
 */
package com.meldeza.welink.music.xima.bean;

public class XiMaMusicInfo {
    private String avatarUrl;
    private String coverUrlLarge;
    private String coverUrlMiddle;
    private String coverUrlSmall;
    /**
     * Duration is text here, unlike the int duration of XiMaMusicVoiceInfo; it is neither parsed
     * nor range-checked.
     */
    private String duration;
    private String id;
    /**
     * The only primitive field: it reads 0 until setIndex runs, so an unset index cannot be told
     * apart from position 0.
     */
    private int index;
    private String nickname;
    /**
     * Four play URL variants are kept side by side; this class picks none of them, so choosing one
     * and handling nulls is left to whoever reads them.
     */
    private String playUrl24M4a;
    private String playUrl32;
    private String playUrl64;
    private String playUrl64M4a;
    private String trackTitle;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public String getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPlayUrl24M4a() {
        return playUrl24M4a;
    }

    public String getPlayUrl32() {
        return playUrl32;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public String getPlayUrl64M4a() {
        return playUrl64M4a;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPlayUrl24M4a(String playUrl24M4a) {
        this.playUrl24M4a = playUrl24M4a;
    }

    public void setPlayUrl32(String playUrl32) {
        this.playUrl32 = playUrl32;
    }

    public void setPlayUrl64(String playUrl64) {
        this.playUrl64 = playUrl64;
    }

    public void setPlayUrl64M4a(String playUrl64M4a) {
        this.playUrl64M4a = playUrl64M4a;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    /**
     * Lists title, the four play URLs, the covers, nickname and avatar but not id, duration or
     * index, so two entries differing only in those print the same.
     */
    @Override
    public String toString() {
        return "XiMaMusicInfo [trackTitle=" + trackTitle
                + ", playUrl24M4a=" + playUrl24M4a + ", playUrl32=" + playUrl32 + ", playUrl64="
                + playUrl64 + ", playUrl64M4a=" + playUrl64M4a + ", coverUrlLarge="
                + coverUrlLarge + ", coverUrlMiddle=" + coverUrlMiddle + ", coverUrlSmall="
                + coverUrlSmall + ", nickname=" + nickname + ", avatarUrl=" + avatarUrl
                + "]";
    }


}
