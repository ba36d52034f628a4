/*
 * Native contact-matching methods, backed by the library "Decode" loaded once at class
 * initialization.
 */
package com.eltanix.jni;

public class ContactMatch {

    static {
        System.loadLibrary("Decode");
    }

    public native String update(String contacts, int newFlag);

    public native int init(String resPath);

    public native int add(String names, int len);
}
