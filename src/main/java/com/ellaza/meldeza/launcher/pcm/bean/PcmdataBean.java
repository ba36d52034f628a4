/*
 * Holds one queued PCM chunk with its position marker and an optional type; the two-argument
 * constructor leaves type at 0.
 */
package com.ellaza.meldeza.launcher.pcm.bean;

public class PcmdataBean {
    byte[] pcm;
    int pos;
    int type;

    public byte[] getPcm() {
        return pcm;
    }

    public int getPos() {
        return pos;
    }

    public int getType() {
        return type;
    }

    public PcmdataBean(byte[] pcm, int pos) {
        this.pcm = pcm;
        this.pos = pos;
    }

    public PcmdataBean(byte[] pcm, int pos, int type) {
        this.pcm = pcm;
        this.pos = pos;
        this.type = type;
    }


}
