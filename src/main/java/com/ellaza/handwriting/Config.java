/*
 * Build-wide switches: DEBUG gates logging and stack traces, and LIBRARY names the native library
 * to load.
 */
package com.ellaza.handwriting;

public class Config {
	public static final boolean DEBUG = true;
	public static final String LIBRARY = "handwrite";
}
