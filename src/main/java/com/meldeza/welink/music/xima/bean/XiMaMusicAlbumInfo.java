/*
 * Holds an album list entry with title, small cover URL, numeric id, track and play counts and a
 * favourite flag, all through plain accessors.
 */
package com.meldeza.welink.music.xima.bean;

public class XiMaMusicAlbumInfo {
    private String albumTitle;
    private String coverUrlSmallURL;
    /**
     * The only int id among these album beans; it reads 0 before setID runs, and its accessors are
     * spelled getID and setID.
     */
    private int id;
    /**
     * Both counts are kept as strings exactly as set; nothing here parses them.
     */
    private String includeTrackCount;
    private boolean isFav;
    private String playCount;

    public String getAlbumTitle() {
        return this.albumTitle;
    }

    public String getCoverUrlSmallURL() {
        return this.coverUrlSmallURL;
    }

    public int getID() {
        return this.id;
    }

    public String getIncludeTrackCount() {
        return this.includeTrackCount;
    }

    public String getPlayCount() {
        return this.playCount;
    }

    public boolean isFav() {
        return this.isFav;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setCoverUrlSmallURL(String coverUrlSmallURL) {
        this.coverUrlSmallURL = coverUrlSmallURL;
    }

    public void setFav(boolean isFav) {
        this.isFav = isFav;
    }

    public void setID(int ID) {
        this.id = ID;
    }

    public void setIncludeTrackCount(String includeTrackCount) {
        this.includeTrackCount = includeTrackCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }
}
