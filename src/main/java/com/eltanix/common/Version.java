/*
 * Returns the fixed suite version string, which main prints; useAsynRecord and id are mutable
 * static settings.
 */
package com.eltanix.common;

public class Version {

    public static boolean useAsynRecord = false;

    public static String id = "WeLink";

    public static String getVersion() {
        return "SpeechSuite_1.2.0";
    }

    public static void main(String[] args) {
        System.out.println(Version.getVersion());
    }
}
