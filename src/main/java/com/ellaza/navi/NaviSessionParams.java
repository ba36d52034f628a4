/*
 * Carries the switches a navigation session runs with: a module value, route-taking and rerouting
 * flags, voice options, GPS source and logging options. The no-argument constructor lets native
 * code fill in the core's defaults. The ten-argument constructor sets ten fields directly;
 * speakNavigationHasBegun, enableOnlineJunctionView and useNaviCoreGPS then keep Java's default
 * false. A private set method writes a different combination of eleven fields. toString lists the
 * flags for logging.
 */
package com.ellaza.navi;

/**
 * 导航会话参数
 * <p>导航会话中影响导航表现的参数</p>
 */
public class NaviSessionParams {

    /**
     * 导航模块，可组合
     */
    public int      modules;

    public boolean  autoTakeRoute;      ///< 当GPS离路时，自动赋予新路线导航下车
    public boolean  autoReroute;        ///< 当GPS离开路时，自动就近点开鸣叫重算入当前路
    public boolean  autoRemoveRoute;    ///<是否自动删除在虚线路（用于屏蔽IC信息）
    public boolean  allowManualStartMode;          ///< 是否允许手动转大模式

    public boolean  voiceFeedback;      ///< 是否语音提示

    public boolean  speakNavigationHasBegun;   // "Naviation started, 300 km to destination"

    public boolean enableOnlineJunctionView;   ///< 启用实景图
    /**
     * 是否使用核心自带的GPS模拟器
     * <p>设置true表示用会核心默认的生成GPS位置信息方法，false（默认）表示由用户使用已经有的GPS位置来做导航。
     */
    public boolean  useNaviCoreGPS;     

    public boolean debugGPSMode;        ///< 是否使用调试GPS  false为正常GPS模式。
    
    public boolean enableEtaLog;       ///< 是否打开eta log，默认不打开
    
    /**
     * 是否需要导航中对应的navinfo id
     */
    public boolean needNavInfoId;

   /**
    * 物理限行是否有效
    */
    public boolean needPhysicalRestrictions;  

    /**
     * Argument order matters here: debugGPSMode comes right after voiceFeedback, and the three
     * flags not listed stay false.
     */
    public NaviSessionParams(int modules, boolean autoTakeRoute, boolean autoReroute, boolean autoRemoveRoute,
            boolean allowManualStartMode, boolean voiceFeedback, boolean debugGPSMode, boolean enableEtaLog,
            boolean needNavInfoId, boolean needPhysicalRestrictions) {
        super();
        this.modules = modules;
        this.autoTakeRoute = autoTakeRoute;
        this.autoReroute = autoReroute;
        this.autoRemoveRoute = autoRemoveRoute;
        this.allowManualStartMode = allowManualStartMode;
        this.voiceFeedback = voiceFeedback;
        this.debugGPSMode = debugGPSMode;
        this.enableEtaLog = enableEtaLog;
        this.needNavInfoId = needNavInfoId;
        this.needPhysicalRestrictions = needPhysicalRestrictions;
    }
    
    /**
     * Unlike the public constructor, this sets enableOnlineJunctionView and
     * speakNavigationHasBegun. It leaves debugGPSMode and useNaviCoreGPS with whatever they held
     * before. Being private, it is reachable only from inside this class or through JNI.
     */
    private void set(int modules, boolean autoTakeRoute, boolean autoReroute, boolean autoRemoveRoute,
            boolean allowManualStartMode, boolean voiceFeedback, boolean enableEtaLog, boolean needNavInfoId, boolean enableOnlineJunctionView, 
            boolean speakNavigationHasBegun, boolean needPhysicalRestrictions) {
        this.modules = modules;
        this.autoTakeRoute = autoTakeRoute;
        this.autoReroute = autoReroute;
        this.autoRemoveRoute = autoRemoveRoute;
        this.allowManualStartMode = allowManualStartMode;
        this.voiceFeedback = voiceFeedback;
        this.enableEtaLog = enableEtaLog;
        this.needNavInfoId = needNavInfoId;
        this.enableOnlineJunctionView = enableOnlineJunctionView;
        this.speakNavigationHasBegun = speakNavigationHasBegun;
        this.needPhysicalRestrictions = needPhysicalRestrictions;
    }

    /**
     * 创建一个默认的导航会话参数实例
     */
    public NaviSessionParams() {
        // Native code receives this instance and fills its fields. debugGPSMode is assigned after
        // the call, so it ends up false whatever the native side wrote.
        nativeSetDefault(this);
        // 默认使用正常GPS模式
        debugGPSMode = false; 
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("NaviSessionParams [modules=").append(modules).append(", autoTakeRoute=")
                .append(autoTakeRoute).append(", autoReroute=").append(autoReroute).append(", autoRemoveRoute=")
                .append(autoRemoveRoute).append(", allowManualStartMode=").append(allowManualStartMode)
                .append(", enableOnlineJunctionView").append(enableOnlineJunctionView).append(", voiceFeedback=").append(voiceFeedback)
                .append(", useNaviCoreGPS=").append(useNaviCoreGPS).append(", debugGPSMode=")
                .append(debugGPSMode).append(", needNavInfoId=").append(needNavInfoId).append(", speakNavigationHasBegun=")
                .append(speakNavigationHasBegun).append(", needPhysicalRestrictions=").append(needPhysicalRestrictions)
                .append("]");
        return builder.toString();
    }
    
    private static native void nativeSetDefault(NaviSessionParams params);
}
