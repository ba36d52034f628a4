/*
 * Pairs text content with an integer type and an optional list of voice byte chunks; the
 * two-argument constructor leaves voiceData null.
 */
package com.ellaza.meldeza.launcher.pcm.bean;

import java.util.ArrayList;

public class PlayData {
    public String content;
    public int type;
    public ArrayList<byte[]> voiceData;

    public PlayData(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public PlayData(String content, int type, ArrayList<byte[]> voiceData) {
        this.content = content;
        this.type = type;
        this.voiceData = voiceData;
    }
}
