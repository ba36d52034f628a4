/*
 * Native wake-word bindings that SW drives: SW treats a createInst result of 0 as failure and
 * compares each processData score with its threshold.
 */
package com.eltanix.jni;

public class WakeupJni {

    /* *
     * 根据资源路径进行创建实例
     * @param resDir
     *          资源路径
     * */
    public native long createInst(String resDir, int sampleRate, int type);


    public native float processData(byte[] audioData, int audioLength);


    public native int apiStart();

    public native int apiUserData(byte[] head, int headlength, int model);

    public native int apiGenerateModel(String keyword, String profilePath);

    static {
        System.loadLibrary("SetWakeupJni");
    }
}
