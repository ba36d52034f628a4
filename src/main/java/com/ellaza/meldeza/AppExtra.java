/*
 * Application-name strings in which each value is the text after APP_ in its constant's name; for
 * example, APP_OBD holds OBD.
 */
package com.ellaza.meldeza;

public class AppExtra {
	public static final String APP_Navigation = "Navigation";
	public static final String APP_News = "News";
	public static final String APP_Dianping = "Dianping";
	public static final String APP_OBD = "OBD";
	public static final String APP_Music = "Music";
	public static final String APP_Weather = "Weather";
	public static final String APP_Aitalk = "Aitalk";
}
