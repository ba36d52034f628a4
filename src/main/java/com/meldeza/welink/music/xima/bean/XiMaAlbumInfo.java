/*
 * Holds one album record as plain mutable fields with getters and setters and no checks, so each
 * field starts null, or false for the favourite flag, until a setter runs.
 */
package com.meldeza.welink.music.xima.bean;

public class XiMaAlbumInfo {
    private String albumTags;
    private String albumTitle;
    /**
     * The three cover URLs are stored independently; nothing here falls back from one size to
     * another when one is missing.
     */
    private String coverUrlLarge;
    private String coverUrlMiddle;
    private String coverUrlSmall;
    private String id;
    /**
     * Read through isFav() and written through setFav(), so this accessor pair does not follow the
     * getIsFav pattern.
     */
    private boolean isFav;

    public String getAlbumTags() {
        return this.albumTags;
    }

    public String getAlbumTitle() {
        return this.albumTitle;
    }

    public String getCoverUrlLarge() {
        return this.coverUrlLarge;
    }

    public String getCoverUrlMiddle() {
        return this.coverUrlMiddle;
    }

    public String getCoverUrlSmall() {
        return this.coverUrlSmall;
    }

    public String getId() {
        return this.id;
    }

    public boolean isFav() {
        return this.isFav;
    }

    public void setAlbumTags(String albumTags) {
        this.albumTags = albumTags;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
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

    public void setFav(boolean isFav) {
        this.isFav = isFav;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The text has the title, id and three cover URLs but leaves out albumTags and the favourite
     * flag.
     */
    public String toString() {
        return "XiMaAlbumInfo [albumTitle=" + this.albumTitle + ", id=" + this.id + ", coverUrlLarge=" + this.coverUrlLarge + ", coverUrlMiddle=" + this.coverUrlMiddle + ", coverUrlSmall=" + this.coverUrlSmall + "]";
    }
}
