/*
 * Wraps native decoder methods whose results arrive through a callback: the native side calls
 * onResultCallback, which forwards the status and JSON text to the Listener given to the
 * constructor.
 */
package com.eltanix.jni;

public class HawkDecoderAnsyJni {

    private static final String TAG = "HawkDecoderAnsyJni_HybridSR_PASS";

    public interface Listener{
        void onResultCallback(int status, String string);
    }

    private Listener listener;

    public HawkDecoderAnsyJni(Listener listener) {
        this.listener = listener;
    }

    public native int api_init_decoder(String resPath);

    public native int api_start_decode(int decoderParam);

    public native int api_process_data(byte[] data,int size);

    public native int api_stop_decoder(int forcefinish);


    public void onResultCallback(int mode,String json){

        // A listener passed as null in the constructor makes this throw NullPointerException.
        listener.onResultCallback(mode,json);

    }

}
