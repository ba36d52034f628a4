/*
 * Static bindings to Speex speech encoding and decoding in the library "Decode", loaded at class
 * initialization. No handle passes between calls, so any codec state lives on the native side and
 * every caller shares it. init takes a sample-rate value of 8 or 16 (not 8000 or 16000) and a
 * compression level from 0 to 10. The constants are mutable statics, not final.
 */
package com.eltanix.jni;

public class Speex {
    public static int SAMPLE_RATE_8k = 8;
    public static int SAMPLE_RATE_16k = 16;
    public static int COMPRESS_LEVEL_0 = 0;
    public static int COMPRESS_LEVEL_1 = 1;
    public static int COMPRESS_LEVEL_2 = 2;
    public static int COMPRESS_LEVEL_3 = 3;
    public static int COMPRESS_LEVEL_4 = 4;
    public static int COMPRESS_LEVEL_5 = 5;
    public static int COMPRESS_LEVEL_6 = 6;
    public static int COMPRESS_LEVEL_7 = 7;
    public static int COMPRESS_LEVEL_8 = 8;
    public static int COMPRESS_LEVEL_9 = 9;
    public static int COMPRESS_LEVEL_10 = 10;

    static {
        System.loadLibrary("Decode");
    }
    public static native void init(int sampleRate, int compress);

    public static native int encode(byte[] pcm, byte[] spx);
    public static native int encode2(byte[] pcm, byte[] spx);

    public static native boolean encodeFile(String inFile, String outFile);

    public static native int decode(byte[] spx,int size,byte[] pcm);

    public static native boolean decodeFile(String inFile, String outFile);

    public static native void release();
}
