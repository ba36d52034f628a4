package com.ellaza.meldeza.launcher.constants;

/**
 * Shared state of the module-time statistics (StatisticsManager.onEvent_ModuleTime). Each Time_*
 * field holds the start time in ms of its module timer, 0 while the timer is not running.
 */
public class StatisticsConstants {

    /** True while a phone call keeps the phone-module timer running across onStopModuleTime. */
    public static boolean ModuleType_Phone_Process = false;

    public static long Time_ModuleTraffic_ModuleTime = 0;
    public static long Time_Phone_ModuleTime = 0;
    public static long Time_Voice_ModuleTime = 0;
    public static long Time_MeldeZaMessage_ModuleTime = 0;
    public static long Time_DynamicNearby_ModuleTime = 0;
    public static long Time_Rescue_ModuleTime = 0;
    public static long Time_LocalMusic_ModuleTime = 0;
    public static long Time_QQMusic_ModuleTime = 0;
    public static long Time_KuwoMusic_ModuleTime = 0;
    public static long Time_Navigation_ModuleTime = 0;
    public static long Time_GroupNavigation_ModuleTime = 0;
}
