/*
 * Holds string suffixes that are appended to log tags, as LocalSR does, to mark which stage of the
 * speech pipeline a log line belongs to.
 */
package com.eltanix.nlu.log;

public class HybridFlow {
    public static final String SR = "_ASR";
    public static final String SW = "_WAKEUP";
    public static final String TSP_DECODE = "_EltanixTSP";
    public static final String TSP_FUSE = "_FUSE";
    public static final String TTS = "_SPEEKTTS";

    public static final String CONNECT_SR = "_CONNECTSR";
    public static final String CONNECT_TTS = "_CONNECTTTS";
    public static final String CONNECT_SW = "_CONNECTSW";
}
