package com.meldeza.welink.music.qq.bean;

/**
 * One lyric line: its start time in ms (as text) and its words.
 */
public class LyricBean {
    private String time;
    private String content;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
