/*
 * Holds the six fields of one play report as strings, filled by PlayRecordUploader.reportPlayEnd
 * and read by uploadRecord to build the request body; there is no validation and every field stays
 * null until set.
 */
package com.meldeza.welink.music.xima.upload;

public class PlayRecord {


    private String clientOsType;
    /**
     * Duration and playedSecs hold numbers as text; reportPlayEnd fills duration with accumulated
     * listening seconds and playedSecs with the player position in whole seconds.
     */
    private String duration;
    private String playType;
    private String playedSecs;
    private String startedAt;
    private String trackId;

    public PlayRecord() {

    }

    public String getClientOsType() {
        return clientOsType;
    }

    public String getDuration() {
        return duration;
    }

    public String getPlayType() {
        return playType;
    }

    public String getPlayedSecs() {
        return playedSecs;
    }

    public String getStartedAt() {
        return startedAt;
    }

    public String getTrackId() {
        return trackId;
    }


    public void setClientOsType(String clientOsType) {
        this.clientOsType = clientOsType;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public void setPlayedSecs(String playedSecs) {
        this.playedSecs = playedSecs;
    }

    public void setStartedAt(String startedAt) {
        this.startedAt = startedAt;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

}
