/*
 * Pairs a PCM byte array with a position and a type, exposed only through getters.
 */
package com.ellaza.meldeza.launcher.model;

/**
 * 封装Pcm数据模型
 */
public class PcmdataBean {

  public byte[] getPcm() {
    return pcm;
  }

  public int getPos() {
    return pos;
  }

  public int getType() {
    return type;
  }

  byte[] pcm;
  int pos;
  int type;

  /**
   * The type stays 0 here, which is the same value as SOUND_NAV.
   */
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
