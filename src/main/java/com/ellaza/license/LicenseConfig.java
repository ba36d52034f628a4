/*
 * Compile-time switches and one resource path for the license package; as static final constants
 * they are inlined into the classes that read them, so changing a value needs those classes
 * rebuilt.
 */
package com.ellaza.license;

public class LicenseConfig {
	public static final boolean FIRST_SDCARD = true;
	public static final boolean SDCARD = false;
	public static final boolean AUTH_ACTIVATE_ON_INIT = false;
	public static final boolean USE_IDENTIFY = true;
	public static final boolean USE_CUSTOM_ID = true;
	public static final boolean USE_JSON_FORMAT = true;
	public static final boolean USE_IMEI_ONLY = false;
	public static final boolean TOOL_MODE = false;
	public static final boolean USE_CONFIG_FILE = false;
	public static final String  CONFIG_FILE = "com/ellaza/license/Config";
	public static final boolean DEBUG = true;
	
}
