/*
 * Instance and static bindings to the native decoder in library "Decode", loaded at class
 * initialization. The long values returned by initDecoder, createDecoder,
 * createDecoderWithSampleRate and createTagInst are opaque native handles that callers keep and
 * pass back into the other methods; a zero or stale handle goes straight to native code.
 * isEncryptFile, processFile and initSignalHandler are static and need no instance.
 */
package com.eltanix.jni;

public class HawkDecoderJni {
    static {
        System.loadLibrary("Decode");
    }

    public static native int initSignalHandler();

    public native long initDecoder(String resPath);

    public native long apiCreateResult();

    /**
     * Takes the resource handle returned by initDecoder and returns a decoder handle for the
     * methods below.
     */
    public native long createDecoder(long resource);

    public native long createDecoderWithSampleRate(long resource, int sampleRate, int encodeType);

    public native void destroyDecoder(long resource);

    public native void unitDecoderRes(long resource);

    public native int getResult(long utt, long handler, STTResult sttResult);

    public native int setBeam(long decoder, int beamWidth, int beamGhl, int beamMin);

    public native int addStartupScene(long decoder, String sceneWords);
    
    public native int startDecoder(long decoder);

    public native int startDecoderWithScene(long decoder, String sceneString);

    public native int processData(long decoder, byte[] buf, int size);

    
    public native int initTagRes(long decoder);

    public native long createTagInst(long decoder, String resPath, String defUnkDict, float priority);

    public native int addTagContext(long decoder, String tag, String context);

    public native int addTextAsTag(long decoder, String text, float priority, int constraint);

    public native int processTag(long decoder);

    public native int destoryTagInst(long handler);

    public native int freeTagRes(long decoder);


    public static native int isEncryptFile(String filePath);

    public static native String processFile(String filePath);
}
