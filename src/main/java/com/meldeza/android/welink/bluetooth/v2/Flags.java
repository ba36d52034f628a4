/*
 * Holds one private static boolean, enabled, initialized to true.
 */
package com.meldeza.android.welink.bluetooth.v2;

public final class Flags {
    private static boolean enabled = true;
}
