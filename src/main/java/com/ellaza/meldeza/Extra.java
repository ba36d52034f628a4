/*
 * Key strings under the common prefix com.meldeza.extra., each ending in its constant's own name,
 * so the keys stay distinct from each other and from the action names.
 */
package com.ellaza.meldeza;

public class Extra {
    public static final String COMMAND_DATA = "com.meldeza.extra.COMMAND_DATA";
    public static final String WEATHER = "com.meldeza.extra.WEATHER";
    public static final String OS = "com.meldeza.extra.OS";
    public static final String OBD = "com.meldeza.extra.OBD";
    public static final String NEWS = "com.meldeza.extra.NEWS";
    public static final String NAVIGATION = "com.meldeza.extra.NAVIGATION";
    public static final String DIANPING = "com.meldeza.extra.DIANPING";
    public static final String MUSIC = "com.meldeza.extra.MUSIC";

}
