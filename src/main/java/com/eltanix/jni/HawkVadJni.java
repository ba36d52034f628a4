/*
 * Native bindings from library "Decode" built around one handle: vad_new returns a long that
 * vad_free, vad_start, vad_process_data and vad_setParam each take first.
 */
package com.eltanix.jni;

public class HawkVadJni {
    static {
        System.loadLibrary("Decode");
    }


    public native long vad_new();

    public native void vad_free(long vad);

    public native int vad_start(long vad);

    public native int vad_process_data(long vad, byte[] data, int size);
    public native void vad_setParam(long vad,int sampleRate, int frameLength, int startSilentLength, int validSpeechLength, int startEnergyThreshold,int endEnergyThreshold, int endSilenceLength, int minEffectiveSpeech);    

}
