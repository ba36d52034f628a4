/*
 * Static facade over the native speech player. enqueue adds text for playback, forcePlay plays
 * what is queued, stop halts playback and isPlaying reports the state. Each call goes straight to
 * its native counterpart, and the class keeps no state on the Java side.
 */
package com.ellaza.navi;

/**
 * 导航语音播报器
 * <p>导航底层（JNI）读取导航语音库进行播报的类</p>
 *
 */
public class NaviSpeaker {
    private static final String TAG = "[NaviSpeaker]";
    
    /**
     * 播放指定语音文字
     * @param text 语音文字
     */
    public static void enqueue(String text) {
        nativeEnqueue(text);
    }
    
    /**
     * 停止播报
     */
    public static void stop() {
        nativeStop();
    }
    
    /**
     * 强制播报
     * <p>播报入队列列中的音频文字</p>
     */
    public static void forcePlay() {
        nativeForcePlay();
    }
    
    /**
     * 是否处于播放状态
     * @return true，表示正在播放状态；否则，false
     */
    public static boolean isPlaying() {
        return nativeIsPlaying();
    }
    
    private static native void nativeEnqueue(String text);
    private static native void nativeForcePlay();
    private static native void nativeStop();
    private static native boolean nativeIsPlaying();
}
