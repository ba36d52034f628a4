/*
 * Native bindings from library "SetWakeupJni"; destorySource takes no handle, so whatever
 * initSource set up is held natively.
 */
package com.eltanix.jni;

public class VocalWakeupJni {

    static {
        System.loadLibrary("SetWakeupJni");
    }

    public native long initSource(String path, int ave);

    public native int  generateTemplate(String configPath);

    public native int  verifyVoice(String filePath);

    public native void destorySource();
}
