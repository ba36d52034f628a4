/*
 * Underscore-prefixed string suffixes for the flow stages; SW's log tags end in the same text,
 * e.g. "..._CONNECTSW" matches CONNECT_SW.
 */
package com.eltanix.common;

public class Flow {

    public static final String SW = "_WAKEUP";
    public static final String SR = "_ASR";
    public static final String TTS = "_SPEEKTTS";
    public static final String CONNECT_SW = "_CONNECTSW";
    public static final String CONNECT_SR = "_CONNECTSR";
    public static final String CONNECT_TTS = "_CONNECTTTS";
    public static final String TSP_DECODE = "_AcmevoiceTSP";
    public static final String TSP_FUSE="_FUSE";
}
