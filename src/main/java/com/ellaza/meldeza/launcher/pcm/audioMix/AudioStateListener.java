package com.ellaza.meldeza.launcher.pcm.audioMix;

//接口回调
public interface AudioStateListener {
    /**
     * Each callback receives only the sound type, with no data or position.
     */
    void soundStart(int type); //声音类型

    void soundResume(int type);  //声音类型

    void soundPause(int type);    //声音类型

    void soundEnd(int type);   //声音类型
}
