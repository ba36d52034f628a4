/*
 * Plain mutable holder with no logic: callers fill it field by field through the setters, and
 * readers get the values back unchanged, with nothing checked or derived on the way.
 */
package com.ellaza.meldeza.launcher.bean;

/**
 * A spoken music request handed to the music pages: the recognised song, singer and search hints,
 * and songIndex, the position of the song in the local music list (-1 when it is not there).
 */
public class MusicBean {
    /**
     * Every string field stays null until its setter is called, so a reader has to allow for null
     * on any hint that was not set.
     */
    private String singer;
    private String song;
    private String keyword;
    /**
     * Starts at -1 so a bean whose index was never set reads as not in the local list, rather than
     * as the song at position 0.
     */
    private int songIndex = -1;
    private String instrument;
    private String key;
    private String toptype;
    private String style;
    private String language;
    private String mood;
    private String scene;

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getSongIndex() {
        return songIndex;
    }

    /**
     * Stores the value as given, without a range check; a caller that finds no match passes -1 to
     * keep the not-in-list meaning.
     */
    public void setSongIndex(int songIndex) {
        this.songIndex = songIndex;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getToptype() {
        return toptype;
    }

    public void setToptype(String toptype) {
        this.toptype = toptype;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
