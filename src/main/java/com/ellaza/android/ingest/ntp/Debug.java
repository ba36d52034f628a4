/*
 * Holds a single compile-time debug switch, set to false.
 */
package com.ellaza.android.ingest.ntp;

public class Debug {
	public static final boolean ON = false;
}
