/*
 * Carries one command to the driving screen as an int index plus five optional strings, all set
 * and read through plain accessors with no checks.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.model;

/**
 * One voice command for the driving screen: the command index (see WmAitalkManager.sendDiscernResult)
 * and what the user named (place or contact name, description, song, singer, search keywords).
 */
public class DriveResult {
    /**
     * Filled by AitalkParseData.sendDiscern from its INDEX_ constants, such as INDEX_NEXT, 26.
     */
    private int index;
    private String name;
    private String desc;
    private String song;
    private String singer;
    private String keywords;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    @Override
    public String toString() {
        // Every string field is quoted, so an unset one prints as 'null'. For example, index 8
        // with nothing else set prints name='null' and the same for the other strings.
        return "DriveResult{index=" + index + ", name='" + name + "', desc='" + desc + "', song='" + song
                + "', singer='" + singer + "', keywords='" + keywords + "'}";
    }
}
