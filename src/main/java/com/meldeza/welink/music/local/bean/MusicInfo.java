/*
 * Plain holder of one local song's fields, with getters and setters and no logic of its own.
 */
package com.meldeza.welink.music.local.bean;

/**
 * One local song as MusicLoader reads it from MediaStore.
 */
public class MusicInfo {
    private long id;
    private long albumId;
    private String album;
    private String artist;
    private String song;
    private String title;
    private String url;
    private int duration;
    private long size;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * MusicConfigs.getSearchLocalMusicListPosition matches a search by substring against this
     * value and the artist, skipping songs where they are null.
     */
    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        // Gives "Song - Artist (path)". Null fields print as "null".
        return song + " - " + artist + " (" + url + ")";
    }
}
