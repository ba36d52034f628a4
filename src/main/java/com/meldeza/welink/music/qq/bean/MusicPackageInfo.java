/*
 * Carries one chunk's bytes, its counters and the song id as plain mutable fields, each with a
 * getter and setter and no checks. Any agreement between the index and the length fields rests on
 * whoever fills it. setData keeps the caller's array itself, so later changes to that array show
 * through getData.
 */
package com.meldeza.welink.music.qq.bean;

/**
 * One PCM chunk of QQ music on its way to the car. audioNumMark: 1 first chunk, 2 empty (end)
 * chunk, 0 other.
 */
public class MusicPackageInfo {
    private byte[] data;
    private int packageIndex;
    private int pcmPackageLen;
    private int pcmReceiveTotalLen;
    private int totalLength;
    private int pcmReceivePackageLen;
    private String songID;
    private int audioNumMark;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getPackageIndex() {
        return packageIndex;
    }

    public void setPackageIndex(int packageIndex) {
        this.packageIndex = packageIndex;
    }

    public int getPcmPackageLen() {
        return pcmPackageLen;
    }

    public void setPcmPackageLen(int pcmPackageLen) {
        this.pcmPackageLen = pcmPackageLen;
    }

    public int getPcmReceiveTotalLen() {
        return pcmReceiveTotalLen;
    }

    public void setPcmReceiveTotalLen(int pcmReceiveTotalLen) {
        this.pcmReceiveTotalLen = pcmReceiveTotalLen;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public int getPcmReceivePackageLen() {
        return pcmReceivePackageLen;
    }

    public void setPcmReceivePackageLen(int pcmReceivePackageLen) {
        this.pcmReceivePackageLen = pcmReceivePackageLen;
    }

    public String getSongID() {
        return songID;
    }

    public void setSongID(String songID) {
        this.songID = songID;
    }

    public int getAudioNumMark() {
        return audioNumMark;
    }

    public void setAudioNumMark(int audioNumMark) {
        this.audioNumMark = audioNumMark;
    }
}
