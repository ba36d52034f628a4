/*
 * Lazily created singleton over native walking-navigation guidance. getInstance builds the one
 * instance on first use, and its constructor runs nativeInit. Later calls register an
 * EventHandler, switch voice on or off, read the voice state, or release native resources with
 * cleanUp. All state lives on the native side; the Java object holds no fields.
 */
package com.ellaza.navi;

public class PedestrianSession {
    public static final String  TAG             = "[PedestrianSession]";
    
    ///< 导航事件
    public class PedestrianEvent {
        public static final int   action        = 0;    ///< 播报GUI提示信息, 可忽略
        public static final int   speak         = 1;    ///< 播报语音提示 重点事件
    }
    
    /**
     * 步行导航监听器接口
     * <p>步行导航事件监听器。主要由{@link PedestrianSession}的对象用于监听步行导航状态变化</p>
     */
    public interface EventHandler {
        void onPedestrianGuide(int type, String info);
    }

    public static PedestrianSession getInstance() {
        return SingletonHolder.instance;
    }
    
    /**
     * The holder class is initialised only when getInstance first reads it. Java's class
     * initialisation therefore runs the constructor, and with it nativeInit, exactly once and
     * thread-safely.
     */
    private static class SingletonHolder {
        public static final PedestrianSession instance = new PedestrianSession();
    }
    
    private PedestrianSession() {
        nativeInit();
    }
    
    /**
     * 设置监听器
     * @param handler 监听器
     */
    public void setHandler(EventHandler handler) {
        nativeSetHandler(handler);
    }
    
    /**
     * 步行导航语音开关设置
     * @param enable true : 开， false : 关。默认为开
     */
    public void enableVoice(boolean enable) {
        nativeEnableVoice(enable);
    }
    
    /**
     * 获取步行导航语音开关状态
     * @return true : 开， false : 关
     */
    public boolean isVoiceEnabled() {
        return nativeIsVoiceEnabled();
    }
    
    /**
     * Nothing here resets the singleton. After this call getInstance still returns the same
     * object, and nativeInit does not run again.
     */
    public void cleanUp() {
        nativeCleanUp();
    }
    
    private static native void nativeInit();

    private static native void nativeCleanUp();

    private static native void nativeSetHandler(EventHandler handler);

    private static native void nativeEnableVoice(boolean enable);

    private static native boolean nativeIsVoiceEnabled();
}
